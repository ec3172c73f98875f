/*
 * After the base layer step, each selected component is moved above a null target, in selection
 * order.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

public class BringToFrontCommand extends MoveLayerCommand {
	@Override
	public void execute() {
		super.execute();
		
		for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
			model.moveAbove(null);
		}
	}
}
