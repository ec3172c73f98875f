/*
 * Moves each selected model one step down among its siblings, after the base class records the
 * child order for undo.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.List;

public class SendBackwardCommand extends MoveLayerCommand {
	public SendBackwardCommand() {
	}
	
	@Override
	public void execute() {
		super.execute();
		List<ModelComponent> selected = Project.getCurrent().getSelectedChildren();
		for (ModelComponent model : selected) {
			List<ModelComponent> siblings = model.getSiblings();
			int index = siblings.indexOf(model);
			// Index 0 has no lower sibling, and a model whose lower sibling is also selected stays
			// where it is.
			if(index == 0)
				continue;
			ModelComponent target = siblings.get(index - 1);
			if(!selected.contains(target))
				model.moveBelow(target);
		}
	}
}
