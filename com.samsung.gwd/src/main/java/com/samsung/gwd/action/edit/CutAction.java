/*
 * Removes the current selection from the project after copying it to the shared UI clipboard, so a
 * later paste can restore it. The action is offered only while a selection exists and the editor
 * shows the model root.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;

import org.eclipse.gef.commands.CompoundCommand;

public class CutAction extends Action {

	public CutAction() {
		setName("Cut");
		setAccelerator(Accelerators.CUT);
	}

	@Override
	protected boolean action() {

		// Clearing first makes the clipboard hold only this cut, not any earlier contents.
		UI.clipboard.clear();
		UI.clipboard.addAll(Project.getCurrent().getSelectedChildren());

		// Grouping every removal into one compound command lets them all execute together as a
		// single command.
		CompoundCommand compoundCommand = new CompoundCommand();
		for (ModelComponent component : Project.getCurrent().getSelectedChildren()) {
			compoundCommand.add(new RemoveComponentCommand(component));
		}
		Project.getCurrent().execute(compoundCommand);
		return true;
	}

	@Override
	public boolean canExecute() {
		if ((Project.getCurrent() != null)
				&& (!Project.getCurrent().getSelectedChildren().isEmpty())
				&& (Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel())) {

			return true;
		}

		return false;
	}
}
