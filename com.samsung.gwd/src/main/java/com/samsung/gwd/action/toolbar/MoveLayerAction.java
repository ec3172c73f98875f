/*
 * Base for toolbar actions that reorder the selected components among their siblings through a
 * command supplied by a subclass. action() records each selected item's sibling index, trial-runs
 * a command, compares the indexes, then undoes and disposes it. Only if some index changed does it
 * execute a new command through the project and refresh the layers table for the first selected
 * item.
 */
package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.ConditionPartBody;

import java.util.List;

import org.eclipse.gef.commands.Command;

abstract class MoveLayerAction extends Action {
	
	abstract protected Command getCommand();
	
	@Override
	protected boolean action() {
		boolean execute = false;
		
		List<ModelComponent> selected = Project.getCurrent().getSelectedChildren();
		
		int[] indexes = new int[selected.size()];
		int cnt = 0;
		for(ModelComponent model : selected) {
			indexes[cnt++] = model.getSiblings().indexOf(model);
		}
		
		// trial run to see whether the command changes any layer order
		Command command = getCommand();
		
		// getCommand is called twice. This trial instance is disposed after undo, so the command
		// actually executed comes from the second call.
		command.execute();
		
		cnt = 0;
		for(ModelComponent model : selected) {
			if( model.getSiblings().indexOf(model) != indexes[cnt++] ) {
				execute = true;
				break;
			}
		}
		command.undo();
		command.dispose();
		if( execute ) {
			Project.getCurrent().execute(getCommand());
			ConditionPartBody.layers.setVisible(selected.get(0));		// refresh table
		}
		return true;
	}
	
	@Override
	public boolean canExecute() {
		if(Project.getCurrent() == null || Project.getCurrent().getSelectedChildren().isEmpty()) return false;
		
		return true;
	}

}
