/*
 * Undoable command that assigns timezone info to a component that is a digital clock or a hand.
 * Execute casts to the matching type, saves the old info and sets the new one. Undo writes the
 * saved info back through the same cast, and both methods then fire redraw.figure on the model and
 * REFRESH_PROPERTIES globally.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetTimezoneCommand extends Command
{
  ModelComponent model;
  TimezoneInfo info, oldInfo;

  public SetTimezoneCommand(ModelComponent model, TimezoneInfo info)
  {
    this.model = model;
    this.info = info;
  }

  @Override
  public void execute()
  {
    // For any other component type neither branch runs, oldInfo stays null, and only the two
    // events fire.
    if (model instanceof ModelDigitalclock)
    {
      oldInfo = ((ModelDigitalclock) model).getTimezone();
      ((ModelDigitalclock) model).setTimezone(info);
    }
    else if (model instanceof ModelHand)
    {
      oldInfo = ((ModelHand) model).getTimezone();
      ((ModelHand) model).setTimezone(info);
    }
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    if (model instanceof ModelDigitalclock)
    {
      ((ModelDigitalclock) model).setTimezone(oldInfo);
    }
    else if (model instanceof ModelHand)
    {
      ((ModelHand) model).setTimezone(oldInfo);
    }
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
