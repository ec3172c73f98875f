/*
 * Undoable reset of a pivot through resetPivot, firing REFRESH_PROPERTIES after execute and after
 * undo.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class ResetPivotCommand extends Command {
	IPivot model;
	int oldPivotX;
	int oldPivotY;

	public ResetPivotCommand(IPivot model) {
		this.model = model;
		// The pivot to restore is read at construction, so the command must be built before
		// anything else moves the pivot.
		oldPivotX = model.getPivotX();
		oldPivotY = model.getPivotY();
	}

	@Override
	public void execute() {
		model.resetPivot();
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		model.setPivot(oldPivotX, oldPivotY);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
