/*
 * Breaks a complication apart: its children move to the complication's parent and the complication
 * is removed. Each child's location is shifted by the complication's location; for example, a
 * child at (10, 5) in a complication at (100, 200) ends at (110, 205). Undo subtracts the same
 * offset, puts the complication back at its saved sibling index and selects it. Redo runs execute
 * again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.List;

import org.eclipse.gef.commands.Command;

class DisassembleComplicationCommand extends Command {
	ModelComplication model;
	int index;
	List<ModelComponent> children;
	
	public DisassembleComplicationCommand(ModelComplication model) {
		this.model = model;
	}
	
	@Override
	public void execute() {
		children = model.getChildren();
		index = model.getSiblings().indexOf(model);
		model.getParent().removeChild(model);
		for(ModelComponent child : children) {
			model.getParent().addChild(child);
			child.setLocation(child.getLocation().x + model.getLocation().x, child.getLocation().y + model.getLocation().y);
		}
	}
	
	@Override
	public void undo() {
		for(ModelComponent child : children) {
			model.getParent().removeChild(child);
			child.setLocation(child.getLocation().x - model.getLocation().x, child.getLocation().y - model.getLocation().y);
		}
		model.getParent().addChild(model, index);
		Project.getCurrent().select(model, Project.Selection.PRIMARY);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
