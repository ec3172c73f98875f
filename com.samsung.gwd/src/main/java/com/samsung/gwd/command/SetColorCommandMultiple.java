/*
 * Undoable command that gives every text model in a list one new color and, on undo, puts back
 * per-model colors supplied by the caller.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

public class SetColorCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<Color> oldColorList;
    Color newColor;

    /**
     * oldColorList is used as given and read by position in undo, so it must hold one color per
     * model, in the same order as modelList.
     */
    public SetColorCommandMultiple(List<ModelComponent> modelList, List<Color> oldColorList, Color newColor) {
        this.modelList = modelList;
        this.oldColorList = oldColorList;
        this.newColor = newColor;
    }

    public void execute() {
        for (ModelComponent m : modelList) {
            ((ModelText) m).setColor(newColor);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setColor(oldColorList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void redo() {
        execute();
    }
}
