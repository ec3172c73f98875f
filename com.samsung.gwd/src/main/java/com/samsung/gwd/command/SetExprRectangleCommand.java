/*
 * Undoable swap of a component's expression rectangle; execute sets the new ExprRectangle and undo
 * sets the old one, each firing REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.ExprRectangle;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetExprRectangleCommand extends Command {
    ModelComponent model;
    ExprRectangle rect = new ExprRectangle();
    ExprRectangle oldRect = new ExprRectangle();

    /**
     * Takes the old rectangle from the model at construction, so the command must be built before
     * anything changes the model's rectangle.
     */
    public SetExprRectangleCommand(ModelComponent model, ExprRectangle rect) {
        this(model, rect, model.getExprRect());
    }

    /**
     * Lets a caller supply the rectangle that undo returns to; execute never reads it from the
     * model, so redo keeps this value.
     */
    public SetExprRectangleCommand(ModelComponent model, ExprRectangle rect, ExprRectangle oldRect) {
        this.model = model;
        this.rect = rect;
        this.oldRect = oldRect;
    }

    @Override
    public void execute() {
        model.setExprRect(rect);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setExprRect(oldRect);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }
    
    public void redo() {
        execute();
    }
}
