/*
 * Undoable command that swaps a ModelImage's image by path and name, saving the current path and
 * name in execute so undo can swap them back. Both directions fire REFRESH_PROPERTIES.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SwapImageCommand extends Command {

	ModelImage model;
	String path, name;
	String oldPath, oldName;

	public SwapImageCommand(ModelImage model, String path, String name) {
		this.model = model;
		this.path = path;
		this.name = name;
	}

	@Override
	public void execute() {
		oldPath = model.getPath();
		oldName = model.getName();
		model.swapImage(path, name);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		model.swapImage(oldPath, oldName);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
}
