/*
 * Undoable change of a component's id string; execute saves the current id before setting the new
 * one, undo restores it, and redo reruns execute.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetIdCommand extends Command {
    private ModelComponent model;
    private String oldId;
    private String id;

    public SetIdCommand(ModelComponent model, String id) {
        this.model = model;
        this.id = id;
    }

    @Override
    public void execute() {
        oldId = model.getId();
        model.setId(id);
    }

    @Override
    public void undo() {
        model.setId(oldId);
    }

    public void redo() {
        execute();
    }
}
