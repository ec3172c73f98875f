/*
 * Undoable command that changes the font face of a group of text models while keeping each model's
 * size, and restores each earlier face name on undo.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetFontCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<String> oldNameList;
    String name;

    public SetFontCommandMultiple(List<ModelComponent> modelList, String name) {
        this.modelList = modelList;
        this.name = name;
        this.oldNameList = new ArrayList<>();
        // Face names are recorded in list order so that undo can pair entry i with model i.
        for (ModelComponent m : modelList) {
            this.oldNameList.add(((ModelText) m).getFontName());
        }
    }

    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            ModelText model = ((ModelText) modelList.get(i));
            // Size is read back from the model on every call, so a size change made between
            // execute and undo survives the undo of this face change.
            model.setFont(this.name, model.getFontSize());
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ModelText model = (ModelText) modelList.get(i);
            model.setFont(oldNameList.get(i), model.getFontSize());
        }

        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void redo() {
        execute();
    }

}
