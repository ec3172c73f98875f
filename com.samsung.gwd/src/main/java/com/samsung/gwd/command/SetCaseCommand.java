/*
 * Undoable change of a text model's case type; execute records the current case before setting the
 * new one, undo sets the recorded one back, and both fire REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetCaseCommand extends Command {
    ModelText model;
    ModelText.CaseType type;
    ModelText.CaseType oldType;

    public SetCaseCommand(ModelText model, ModelText.CaseType type) {
        this.model = model;
        this.type = type;
    }

    @Override
    public void execute() {
        // Read at execute time, not in the constructor, so GEF's default redo, which reruns
        // execute, records the case just before it.
        oldType = model.getCase();
        model.setCase(type);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void undo() {
        model.setCase(oldType);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
}
