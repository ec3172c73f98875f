/*
 * Undoable change of one named property on a Gyro belonging to a component. The two constructors
 * store the new value as an int or a double and read the old value from the gyro right away;
 * execute and undo take the double path only for the ids "gryo.start.angle" and "gryo.end.angle"
 * and the int path for any other id, then fire REFRESH_PROPERTIES with the component.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetGyroPropertyCommand extends Command {
    private ModelComponent model;
    private Gyro gyro;
    private String id;
    private int value, oldValue;
    private double valueDouble, oldValueDouble;

    public SetGyroPropertyCommand(ModelComponent model, Gyro gyro, String id, int value) {
        this.model = model;
        this.gyro = gyro;
        this.id = id;
        this.value = value;

        // Captured at construction, so a redo through execute keeps the same undo target.
        oldValue = gyro.get(id);
    }

    public SetGyroPropertyCommand(ModelComponent model, Gyro gyro, String id, double value) {
        this.model = model;
        this.gyro = gyro;
        this.id = id;
        this.valueDouble = value;

        oldValueDouble = gyro.getDouble(id);
    }

    @Override
    public void execute() {
        // The id alone picks the path, not which constructor ran; these strings must equal the ids
        // used with getDouble and setDouble.
        if( id.equals("gryo.start.angle") || id.equals("gryo.end.angle")) {
            gyro.setDouble(id, valueDouble);
        } else {
            gyro.set(id, value);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        if( id.equals("gryo.start.angle") || id.equals("gryo.end.angle")) {
            gyro.setDouble(id, oldValueDouble);
        } else {
            gyro.set(id, oldValue);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
}
