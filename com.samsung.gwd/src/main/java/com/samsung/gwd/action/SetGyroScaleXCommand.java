/*
 * Undoable command that sets the start and end x scale in an image model's gyro settings. The old
 * value of each key is saved just before it is overwritten, then the properties view refreshes.
 * Undo writes both back.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model x-axis scale by gyro sensor
 * 
 */
public class SetGyroScaleXCommand extends Command {

	ModelImage	model;
	int			startScale;
	int			endScale;
	int			oldStartScale;
	int			oldEndScale;

	public SetGyroScaleXCommand(ModelImage model, int startScale, int endScale) {
		this.model = model;
		this.startScale = startScale;
		this.endScale = endScale;
	}

	public void execute() {
		// Scale values are read and written as ints through get and set, with no conversion step.
		oldStartScale = model.getGyroXY().get(Gyro.START_SCALE_X);
		model.getGyroXY().set(Gyro.START_SCALE_X, startScale);
		oldEndScale = model.getGyroXY().get(Gyro.END_SCALE_X);
		model.getGyroXY().set(Gyro.END_SCALE_X, endScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Both values come from the most recent execute, so undo needs execute to have run first.
		model.getGyroXY().set(Gyro.START_SCALE_X, oldStartScale);
		model.getGyroXY().set(Gyro.END_SCALE_X, oldEndScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
