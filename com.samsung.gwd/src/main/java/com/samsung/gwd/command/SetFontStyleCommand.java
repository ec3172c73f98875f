/*
 * Undoable font-style change for a text model; execute sets the new int style and undo sets the
 * saved one, each firing REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetFontStyleCommand extends Command {
    ModelText model;
    int fontStyle;
    int oldFontStyle;

    public SetFontStyleCommand(ModelText model, int fontStyle) {
        this.model = model;
        this.fontStyle = fontStyle;
        // Taken at construction, not on execute, so undo returns to the style the model had when
        // the command was built, and GEF's default redo leaves it unchanged.
        this.oldFontStyle = model.getFontStyle();
    }

    @Override
    public void execute() {
        model.setFontStyle(fontStyle);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setFontStyle(oldFontStyle);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
   }
}
