/*
 * After the base layer step, moves each selected component one place up among its siblings,
 * walking the selection in reverse.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.List;

public class BringForwardCommand extends MoveLayerCommand {
	@Override
	public void execute() {
		super.execute();
		
		List<ModelComponent> selected = Project.getCurrent().getSelectedChildrenReverse();
		for (ModelComponent model : selected) {
			List<ModelComponent> siblings = model.getSiblings();
			int index = siblings.indexOf(model);
			// A component stays put if it is already last among its siblings or if its next
			// sibling is also selected, so adjacent selected components keep their order.
			if (index == siblings.size() - 1)
				continue;
			
			ModelComponent target = siblings.get(index + 1);
			if (selected.contains(target))
				continue;
			model.moveAbove(target);
		}
	}
}
