/*
 * Undoable command that adds a frame range from start to end to a Condition. Execute snapshots the
 * item list before the add, and undo puts that snapshot back in place of the live list. Both
 * directions fire FRAMES_EDITED.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class ShowFrameCommand extends Command {
	
	Condition condition;
	int start, end;
	ArrayList<ConditionItem> oldList;
	
	public ShowFrameCommand(Condition condition, int start, int end) {
		this.condition = condition;
		this.start = start;
		this.end = end;
	}
	
	@Override
	public void execute() {
		oldList = new ArrayList<ConditionItem>();
		for(ConditionItem i : condition.items) {
			// Items are rebuilt through the ConditionItem constructor rather than shared by
			// reference with the live list.
			oldList.add(new ConditionItem(i));
		}
		
		condition.addItem(start, end);
		EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
	}
	
	@Override
	public void undo() {
		condition.items = oldList;
		EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
