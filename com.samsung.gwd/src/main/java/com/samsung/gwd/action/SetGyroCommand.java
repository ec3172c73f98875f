package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting gyro setting
 * 
 */

public class SetGyroCommand extends Command {

	ModelImage	obj;
	boolean		enabled;
	boolean		oldEnabled;
	String		oldApiVersion;

	public SetGyroCommand(ModelImage obj, boolean enabled) {
		this.obj = obj;
		this.enabled = enabled;
	}

	/**
	 * The enabled flag is read before it changes, on every execute.
	 */
	public void execute() {
		oldEnabled = obj.getGyroEnabled();
		obj.setGyroEnable(enabled);
		// Turning the gyro off resets all gyro values: range to -90, 0 and 90, and each start and
		// end scale, opacity, position and angle to 0.
		if (!enabled) {
			obj.setGyroStartRange(-90);
			obj.setGyroMiddleRange(0);
			obj.setGyroEndRange(90);
			obj.setGyroStartScaleX(0);
			obj.setGyroEndScaleX(0);
			obj.setGyroStartScaleY(0);
			obj.setGyroEndScaleY(0);
			obj.setGyroStartOpacity(0);
			obj.setGyroEndOpacity(0);
			obj.setGyroStartPositionX(0);
			obj.setGyroEndPositionX(0);
			obj.setGyroStartPositionY(0);
			obj.setGyroEndPositionY(0);
			obj.setGyroStartAngle(0);
			obj.setGyroEndAngle(0);
		}
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

	}

	public void undo() {
		obj.setGyroEnable(oldEnabled);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

	}

	public void redo() {
		execute();
	}

}
