package com.samsung.gwd.action;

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

	/**
	 * Old X scale values are read per execute, one just before each setter, and undo puts both
	 * back before refreshing properties.
	 */
	public void execute() {
		oldStartScale = model.getGyroStartScaleX();
		model.setGyroStartScaleX(startScale);
		oldEndScale = model.getGyroEndScaleX();
		model.setGyroEndScaleX(endScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setGyroStartScaleX(oldStartScale);
		model.setGyroEndScaleX(oldEndScale);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
