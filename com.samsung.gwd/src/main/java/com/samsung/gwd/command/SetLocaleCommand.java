/*
 * Undoable replacement of a text model's locale list; execute saves the current list before
 * setting the new one, undo sets it back, and each fires REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.List;
import java.util.Locale;

import org.eclipse.gef.commands.Command;

public class SetLocaleCommand extends Command {
    ModelText model;
    List<Locale> locales;
    List<Locale> oldLocales;

    public SetLocaleCommand(ModelText model, List<Locale> locales) {
        this.model = model;
        this.locales = locales;
    }

    @Override
    public void execute() {
        // Holds whatever getLocale returns, and undo hands that same reference back to setLocale.
        oldLocales = model.getLocale();
        model.setLocale(locales);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setLocale(oldLocales);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
}
