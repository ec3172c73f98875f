/*
 * Undoable command that sets a text model's font size and then refreshes the properties view.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting text font size
 * 
 */

public class SetFontSizeCommand extends Command {

	ModelText	model;
	int			fontSize;
	int			oldFontSize;

	public SetFontSizeCommand(ModelText model, int fontSize) {
		this.model = model;
		this.fontSize = fontSize;

	}

	public void execute() {
		// The previous size is captured when the command runs, so undo needs execute to have run
		// first.
		oldFontSize = model.getFontSize();
		model.setFontSize(fontSize);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Only the size is restored here, and the font name and style are left as they are.
		model.setFontSize(oldFontSize);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
