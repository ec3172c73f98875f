/*
 * Undoable command that sets a hand model's start and end rotation angles and then fires
 * REFRESH_PROPERTIES. After writing the angles, both execute and undo re-set any non-zero tension
 * to its own value, so it follows the range now in force.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateAngleCommand extends Command
{

  ModelHand model;
  double startAngle, endAngle, oldStartAngle, oldEndAngle;

  public SetRotateAngleCommand(ModelHand model, double startAngle, double endAngle)
  {
    this.model = model;
    this.startAngle = startAngle;
    this.endAngle = endAngle;
  }

  @Override
  public void execute()
  {
    // Both old angles are read before either setter runs.
    oldStartAngle = model.getStartAngle();
    oldEndAngle = model.getEndAngle();

    model.setStartAngle(startAngle);
    model.setEndAngle(endAngle);

    // Re-apply the current tension so it is recalculated for the new angle range
    if (model.getTension() != 0)
    {
      model.setTension(model.getTension());
    }
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setStartAngle(oldStartAngle);
    model.setEndAngle(oldEndAngle);

    // This repeats the re-application from execute, here against the restored angles; a tension of
    // zero is skipped.
    if (model.getTension() != 0)
    {
      model.setTension(model.getTension());
    }
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
