/*
 * Removes one model and clears its selection; undo restores it, and dispose calls the model's
 * dispose when the command stack discards the command.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class RemoveComponentCommand extends Command {

	private ModelComponent model;

	public RemoveComponentCommand(ModelComponent model) {
		this.model = model;
	}

	@Override
	public void execute() {
		model.remove();
		Project.getCurrent().select(model, Project.Selection.NONE);
	}

	@Override
	public void undo() {
		model.restore();
	}
	
	@Override
	public void dispose() {
		model.dispose();
	}
}
