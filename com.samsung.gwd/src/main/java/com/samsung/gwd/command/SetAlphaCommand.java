/*
 * Undoable command that sets a component's alpha and fires "REFRESH_PROPERTIES" with the model
 * after execute and undo. The constructors differ in how the new Alpha is built (from a string, an
 * int, or a given object). They also differ in whether the old value is read from the model or
 * passed in by the caller.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.Alpha;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetAlphaCommand extends Command {

    ModelComponent model;
    Alpha alpha = new Alpha();
    Alpha oldAlpha = new Alpha();

    public SetAlphaCommand(ModelComponent model, String alpha) {
        this.model = model;
        this.alpha.setAlpha(alpha);
        // The old value is the object returned by getAlphaObject at construction, with no copy
        // made here.
        this.oldAlpha = model.getAlphaObject();
    }

    public SetAlphaCommand(ModelComponent model, int alpha) {
        this.model = model;
        this.alpha.setAlpha(alpha);
        this.oldAlpha = model.getAlphaObject();
    }

    public SetAlphaCommand(ModelComponent model, int alpha, int oldAlpha) {
        this.model = model;
        this.alpha.setAlpha(alpha);
        // With explicit old and new ints the model is not read, so the caller decides what undo
        // restores.
        this.oldAlpha.setAlpha(oldAlpha);
    }

    public SetAlphaCommand(ModelComponent model, Alpha alpha) {
        this.model = model;
        this.alpha = alpha;
        this.oldAlpha = model.getAlphaObject();
    }

    public SetAlphaCommand(ModelComponent model, Alpha oldAlpha, Alpha newAlpha) {
        // Parameter order is old first, then new, the reverse of the two-int constructor's
        // trailing arguments.
        this.model = model;
        this.oldAlpha = oldAlpha;
        this.alpha = newAlpha;
    }

    @Override
    public void execute() {
        model.setAlpha(alpha);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setAlpha(oldAlpha);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
