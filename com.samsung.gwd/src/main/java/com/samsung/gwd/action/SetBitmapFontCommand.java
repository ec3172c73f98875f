/*
 * Undoable command that turns a text model's bitmap-font flag on or off and then asks the
 * properties view to refresh.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * 
 * command for setting text bitmap font flag
 * 
 */

public class SetBitmapFontCommand extends Command {

	ModelText	model;
	boolean		bitmapFont;
	boolean		oldBitmapFont;

	public SetBitmapFontCommand(ModelText model, boolean bitmapFont) {
		this.model = model;
		this.bitmapFont = bitmapFont;
	}

	public void execute() {
		// The previous flag is read when the command runs rather than when it is built, so undo
		// needs execute to have run first.
		oldBitmapFont = model.hasBitmapFont();
		model.setBitmapFont(bitmapFont);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setBitmapFont(oldBitmapFont);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
