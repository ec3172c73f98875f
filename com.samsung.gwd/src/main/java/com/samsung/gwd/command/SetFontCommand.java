/*
 * Undoable font-name change for a text model; the size is kept, read from the model at each
 * execute and undo and passed to setFont unchanged.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetFontCommand extends Command {
    ModelText model;
    String name;
    String oldName;

    public SetFontCommand(ModelText model, String name) {
        this.model = model;
        this.name = name;
    }

    @Override
    public void execute() {
        // Only the name is saved, so a size change made between execute and undo is left in place
        // by undo.
        oldName = model.getFontName();
        model.setFont(name, model.getFontSize());
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setFont(oldName, model.getFontSize());
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }
}
