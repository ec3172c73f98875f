package com.samsung.gwd.action;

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

	/**
	 * Both Y positions are captured afresh on every execute. Undo therefore returns them to the
	 * values held right before the latest run.
	 */
	public void execute() {
		oldStartPosition = model.getGyroStartPositionY();
		model.setGyroStartPositionY(startPosition);
		oldEndPosition = model.getGyroEndPositionY();
		model.setGyroEndPositionY(endPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setGyroStartPositionY(oldStartPosition);
		model.setGyroEndPositionY(oldEndPosition);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
