/*
 * Undoable font-size change for a text model; execute saves the current size before setting the
 * new one, undo sets it back, and each fires REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetFontSizeCommand extends Command {
    ModelText model;
    int fontSize;
    int oldFontSize;

    public SetFontSizeCommand(ModelText model, int fontSize) {
        this.model = model;
        this.fontSize = fontSize;
    }

    @Override
    public void execute() {
        // Read at execute time so the explicit redo, which reruns execute, saves the size just
        // before it.
        oldFontSize = model.getFontSize();
        model.setFontSize(fontSize);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setFontSize(oldFontSize);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }
}
