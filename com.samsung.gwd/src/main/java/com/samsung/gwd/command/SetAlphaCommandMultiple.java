/*
 * Undoable command that applies a per-model list of Alpha values to a list of components, pairing
 * them by index. It fires "REFRESH_PROPERTIES_MULTIPLE" after execute and undo. alphaList, and any
 * given oldAlphaList, must be at least as long as modelList, or the loops throw
 * IndexOutOfBoundsException.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.properties.datatype.Alpha;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetAlphaCommandMultiple extends Command {

    List<ModelComponent> modelList;
    List<Alpha> alphaList;
    List<Alpha> oldAlphaList;

    public SetAlphaCommandMultiple(List<ModelComponent> modelList, List<Alpha> alphaList) {
        this.modelList = modelList;
        this.alphaList = alphaList;
        oldAlphaList = new ArrayList<>();
        // Old values are read at construction, one per model in modelList order.
        for (ModelComponent model : modelList) {
            oldAlphaList.add(model.getAlphaObject());
        }
    }

    public SetAlphaCommandMultiple(List<ModelComponent> modelList, List<Alpha> alphaList, List<Alpha> oldAlphaList) {
        // Lets the caller supply the undo values instead of reading them from the models.
        this.modelList = modelList;
        this.alphaList = alphaList;
        this.oldAlphaList = oldAlphaList;
    }

    @Override
    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setAlpha(alphaList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setAlpha(oldAlphaList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
