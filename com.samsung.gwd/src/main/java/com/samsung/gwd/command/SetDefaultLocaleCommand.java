/*
 * Undoable change of a text model's default locale; execute saves the current locale and sets the
 * new one, and undo sets the saved one back, each firing REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.Locale;

import org.eclipse.gef.commands.Command;

public class SetDefaultLocaleCommand extends Command {
    ModelText model;
    Locale locale;
    Locale oldLocale;

    public SetDefaultLocaleCommand(ModelText model, Locale locale) {
        this.model = model;
        this.locale = locale;
    }

    @Override
    public void execute() {
        // Saved at execute time so GEF's default redo, which calls execute, records the locale
        // just before it.
        oldLocale = model.getDefaultLocale();
        model.setDefaultLocale(locale);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setDefaultLocale(oldLocale);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
}
