/*
 * Undoable change of a text model's display type string; execute saves the current type before
 * setting the new one, undo restores it, and each fires REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetDisplayTypeCommand extends Command {
    ModelText model;
    String displayType;
    String oldDisplayType;

    public SetDisplayTypeCommand(ModelText model, String displayType) {
        this.model = model;
        this.displayType = displayType;
    }

    @Override
    public void execute() {
        // Read on every execute, so a redo records the display type in effect just before it.
        oldDisplayType = model.getDisplayType();
        model.setDisplayType(displayType);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setDisplayType(oldDisplayType);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
}
