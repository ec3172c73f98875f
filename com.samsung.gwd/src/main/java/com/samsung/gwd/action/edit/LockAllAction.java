/*
 * Locks every selected component. It adds one SetLockedCommand(true) per selected component to a
 * single CompoundCommand and runs it through the project. canExecute enables the action only with
 * an open project, a non-empty selection, the root model being edited, and at least one selected
 * component not yet locked.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SetLockedCommand;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.CompoundCommand;

/**
 * Action Control Class
 * All Set Lock
 * 
 * 
 */
public class LockAllAction extends Action {

	public LockAllAction() {
		setName("Lock");
	}

	@Override
	protected boolean action() {
		// Collecting the commands lets the whole selection be locked with one execute call on the
		// project.
		CompoundCommand compoundCommand = new CompoundCommand();
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			compoundCommand.add(new SetLockedCommand(obj, true));
		}
		Project.getCurrent().execute(compoundCommand);

		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() == null) {
			return false;
		}

		// The search stops at the first unlocked component; if all are already locked, the action
		// stays disabled.
		boolean hasUnlock = false;
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			if (!obj.isLocked()) {
				hasUnlock = true;
				break;
			}
		}

		if (Project.getCurrent() != null && !Project.getCurrent().getSelectedChildren().isEmpty()
				&& Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel() && hasUnlock) {
			return true;
		}
		return false;
	}
}
