/*
 * Undoable command that shows or hides a ModelComponent, remembering its previous visibility in
 * execute so undo restores it; it fires no refresh event.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetVisibleCommand extends Command {
	
	ModelComponent model;
	boolean visible;
	boolean oldVisible;
	
	public SetVisibleCommand(ModelComponent model, boolean visible) {
		this.model = model;
		this.visible = visible;
	}
	
	@Override
	public void execute() {
		oldVisible = model.isVisible();
		model.setVisible(visible);
	}
	
	@Override
	public void undo() {
		model.setVisible(oldVisible);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
