/*
 * Undoable change of a component's locked flag; execute and undo call Project's select with
 * Selection.NONE for the model whenever the flag they set is true.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetLockedCommand extends Command {
    ModelComponent model;
    boolean locked;
    boolean oldLocked;

    public SetLockedCommand(ModelComponent model, boolean locked) {
        this.model = model;
        this.locked = locked;
    }

    @Override
    public void execute() {
        oldLocked = model.isLocked();
        model.setLocked(locked);
        // When the model is locked, it is passed to select with Selection.NONE; unlocking makes no
        // select call, and undo follows the same rule with the old flag.
        if (locked)
            Project.getCurrent().select(model, Project.Selection.NONE);
    }

    @Override
    public void undo() {
        model.setLocked(oldLocked);
        if (oldLocked)
            Project.getCurrent().select(model, Project.Selection.NONE);
    }

    public void redo() {
        execute();
    }
}
