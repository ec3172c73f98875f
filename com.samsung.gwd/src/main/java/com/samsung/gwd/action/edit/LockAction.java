/*
 * Toggles the locked flag of each selected component through one compound command, enabled only
 * with a non-empty selection while the editing model is the model root.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SetLockedCommand;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.CompoundCommand;

public class LockAction extends Action {

	public LockAction() {
		setName("Lock");
		setAccelerator(Accelerators.LOCK);
	}

	@Override
	protected boolean action() {
		CompoundCommand compoundCommand = new CompoundCommand();
		for (ModelComponent component : Project.getCurrent().getSelectedChildren()) {
			// Each component flips from its own state, so a mixed selection swaps: one locked and
			// one unlocked component become unlocked and locked, rather than all ending locked.
			compoundCommand.add(new SetLockedCommand(component, !component.isLocked()));
		}
		Project.getCurrent().execute(compoundCommand);
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null
				&& (!Project.getCurrent().getSelectedChildren().isEmpty())
				&& (Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel())) {
			return true;
		}
		return false;
	}
}
