/*
 * Undoable text color change that accepts either an SWT Color or separate r, g, b ints; execute
 * uses the ints only when no Color was given, and undo restores one old Color, which the caller
 * may pass in or which execute reads from the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

public class SetColorCommand extends Command {
    ModelText model;
    Color color;
    Color oldColor;
    /**
     * Left at 0 by the Color constructors and read only when color is null.
     */
    int r, g, b;

    public SetColorCommand(ModelText model, Color color) {
        this.model = model;
        this.color = color;
    }

    public SetColorCommand(ModelText model, int r, int g, int b) {
        this.model = model;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public SetColorCommand(ModelText model, Color color, Color oldColor) {
        this(model, color);
        this.oldColor = oldColor;
    }
    public SetColorCommand(ModelText model, int r, int g, int b, Color oldColor) {
        this(model, r, g, b);
        this.oldColor = oldColor;
    }

    @Override
    public void execute() {
        // The model is read only when no old color was passed in or recorded yet, so redo keeps
        // the first value: red changed to blue, undone, then redone, still undoes back to red.
        if (oldColor == null)
            oldColor = model.getColor();
        if (color == null)
            model.setColor(r, g, b);
        else
            model.setColor(color);
        // Update properties
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setColor(oldColor);
        // Update properties
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }
}
