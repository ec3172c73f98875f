/*
 * Deletes the frames from start to end in a condition's items and fires "FRAMES_EDITED" through
 * the EventManager so listeners refresh. Execute first copies every item with the ConditionItem
 * copy constructor, and undo swaps that list of copies back in. Redo runs execute again, which
 * takes a new snapshot first.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class HideFrameCommand extends Command {
  Condition condition;
  int start;
  int end;
  ArrayList<ConditionItem> oldList;
  
  public HideFrameCommand(Condition condition, int start, int end) {
    this.condition = condition;
    this.start = start;
    this.end = end;
  }

  @Override
  public void execute() {
    oldList = new ArrayList<ConditionItem>();
    for(ConditionItem i: condition.items)
      oldList.add(new ConditionItem(i));
    condition.delete(start, end);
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
