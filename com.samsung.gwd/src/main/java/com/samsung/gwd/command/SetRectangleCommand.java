/*
 * Undoable command that moves or resizes one component by setting its bounding rectangle. It logs
 * and fires a properties refresh for that component after both execute and undo.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Application;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class SetRectangleCommand extends Command {

    ModelComponent model;
    Rectangle rect;
    Rectangle oldRect;

    /**
     * Without an explicit old rectangle, the model's current bounds at construction become the
     * undo target.
     */
    public SetRectangleCommand(ModelComponent model, Rectangle rect) {
        this(model, rect, new Rectangle(model.getRect()));
    }

    public SetRectangleCommand(ModelComponent model, Rectangle rect, Rectangle oldRect) {
        this.model = model;
        // Both rectangles are copied, so later changes to the caller's Rectangle objects do not
        // alter what execute or undo apply.
        this.rect = new Rectangle(rect);
        this.oldRect = new Rectangle(oldRect);
    }

    @Override
    public void execute() {
        model.setRect(rect);

        Application.LOGGER.info("Event fired : REFRESH_PROPERTIES");
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {

        model.setRect(oldRect);

        Application.LOGGER.info("Event fired : REFRESH_PROPERTIES");
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
