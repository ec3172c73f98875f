/*
 * Undoable removal of a component: execute calls remove and clears the selection, undo calls
 * restore, and dispose also disposes the model.
 */
package com.samsung.gwd.action;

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
		model.setSelected(false, false);
	}

	@Override
	public void undo() {
		model.restore();
	}

	@Override
	public void dispose() {
		model.dispose();
		super.dispose();
	}
}
