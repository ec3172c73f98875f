/*
 * Undoable command that sets the start and end opacity in an image model's gyro settings. The old
 * value of each key is saved just before it is overwritten, and undo writes both back. Both steps
 * end with a properties refresh.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.Gyro;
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

	public void execute() {
		// These are int keys, read with get and written with set, unlike the angle keys, which use
		// getDouble and setDouble.
		oldStartOpacity = model.getGyroXY().get(Gyro.START_OPACITY);
		model.getGyroXY().set(Gyro.START_OPACITY, startOpacity);
		oldEndOpacity = model.getGyroXY().get(Gyro.END_OPACITY);
		model.getGyroXY().set(Gyro.END_OPACITY, endOpacity);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// The saved values are written back in the same order, start then end, as execute changed
		// them.
		model.getGyroXY().set(Gyro.START_OPACITY, oldStartOpacity);
		model.getGyroXY().set(Gyro.END_OPACITY, oldEndOpacity);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
