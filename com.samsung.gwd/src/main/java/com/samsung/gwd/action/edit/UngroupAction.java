/*
 * Ungroup action that runs UngroupHandler with a null event and is offered only for a single group
 * selected at the root level.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelGroup;

import org.eclipse.core.commands.ExecutionException;

/**
 * Breaks the one selected group back into its components.
 */
public class UngroupAction extends Action {

	public UngroupAction() {
		setName("Ungroup");
		setAccelerator(Accelerators.UNGROUP);
	}

	@Override
	protected boolean action() {
		try {
			new UngroupHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		// Needs exactly one selected child that is a ModelGroup while the model root is being
		// edited, so two selected groups, or editing any other model, disable it.
		return Project.getCurrent() != null
				&& Project.getCurrent().getSelectedChildren().size() == 1
				&& Project.getCurrent().getSelectedChildren().get(0) instanceof ModelGroup
				&& Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel();
	}
}
