/*
 * Resets an IPivot model's pivot through resetPivot; undo sets the pivot read at construction, and
 * both steps fire REFRESH_PROPERTIES.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class ResetPivotCommand extends Command {
	IPivot model;
	int oldPivotX;
	int oldPivotY;

	public ResetPivotCommand(IPivot model) {
		this.model = model;
		// The undo point is taken when the command is built, not when it runs.
		this.oldPivotX = model.getPivotX();
		this.oldPivotY = model.getPivotY();
	}

	@Override
	public void execute() {
		model.resetPivot();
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
		execute();
	}
}
