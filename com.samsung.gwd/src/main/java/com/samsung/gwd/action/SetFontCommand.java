/*
 * Undoable command that changes a text model's font name and keeps its current font size.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting text font
 * 
 */

public class SetFontCommand extends Command {

	ModelText	model;
	String		name;
	String		oldName;

	public SetFontCommand(ModelText model, String name) {
		this.model = model;
		this.name = name;

	}

	public void execute() {
		oldName = model.getFontName();
		// The size is read from the model at the moment of the call, so only the font name
		// changes.
		model.setFont(name, model.getFontSize());
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Undo uses the size the model has at undo time, so a size set after this command is kept.
		model.setFont(oldName, model.getFontSize());
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
