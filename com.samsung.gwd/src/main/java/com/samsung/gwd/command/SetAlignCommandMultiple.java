/*
 * Undoable command that sets one alignment value on a list of text models and fires
 * "REFRESH_PROPERTIES_MULTIPLE" after execute and undo. Old alignments are captured in the
 * constructor in list order, and undo matches them back by index.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetAlignCommandMultiple extends Command {

    List<ModelComponent> modelList;
    int align;
    List<Integer> oldAlignList;

    public SetAlignCommandMultiple(List<ModelComponent> modelList, int align) {
        this.modelList = modelList;
        this.align = align;
        oldAlignList = new ArrayList<>();
        // Every model must be a ModelText, or the cast throws ClassCastException while the command
        // is built. The list must keep its size and order afterwards, since undo pairs stored
        // values with models by index.
        for (ModelComponent model : modelList) {
            oldAlignList.add(((ModelText) model).getAlignment());
        }
    }

    @Override
    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setAlignment(align);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setAlignment(oldAlignList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
