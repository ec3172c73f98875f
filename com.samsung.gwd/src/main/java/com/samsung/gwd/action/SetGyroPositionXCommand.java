/*
 * Undoable command that sets the start and end x position in an image model's gyro settings. The
 * old value of each key is saved just before it is overwritten, then the properties view
 * refreshes. Undo puts back both saved positions.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model x-axis position by gyro sensor
 * 
 */
public class SetGyroPositionXCommand extends Command {

	ModelImage	model;
	int			startPosition;
	int			endPosition;
	int			oldStartPosition;
	int			oldEndPosition;

	public SetGyroPositionXCommand(ModelImage model, int startPosition, int endPosition) {
		this.model = model;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	public void execute() {
		// Each key is read and then written before the next key, so the two saved values come from
		// separate reads of the same gyro settings.
		oldStartPosition = model.getGyroXY().get(Gyro.START_POSITION_X);
		model.getGyroXY().set(Gyro.START_POSITION_X, startPosition);
		oldEndPosition = model.getGyroXY().get(Gyro.END_POSITION_X);
		model.getGyroXY().set(Gyro.END_POSITION_X, endPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Both values come from the most recent execute, and redo runs execute again, which reads
		// them back.
		model.getGyroXY().set(Gyro.START_POSITION_X, oldStartPosition);
		model.getGyroXY().set(Gyro.END_POSITION_X, oldEndPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
