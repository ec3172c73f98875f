/*
 * Undoable command that changes one component's layout color, given either as a Color or as red,
 * green and blue values passed through RM.getColor.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

public class SetLayoutColorCommand extends Command {

    ModelComponent model;
    Color color;
    Color oldColor;

    int r, g, b;

    public SetLayoutColorCommand(ModelComponent model, Color color) {
        this.model = model;
        this.color = color;
    }

    public SetLayoutColorCommand(ModelComponent model, int r, int g, int b) {
        this(model, RM.getColor(r, g, b));
    }

    @Override
    public void execute() {
        // The old color is read here, not in the constructor, so each redo reads it again. No
        // refresh event is fired in either direction.
        oldColor = model.getLayoutColor();
        model.setLayoutColor(color);
    }

    @Override
    public void undo() {
        model.setLayoutColor(oldColor);
    }

    @Override
    public void redo() {
        execute();
    }
}
