/*
 * Undoable command that sets a text model's color, either from a Color object or from separate
 * red, green and blue values. The caller may supply the color to restore on undo; if it doesn't,
 * execute reads it from the model.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

/**
 * 
 * command for setting text color
 * 
 */

public class SetColorCommand extends Command {

	ModelText	model;
	Color		color;
	int			r;
	int			g;
	int			b;
	Color		oldColor;

	public SetColorCommand(ModelText model, Color color) {
		this.model = model;
		this.color = color;
	}

	public SetColorCommand(ModelText model, int r, int g, int b) {
		this.model = model;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public SetColorCommand(ModelText model, Color color, Color oldColor) {
		this(model, color);
		this.oldColor = oldColor;
	}

	public SetColorCommand(ModelText model, int r, int g, int b, Color oldColor) {
		this(model, r, g, b);
		this.oldColor = oldColor;
	}

	public void execute() {
		// A null oldColor means the caller gave none, so it is read on the first execute; on redo
		// it is no longer null and keeps that first value.
		if (oldColor == null) {
			oldColor = model.getColor();
		}
		// Only the int constructors leave color null, so new SetColorCommand(m, 255, 0, 0) ends up
		// calling setColor(255, 0, 0).
		if (color == null) {
			model.setColor(r, g, b);
		} else {
			model.setColor(color);
		}
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		// Undo always restores through the Color overload, even when execute used the red, green
		// and blue values.
		model.setColor(oldColor);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}
}
