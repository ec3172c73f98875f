/*
 * Undoable GEF command that replaces a component's id. Execute records the current id before
 * writing the new one, so undo can put it back.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.Command;

public class SetIdCommand extends Command {
    private ModelComponent model;
    private String oldId, id;

    public SetIdCommand(ModelComponent model, String id) {
        this.model = model;
        this.id = id;
    }


    @Override
    public void execute() {
        // The old id is read here rather than in the constructor, so each redo takes a fresh
        // snapshot of the model.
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
