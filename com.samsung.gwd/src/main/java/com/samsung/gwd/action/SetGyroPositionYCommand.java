/*
 * Undoable command that sets the start and end y position in an image model's gyro settings. The
 * old value of each key is saved just before it is overwritten, then the properties view
 * refreshes. Undo puts back both saved positions.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model y-axis position by gyro sensor
 * 
 */
public class SetGyroPositionYCommand extends Command {

	ModelImage	model;
	int			startPosition;
	int			endPosition;
	int			oldStartPosition;
	int			oldEndPosition;

	public SetGyroPositionYCommand(ModelImage model, int startPosition, int endPosition) {
		this.model = model;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	public void execute() {
		// This works like the x-position command but on the Y keys, so the two axes can be undone
		// one at a time.
		oldStartPosition = model.getGyroXY().get(Gyro.START_POSITION_Y);
		model.getGyroXY().set(Gyro.START_POSITION_Y, startPosition);
		oldEndPosition = model.getGyroXY().get(Gyro.END_POSITION_Y);
		model.getGyroXY().set(Gyro.END_POSITION_Y, endPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Both values come from the most recent execute, and redo runs execute again, which reads
		// them back.
		model.getGyroXY().set(Gyro.START_POSITION_Y, oldStartPosition);
		model.getGyroXY().set(Gyro.END_POSITION_Y, oldEndPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
