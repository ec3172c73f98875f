/*
 * Calls moveBelow with a null target for each selected model, walking getSelectedChildrenReverse,
 * after the base class snapshots the child order.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

public class SendToBackCommand extends MoveLayerCommand {
	public SendToBackCommand() {
	}

	@Override
	public void execute() {
		super.execute();
		for (ModelComponent model : Project.getCurrent().getSelectedChildrenReverse()) {
			model.moveBelow(null);
		}
	}
}
