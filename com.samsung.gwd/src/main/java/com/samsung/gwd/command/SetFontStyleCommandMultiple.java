/*
 * Undoable command that applies a per-model font style to a group of text models. It records each
 * model's current style at construction so that undo can restore it.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetFontStyleCommandMultiple extends Command {
    List<ModelComponent> modelList;
    List<Integer> newFontStyles;
    List<Integer> oldFontStyle;

    /**
     * newFontStyle is read by position in execute, so it needs at least as many entries as
     * modelList, in the same order. A shorter list throws IndexOutOfBoundsException partway
     * through the loop, after the earlier models have already changed.
     */
    public SetFontStyleCommandMultiple(List<ModelComponent> modelList, List<Integer> newFontStyle) {
        this.modelList = modelList;
        this.newFontStyles = newFontStyle;
        this.oldFontStyle = new ArrayList<>();
        for (ModelComponent m : modelList) {
            this.oldFontStyle.add(((ModelText) m).getFontStyle());
        }
    }

    public void execute() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setFontStyle(newFontStyles.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);

    }

    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setFontStyle(this.oldFontStyle.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);

    }
}
