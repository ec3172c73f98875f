/*
 * Undoable command that changes how a text model is displayed. Both execute and undo repaint the
 * figure and then refresh the properties view.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * 
 * command for setting text display type
 * 
 */

public class SetDisplayTypeCommand extends Command {

	ModelText	model;
	String		oldDisplayType;
	String		displayType;

	public SetDisplayTypeCommand(ModelText model, String displayType) {
		this.model = model;
		this.displayType = displayType;

	}

	public void execute() {
		// The previous display type is read when the command runs, so a redo after undo reads back
		// that same old value.
		oldDisplayType = model.getDisplayType();
		model.setDisplayType(displayType);
		// The figure is repainted first, through the model's own listeners, and the global
		// properties refresh follows on the next line.
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void undo() {
		model.setDisplayType(oldDisplayType);
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
