/*
 * Undoable command that shows or hides a component. It saves the visibility flag on execute so
 * undo can restore it, and it fires no refresh event of its own.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetVisibleCommand extends Command
{
  ModelComponent model;
  boolean visible, oldVisible;

  public SetVisibleCommand(ModelComponent model, boolean visible)
  {
    this.model = model;
    this.visible = visible;
  }

  @Override
  public void execute()
  {
    oldVisible = model.isVisible();
    model.setVisible(visible);
  }

  @Override
  public void undo()
  {
    model.setVisible(oldVisible);
  }

  public void redo()
  {
    execute();
  }
}
