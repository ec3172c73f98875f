/*
 * Undoable command that swaps a text model's Locale, following the same pattern as the language
 * command. Execute takes a snapshot, undo restores it, and each change is followed by
 * redraw.figure on the model plus a global REFRESH_PROPERTIES event.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.Locale;

import org.eclipse.gef.commands.Command;

public class SetLocaleCommand extends Command
{
  ModelText model;
  Locale locale, oldLocale;

  public SetLocaleCommand(ModelText model, Locale locale)
  {
    this.model = model;
    this.locale = locale;
  }

  @Override
  public void execute()
  {
    oldLocale = model.getLocale();
    model.setLocale(locale);
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  @Override
  public void undo()
  {
    model.setLocale(oldLocale);
    model.firePropertyChange("redraw.figure", null, null);
    EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
  }

  public void redo()
  {
    execute();
  }
}
