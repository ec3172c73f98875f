/*
 * Undoable command that sets a separate rectangle on each component in a list, pairing modelList,
 * rectList and oldRectList by index. It logs and fires a multi-selection refresh after execute and
 * after undo.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Application;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class SetRectangleCommandMultiple extends Command {

    List<ModelComponent> modelList;
    List<Rectangle> rectList;
    List<Rectangle> oldRectList;

    public SetRectangleCommandMultiple(List<ModelComponent> modelList, List<Rectangle> rectList) {
        this.modelList = modelList;
        this.rectList = rectList;

        this.oldRectList = new ArrayList<>();

        // Old bounds are read from each model at construction, one per model in list order.
        for (ModelComponent m : modelList) {
            oldRectList.add(m.getRect());
        }
    }

    /**
     * Takes the old bounds from the caller. Both rectangle lists need at least modelList.size()
     * entries, in the same order, or execute or undo throws IndexOutOfBoundsException.
     */
    public SetRectangleCommandMultiple(List<ModelComponent> modelList, List<Rectangle> rectList,
            List<Rectangle> oldRectList) {
        this.modelList = modelList;
        this.rectList = rectList;
        this.oldRectList = oldRectList;
    }

    @Override
    public void execute() {
        // If rectList runs short, the models before the missing entry have already been moved when
        // the exception is thrown, and no event is fired.
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setRect(rectList.get(i));
        }

        Application.LOGGER.info("Event fired : REFRESH_PROPERTIES_MULTIPLE");
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);

    }

    @Override
    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setRect(oldRectList.get(i));
        }
        Application.LOGGER.info("Event fired : REFRESH_PROPERTIES_MULTIPLE");
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
