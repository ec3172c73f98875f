/*
 * Undoable change of a text model's language string; execute saves the current language before
 * setting the new one, undo restores it, and each fires REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetLanguageCommand extends Command {
    ModelText model;
    String language;
    String oldLanguage;

    public SetLanguageCommand(ModelText model, String language) {
        this.model = model;
        this.language = language;
    }

    @Override
    public void execute() {
        // Read at execute time so GEF's default redo records the language just before it.
        oldLanguage = model.getLanguage();
        model.setLanguage(language);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setLanguage(oldLanguage);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
   }
}
