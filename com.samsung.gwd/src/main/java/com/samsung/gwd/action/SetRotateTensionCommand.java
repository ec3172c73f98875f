/*
 * Undoable command that writes a hand model's tension, its source and its tension-enabled flag as
 * one step. Each constructor fixes some values and copies the rest from the model. The int form
 * changes the tension and keeps the current flag and source. The boolean form changes the flag and
 * source and keeps the current tension.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateTensionCommand extends Command
{
  ModelHand model;
  int tension, oldTension;
  Source source, oldSource;
  boolean enable, oldEnable;

  public SetRotateTensionCommand(ModelHand model, int tension)
  {
    this.model = model;
    this.tension = tension;
    this.enable = model.isTensionEnabled();
    this.source = model.getSource();
  }

  public SetRotateTensionCommand(ModelHand model, boolean enable, Source source)
  {
    this.model = model;
    this.tension = model.getTension();
    this.enable = enable;
    this.source = source;
  }


  @Override
  public void execute()
  {
    // All three old values are read before any setter runs, so undo restores the exact prior
    // combination.
    this.oldTension = model.getTension();
    this.oldSource = model.getSource();
    this.oldEnable = model.isTensionEnabled();

    model.setTension(tension);
    model.setSource(source);
    model.setTensionEnabled(enable);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setTension(oldTension);
    model.setSource(oldSource);
    model.setTensionEnabled(oldEnable);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
