/*
 * Undoable command that sets a text model's font style value and then refreshes the properties
 * view.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * command for setting text font style
 * 
 */

public class SetFontStyleCommand extends Command {

	ModelText	model;
	int			fontStyle;
	int			oldFontStyle;

	public SetFontStyleCommand(ModelText model, int fontStyle) {
		this.model = model;
		this.fontStyle = fontStyle;

	}

	public void execute() {
		// The previous style is read when the command runs, and after an undo a redo reads back
		// the same value.
		oldFontStyle = model.getFontStyle();
		model.setFontStyle(fontStyle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// The int style value is stored and restored as it is, without any check on its range.
		model.setFontStyle(oldFontStyle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
