/*
 * Undoable command that sets or clears the bitmap-font flag on a list of text models and fires
 * "REFRESH_PROPERTIES_MULTIPLE" after execute and undo. Old flags are captured in the constructor,
 * one per model in list order, and undo restores them by index.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetBitmapFontCommandMultiple extends Command {

    List<ModelComponent> modelList;
    boolean bitmapFont;
    List<Boolean> oldBitmapFontList;

    public SetBitmapFontCommandMultiple(List<ModelComponent> modelList, boolean bitmapFont) {
        this.modelList = modelList;
        this.bitmapFont = bitmapFont;
        oldBitmapFontList = new ArrayList<>();
        // Every model must be a ModelText; otherwise the cast fails with ClassCastException while
        // the command is built.
        for (ModelComponent model : modelList) {
            oldBitmapFontList.add(((ModelText) model).hasBitmapFont());
        }
    }

    @Override
    public void execute() {
        for (ModelComponent model : modelList) {
            ((ModelText) model).setBitmapFont(bitmapFont);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void undo() {
        for (int i = 0; i < modelList.size(); i++) {
            ((ModelText) modelList.get(i)).setBitmapFont(oldBitmapFontList.get(i));
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
