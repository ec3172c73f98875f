/*
 * Removes the range start to end from a condition's items, keeping copies of every item so undo
 * can replace the whole list, and fires FRAMES_EDITED after each change.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class RemoveFrameCommand extends Command {

	Condition condition;
	int start, end;

	public RemoveFrameCommand(Condition condition, int start, int end) {
		this.condition = condition;
		this.start = start;
		this.end = end;
	}
	
	ArrayList<ConditionItem> oldList;

	@Override
	public void execute() {
		// A fresh backup is built on every run, including redo, from ConditionItem copies taken
		// before the removal.
		oldList = new ArrayList<ConditionItem>();
		for(ConditionItem i : condition.items)
			oldList.add(new ConditionItem(i));
		condition.remove(start, end);
		EventManager.INSTANCE.firePropertyChange(
				"FRAMES_EDITED", null, null);
	}

	@Override
	public void undo() {
		condition.items = oldList;
		EventManager.INSTANCE.firePropertyChange(
				"FRAMES_EDITED", null, null);
	}	

	public void redo() {
		execute();
	}	

}
