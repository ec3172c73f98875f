/*
 * Undoable command that sets the start and end values of a hand model. Execute snapshots both old
 * values, undo restores them, and REFRESH_PROPERTIES fires after each change.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateValueCommand extends Command
{

  ModelHand model;
  double startValue, endValue, oldStartValue, oldEndValue;

  public SetRotateValueCommand(ModelHand model, double startValue, double endValue)
  {
    this.model = model;
    this.startValue = startValue;
    this.endValue = endValue;
  }

  @Override
  public void execute()
  {
    // Start and end change only as a pair, so undo never leaves one of them updated alone.
    oldStartValue = model.getStartValue();
    oldEndValue = model.getEndValue();
    model.setStartValue(startValue);
    model.setEndValue(endValue);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setStartValue(oldStartValue);
    model.setEndValue(oldEndValue);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
