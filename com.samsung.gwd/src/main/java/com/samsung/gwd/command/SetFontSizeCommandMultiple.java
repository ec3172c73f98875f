/*
 * Undoable command that sets one font size on every text model in a list and restores each model's
 * own size on undo. The earlier sizes are captured in the constructor, index-aligned with the
 * models.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetFontSizeCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<Integer> oldFontSize;
    int fontSize;

    /**
     * fontSize is applied unchanged to every model. Every list entry must be a ModelText.
     */
    public SetFontSizeCommandMultiple(List<ModelComponent> modelList, int fontSize) {
        this.modelList = modelList;
        this.fontSize = fontSize;
        this.oldFontSize = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            this.oldFontSize.add(((ModelText) modelList.get(i)).getFontSize());
        }
    }

    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setFontSize(this.fontSize);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setFontSize(oldFontSize.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void redo() {
        execute();
    }
}
