/*
 * Undoable command that sets the start and end rotation angles in an image model's gyro settings.
 * It saves each old value just before writing the new one, then refreshes the properties view.
 * Undo writes back the two saved values.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model rotate angle by gyro sensor angle
 * 
 */
public class SetGyroAngleCommand extends Command {

	ModelImage	model;
	int			startAngle;
	int			endAngle;
	int			oldStartAngle;
	int			oldEndAngle;

	public SetGyroAngleCommand(ModelImage model, int startAngle, int endAngle) {
		this.model = model;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public void execute() {
		// The stored angle is a double and the cast drops the fraction, so a stored 12.7 is saved
		// as 12 and undo writes back 12.0.
		oldStartAngle = (int) model.getGyroXY().getDouble(Gyro.START_ANGLE);
		// This int angle goes in through setDouble, so the gyro settings always hold it as a
		// double.
		model.getGyroXY().setDouble(Gyro.START_ANGLE, startAngle);
		oldEndAngle = (int) model.getGyroXY().getDouble(Gyro.END_ANGLE);
		model.getGyroXY().setDouble(Gyro.END_ANGLE, endAngle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Both keys are restored from values saved during execute, so undo needs execute to have
		// run first.
		model.getGyroXY().setDouble(Gyro.START_ANGLE, oldStartAngle);
		model.getGyroXY().setDouble(Gyro.END_ANGLE, oldEndAngle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
