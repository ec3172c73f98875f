package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * Undoable toggle of a component's gyro enabled flag.
 */
public class SetGyroCommand extends Command {
    ModelComponent obj;
    boolean enabled;
    Gyro oldGyroX, oldGyroY, oldGyroXY;
    Gyro gyroX, gyroY, gyroXY;
    String oldApiVersion;

    public SetGyroCommand(ModelComponent obj, boolean enabled) {
        this.obj = obj;
        this.enabled = enabled;
    }

    @Override
    public void execute() {
        // Read at execute time, so undo returns to the state before this run: turning the gyro off
        // drops the gyros with their values, and undo puts these back.
        oldGyroX = obj.getGyroX();
        oldGyroY = obj.getGyroY();
        oldGyroXY = obj.getGyroXY();
        obj.setGyroEnable(enabled);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
    }

    @Override
    public void undo() {
        // Kept for redo: the property commands after this one hold these gyros.
        gyroX = obj.getGyroX();
        gyroY = obj.getGyroY();
        gyroXY = obj.getGyroXY();
        obj.setGyros(oldGyroX, oldGyroY, oldGyroXY);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
    }

    @Override
    public void redo() {
        obj.setGyros(gyroX, gyroY, gyroXY);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
    }
}
