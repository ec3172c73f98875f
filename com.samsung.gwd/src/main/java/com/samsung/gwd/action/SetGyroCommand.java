/*
 * Undoable command that sets the gyro flag of one ModelImage after saving that flag and fifteen
 * gyro values, so undo can put them all back. execute takes the snapshot, applies the flag, resets
 * the values when turning the gyro off, then fires REFRESH_PROPERTIES. undo writes the snapshot
 * back and fires the same event, and redo simply runs execute again.
 */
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
	/**
	 * The old* fields are filled only by execute and read by undo, so undo gives meaningful values
	 * only after execute has run at least once.
	 */
	boolean		oldEnabled;
	int			oldStartRange, oldMiddleRange, oldEndRange;
	int			oldStartScaleX, oldEndScaleX, oldStartScaleY, oldEndScaleY;
	int			oldStartOpacity, oldEndOpacity;
	int			oldStartPositionX, oldEndPositionX, oldStartPositionY, oldEndPositionY;
	int			oldStartAngle, oldEndAngle;
	String		oldApiVersion;

	/**
	 * The constructor only stores the target and the requested flag; the model is not touched
	 * until execute.
	 */
	public SetGyroCommand(ModelImage obj, boolean enabled) {
		this.obj = obj;
		this.enabled = enabled;
	}

	/**
	 * The enabled flag and the gyro values are read before they change, on every execute.
	 */
	public void execute() {
		oldEnabled = obj.getGyroEnabled();
		oldStartRange = obj.getGyroStartRange();
		oldMiddleRange = obj.getGyroMiddleRange();
		oldEndRange = obj.getGyroEndRange();
		oldStartScaleX = obj.getGyroStartScaleX();
		oldEndScaleX = obj.getGyroEndScaleX();
		oldStartScaleY = obj.getGyroStartScaleY();
		oldEndScaleY = obj.getGyroEndScaleY();
		oldStartOpacity = obj.getGyroStartOpacity();
		oldEndOpacity = obj.getGyroEndOpacity();
		oldStartPositionX = obj.getGyroStartPositionX();
		oldEndPositionX = obj.getGyroEndPositionX();
		oldStartPositionY = obj.getGyroStartPositionY();
		oldEndPositionY = obj.getGyroEndPositionY();
		oldStartAngle = obj.getGyroStartAngle();
		oldEndAngle = obj.getGyroEndAngle();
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
		// The event carries the image as its old value and null as its new value, so listeners can
		// tell which object changed.
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

	}

	/**
	 * Every saved value is written back, including those execute left alone when enabling, so the
	 * image ends exactly as it was before execute.
	 */
	public void undo() {
		obj.setGyroEnable(oldEnabled);
		obj.setGyroStartRange(oldStartRange);
		obj.setGyroMiddleRange(oldMiddleRange);
		obj.setGyroEndRange(oldEndRange);
		obj.setGyroStartScaleX(oldStartScaleX);
		obj.setGyroEndScaleX(oldEndScaleX);
		obj.setGyroStartScaleY(oldStartScaleY);
		obj.setGyroEndScaleY(oldEndScaleY);
		obj.setGyroStartOpacity(oldStartOpacity);
		obj.setGyroEndOpacity(oldEndOpacity);
		obj.setGyroStartPositionX(oldStartPositionX);
		obj.setGyroEndPositionX(oldEndPositionX);
		obj.setGyroStartPositionY(oldStartPositionY);
		obj.setGyroEndPositionY(oldEndPositionY);
		obj.setGyroStartAngle(oldStartAngle);
		obj.setGyroEndAngle(oldEndAngle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

	}

	/**
	 * execute takes a fresh snapshot here; after an undo the model matches the first snapshot, so
	 * the values saved again are the same.
	 */
	public void redo() {
		execute();
	}

}
