/*
 * Sets whether a text model uses a bitmap font, saving the previous flag in execute so undo can
 * restore it, and fires REFRESH_PROPERTIES after each change.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetBitmapFontCommand extends Command {
	ModelText model;
	boolean bitmapFont;
	boolean oldBitmapFont;

	public SetBitmapFontCommand(ModelText model, boolean bitmapFont) {
		this.model = model;
		this.bitmapFont = bitmapFont;
	}

	@Override
	public void execute() {
		oldBitmapFont = model.hasBitmapFont();
		model.setBitmapFont(bitmapFont);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES",
				model, null);
	}

	@Override
	public void undo() {
		model.setBitmapFont(oldBitmapFont);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES",
				model, null);
	}

	public void redo() {
		// Redo reruns execute, which re-reads the current flag before setting it.
		execute();
	}	
}
