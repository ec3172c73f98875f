/*
 * Copy menu action: action passes the work to CopyHandler with a null event, and canExecute
 * decides when copying is offered.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelAnimation;

import org.eclipse.core.commands.ExecutionException;

/**
 * Copy replaces the clipboard with clones of the selection; pasting works from those clones.
 */
public class CopyAction extends Action {

	public CopyAction() {
		setName("Copy");
		setAccelerator(Accelerators.COPY);
	}

	@Override
	protected boolean action() {
		try {
			new CopyHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Needs an open project with at least one selected child, and is off while a ModelAnimation is
	 * being edited; a null editing model passes the instanceof test.
	 */
	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null
				&& !Project.getCurrent().getSelectedChildren().isEmpty()
				&& !(Project.getCurrent().getEditingModel() instanceof ModelAnimation);
	}
}
