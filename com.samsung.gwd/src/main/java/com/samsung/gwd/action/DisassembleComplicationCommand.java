/*
 * Undoable breaking-up of a complication into its children. The complication is removed from its
 * parent, and each child is added to that parent and shifted by the complication's location; a
 * child at (10,5) in a complication at (100,50) ends at (110,55). undo reverses the shift, removes
 * the children and reinserts the complication at its recorded sibling index.
 */
package com.samsung.gwd.action;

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
		for (ModelComponent child : children) {
			model.getParent().addChild(child);
			child.setLocation(child.getLocation().x + model.getLocation().x, child.getLocation().y + model.getLocation().y);
		}
	}

	@Override
	public void undo() {
		for (ModelComponent child : children) {
			model.getParent().removeChild(child);
			child.setLocation(child.getLocation().x - model.getLocation().x, child.getLocation().y - model.getLocation().y);
		}
		model.getParent().addChild(model, index);
		model.setSelected(true, true);
	}

	@Override
	public void redo() {
		execute();
	}
}
