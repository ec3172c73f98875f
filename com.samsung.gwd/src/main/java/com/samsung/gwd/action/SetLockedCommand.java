/*
 * Undoable command that sets a component's locked flag. It remembers the previous flag at execute
 * time so undo can restore it, and it fires no refresh event of its own.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetLockedCommand extends Command
{
  ModelComponent model;
  boolean locked, oldLocked;

  public SetLockedCommand(ModelComponent model, boolean locked)
  {
    this.model = model;
    this.locked = locked;
  }

  @Override
  public void execute()
  {
    oldLocked = model.isLocked();
    model.setLocked(locked);
  }

  @Override
  public void undo()
  {
    model.setLocked(oldLocked);
  }

  public void redo()
  {
    execute();
  }
}
