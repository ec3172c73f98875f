/*
 * Undoable command that sets one case type on a group of text models and restores each model's own
 * earlier case on undo. The earlier cases are snapshotted in the constructor, so the command must
 * be built before the new case is applied.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.gef.models.ModelText.CaseType;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetCaseCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<CaseType> oldTypeList;
    CaseType type;

    public SetCaseCommandMultiple(List<ModelComponent> modelList, CaseType type) {
        this.modelList = modelList;
        this.type = type;

        // Position i of oldTypeList matches position i of modelList. Every entry must be a
        // ModelText, or the cast throws ClassCastException.
        oldTypeList = new ArrayList<>();

        for (int i = 0; i < modelList.size(); i++) {
            oldTypeList.add(((ModelText) modelList.get(i)).getCase());
        }
    }

    /**
     * There is no redo override, so GEF's default redo runs this method again and reapplies type.
     */
    public void execute() {

        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setCase(type);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setCase(this.oldTypeList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }
}
