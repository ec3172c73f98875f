/*
 * Undoable move of a pivot point to new coordinates. Both execute and undo set the pivot and fire
 * REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class MovePivotCommand extends Command {
	IPivot model;
	int newPivotX;
	int newPivotY;
	int oldPivotX;
	int oldPivotY;

	public MovePivotCommand(IPivot model, int newPivotX, int newPivotY) {
		// Reads the current pivot at construction as the undo target; use the five-argument form
		// when the pivot has already moved and the starting point must be passed in.
		this(model, model.getPivotX(), model.getPivotY(), newPivotX, newPivotY);
	}

	public MovePivotCommand(IPivot model, int oldPivotX, int oldPivotY, int newPivotX, int newPivotY) {
		this.model = model;
		this.oldPivotX = oldPivotX;
		this.oldPivotY = oldPivotY;
		this.newPivotX = newPivotX;
		this.newPivotY = newPivotY;
	}

	@Override
	public void execute() {
		model.setPivot(newPivotX, newPivotY);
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
