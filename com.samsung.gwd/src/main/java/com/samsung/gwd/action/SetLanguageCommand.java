/*
 * Undoable command that switches a text model's language. After each change it fires redraw.figure
 * on the model itself and REFRESH_PROPERTIES through the shared EventManager, so both the drawn
 * figure and the property view update.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetLanguageCommand extends Command
{
  ModelText model;
  String language, oldLanguage;

  public SetLanguageCommand(ModelText model, String language)
  {
    this.model = model;
    this.language = language;
  }

  @Override
  public void execute()
  {
    // The old language is captured per execute, so redo re-reads it.
    oldLanguage = model.getLanguage();
    model.setLanguage(language);
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setLanguage(oldLanguage);
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
