/*
 * Removes the selected components from the editing model as one compound command, then fires a
 * REFRESH_PROPERTIES event so property views update; unlike cutting, it leaves the clipboard
 * untouched. It is enabled only with a non-empty selection while the editing model is the model
 * root.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.CompoundCommand;

public class DeleteAction extends Action {

	public DeleteAction() {
		setName("Delete");
		setAccelerator(Accelerators.DELETE);
	}

	@Override
	protected boolean action() {
		CompoundCommand compoundCommand = new CompoundCommand();
		for (ModelComponent model: Project.getCurrent().getSelectedChildren()) {
			// we have to check, if we still have that model in that page
			if (Project.getCurrent().getEditingModel().contains(model.getId())) {
				compoundCommand.add(new RemoveComponentCommand(model));
			}
		}
		Project.getCurrent().execute(compoundCommand);

		// signal that properties should be refreshed by observer
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES",null,null);

		return true;
	}

	@Override
	public boolean canExecute() {
		// All three conditions must hold; a null project short-circuits before the selection is
		// read, so the later calls never see a null project.
		if (Project.getCurrent() != null 
				&& !Project.getCurrent().getSelectedChildren().isEmpty()
				&& Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel()
				) {
			return true;
		}
		return false;
	}
}
