/*
 * Undoable command that sets the start and end y scale in an image model's gyro settings. The old
 * value of each key is saved just before it is overwritten, then the properties view refreshes.
 * Undo writes both back.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model y-axis scale by gyro sensor
 * 
 */
public class SetGyroScaleYCommand extends Command {

	ModelImage	model;
	int			startScale;
	int			endScale;
	int			oldStartScale;
	int			oldEndScale;

	public SetGyroScaleYCommand(ModelImage model, int startScale, int endScale) {
		this.model = model;
		this.startScale = startScale;
		this.endScale = endScale;
	}

	public void execute() {
		// This works like the x-scale command but on the Y keys, so each axis keeps its own undo
		// step.
		oldStartScale = model.getGyroXY().get(Gyro.START_SCALE_Y);
		model.getGyroXY().set(Gyro.START_SCALE_Y, startScale);
		oldEndScale = model.getGyroXY().get(Gyro.END_SCALE_Y);
		model.getGyroXY().set(Gyro.END_SCALE_Y, endScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Both values come from the most recent execute, so undo needs execute to have run first.
		model.getGyroXY().set(Gyro.START_SCALE_Y, oldStartScale);
		model.getGyroXY().set(Gyro.END_SCALE_Y, oldEndScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
