/*
 * Undoable command that changes only an index model's start and end angles through setRange. It
 * calls apply and fires REFRESH_PROPERTIES after each change.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetIndexRangeCommand extends Command
{
  private ModelIndex model;
  private double startAngle, endAngle, oldStartAngle, oldEndAngle;

  public SetIndexRangeCommand(ModelIndex model, double startAngle,
      double endAngle)
  {
    this.model = model;
    this.startAngle = startAngle;
    this.endAngle = endAngle;
  }

  @Override
  public void execute()
  {
    // Both old angles are captured before setRange runs; reading them afterwards would turn undo
    // into a no-op.
    oldStartAngle = model.getStartAngle();
    oldEndAngle = model.getEndAngle();
    model.setRange(startAngle, endAngle);
    model.apply();
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setRange(oldStartAngle, oldEndAngle);
    model.apply();
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }

}
