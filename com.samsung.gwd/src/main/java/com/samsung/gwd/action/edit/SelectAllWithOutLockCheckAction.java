/*
 * Select All action that runs SelectAllHandler with a null event; canExecute requires an open
 * project and an editing model that exists and is not an animation.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelAnimation;

import org.eclipse.core.commands.ExecutionException;

/**
 * Selects every child of the model being edited, locked ones included.
 */
public class SelectAllWithOutLockCheckAction extends Action {

	public SelectAllWithOutLockCheckAction() {
		setName("Select All");
		setAccelerator(Accelerators.SELECT_ALL);
	}

	@Override
	protected boolean action() {
		try {
			new SelectAllHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		// The explicit null check on the editing model matters because null would pass the
		// instanceof test on its own.
		return Project.getCurrent() != null && Project.getCurrent().getEditingModel() != null
				&& !(Project.getCurrent().getEditingModel() instanceof ModelAnimation);
	}
}
