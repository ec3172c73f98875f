package com.samsung.gwd.action;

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

	/**
	 * The start and end X positions are each read just before being set. Undo restores both, then
	 * sends one properties refresh.
	 */
	public void execute() {
		oldStartPosition = model.getGyroStartPositionX();
		model.setGyroStartPositionX(startPosition);
		oldEndPosition = model.getGyroEndPositionX();
		model.setGyroEndPositionX(endPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setGyroStartPositionX(oldStartPosition);
		model.setGyroEndPositionX(oldEndPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
