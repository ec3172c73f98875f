/*
 * Undoable pivot move on an IPivot model; execute and undo each set one stored point and fire
 * REFRESH_PROPERTIES so property views re-read the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class MovePivotCommand extends Command {
	private IPivot model;
	private int oldPivotX;
	private int oldPivotY;
	private int newPivotX;
	private int newPivotY;

	public MovePivotCommand(IPivot model, int newPivotX, int newPivotY) {
		// Reads the current pivot now, at construction, and keeps it as the point undo returns to.
		this(model, model.getPivotX(), model.getPivotY(), newPivotX, newPivotY);
	}

	public MovePivotCommand(IPivot model, int oldPivotX, int oldPivotY,
			int newPivotX, int newPivotY) {
		this.model = model;
		this.oldPivotX = oldPivotX;
		this.oldPivotY = oldPivotY;
		this.newPivotX = newPivotX;
		this.newPivotY = newPivotY;
	}

	@Override
	public void execute() {
		model.setPivot(newPivotX, newPivotY);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES",
				model, null);
	}

	@Override
	public void undo() {
		model.setPivot(oldPivotX, oldPivotY);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES",
				model, null);
	}

	public void redo() {
		// Redo sets the new pivot again and fires the same event.
		execute();
	}
}
