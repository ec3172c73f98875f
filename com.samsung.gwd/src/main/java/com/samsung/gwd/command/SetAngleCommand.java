/*
 * Undoable command that sets a component's Angle and fires "REFRESH_PROPERTIES" with the model
 * after execute and undo. The string constructors also set a movement effect, 0 unless one is
 * given, while the numeric ones do not set it.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.Angle;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetAngleCommand extends Command {

    ModelComponent model;
    Angle angle = new Angle();
    Angle oldAngle = new Angle();

    public SetAngleCommand(ModelComponent model, String angle) {
        this.model = model;
        this.angle.setAngle(angle);
        this.angle.setMovementEffect(0);
        // The model's current Angle object is held as returned, with no copy made here.
        this.oldAngle = model.getAngleObject();
    }

    public SetAngleCommand(ModelComponent model, String angle, int movementEffect) {
        this.model = model;
        this.angle.setAngle(angle);
        this.angle.setMovementEffect(movementEffect);
        this.oldAngle = model.getAngleObject();
    }

    public SetAngleCommand(ModelComponent model, double angle) {
        this.model = model;
        this.angle.setAngle(angle);
        this.oldAngle = model.getAngleObject();
    }

    /**
     * Old value first, new second; the model is not read, so undo restores exactly the given
     * oldAngle.
     */
    public SetAngleCommand(ModelComponent model, double oldAngle, double newAngle) {
        this.model = model;
        this.angle.setAngle(newAngle);
        this.oldAngle.setAngle(oldAngle);
    }

    @Override
    public void execute() {
        model.setAngle(angle);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setAngle(oldAngle);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
