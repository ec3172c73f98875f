/*
 * Reset Pivot action, with no accelerator, that runs ResetPivotHandler; canExecute enables it when
 * a project is open and at least one selected child is a hand or an index.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelIndex;

import org.eclipse.core.commands.ExecutionException;

/**
 * Puts the pivot of the selected hands and indexes back to its default place.
 */
public class ResetPivotAction extends Action {

	public ResetPivotAction() {
		setName("Reset Pivot");
	}

	@Override
	protected boolean action() {
		try {
			new ResetPivotHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() == null) {
			return false;
		}
		// This is an exact class comparison, not instanceof, so subclasses of ModelHand or
		// ModelIndex do not count; one match anywhere is enough, e.g. a group plus one hand
		// enables it.
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			if (obj.getClass() == ModelHand.class || obj.getClass() == ModelIndex.class) {
				return true;
			}
		}
		return false;
	}
}
