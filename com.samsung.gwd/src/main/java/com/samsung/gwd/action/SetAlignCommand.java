/*
 * Undoable change of a text model's alignment that fires REFRESH_PROPERTIES after execute and
 * after undo.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetAlignCommand extends Command {
	ModelText model;
	int align;
	int oldAlign;

	public SetAlignCommand(ModelText model, int align) {
		this.model = model;
		this.align = align;
	}

	@Override
	public void execute() {
		// Reading the old alignment inside execute means a redo captures whatever value is present
		// just before it reapplies align.
		oldAlign = model.getAlignment();
		model.setAlignment(align);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		model.setAlignment(oldAlign);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
