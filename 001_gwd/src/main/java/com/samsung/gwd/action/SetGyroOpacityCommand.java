package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting model transparency by gyro sensor
 * 
 */
public class SetGyroOpacityCommand extends Command {

	ModelImage	model;
	int			startOpacity;
	int			endOpacity;
	int			oldStartOpacity;
	int			oldEndOpacity;

	public SetGyroOpacityCommand(ModelImage model, int startOpacity, int endOpacity) {
		this.model = model;
		this.startOpacity = startOpacity;
		this.endOpacity = endOpacity;
	}

	/**
	 * Each old opacity is read just before its own setter at every execute, so undo returns both
	 * ends to what the model held before the latest run.
	 */
	public void execute() {
		oldStartOpacity = model.getGyroStartOpacity();
		model.setGyroStartOpacity(startOpacity);
		oldEndOpacity = model.getGyroEndOpacity();
		model.setGyroEndOpacity(endOpacity);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setGyroStartOpacity(oldStartOpacity);
		model.setGyroEndOpacity(oldEndOpacity);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
