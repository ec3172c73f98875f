/*
 * Pastes clipboard frame items into the condition layers at a target frame column and layer row,
 * as an undoable command. execute deep-copies every layer's items as the old snapshot, clears a
 * target rectangle the size of the clipboard, and adds each clipboard item shifted relative to the
 * clipboard's top-left corner. It then snapshots the result. It also moves the footer's current
 * value past the pasted span, and undo and redo restore both the layers and that value without
 * issuing another command. Each step fires "FRAMES_EDITED".
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.condition.frame.Frames;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class PasteFramesCommand extends Command {
    ArrayList<ArrayList<ConditionItem>> oldConditions;
    ArrayList<ArrayList<ConditionItem>> newConditions;
    int oldCurrentValue;
    int newCurrentValue;
    Frames.Clipboard clipboard;
    int targetX;
    int targetY;

    public PasteFramesCommand(Frames.Clipboard clipboard, int targetX, int targetY) {
        this.clipboard = clipboard;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void execute() {
        oldConditions = new ArrayList<>();
        newConditions = new ArrayList<>();
        // set old data
        for (int i = 0; i < Layers.layerNum; i++) {
            ArrayList<ConditionItem> oldCondition = new ArrayList<>();
            for (ConditionItem item : Layers.layers.get(i).getCondition().items) {
                oldCondition.add(new ConditionItem(item));
            }
            oldConditions.add(oldCondition);
        }
        // Paste Clipboard
        int startX = clipboard.startX;
        int endX = clipboard.endX;
        int startFrameY = clipboard.startFrameY;
        int endFrameY = clipboard.endFrameY;
        // delete current selection area
        for (int i = targetY; i <= targetY + endFrameY - startFrameY && i < Layers.layerNum; i++) {
            Layers.layers.get(i).getCondition().delete(targetX, targetX + endX - startX);
        }
        for (Frames.ClipboardItem item : clipboard.items) {
            // Example: a clipboard starting at column 10, row 1 holds an item on row 2 spanning
            // 12–14; pasted at (30, 0) it goes to row 1, spanning 32–34. Items that would land
            // below the last layer are skipped.
            if (targetY + item.y - startFrameY < Layers.layerNum) {
                Layers.layers.get(targetY + item.y - startFrameY).getCondition()
                        .addItem(targetX + item.conditionItem.getStart() - startX,
                                targetX + item.conditionItem.getEnd() - startX);
            }
        }
        // set new data
        for (int i = 0; i < Layers.layerNum; i++) {
            ArrayList<ConditionItem> newCondition = new ArrayList<>();
            for (ConditionItem item : Layers.layers.get(i).getCondition().items) {
                newCondition.add(new ConditionItem(item));
            }
            newConditions.add(newCondition);
        }
        // set old and new current value depending on condition mode
        EditorDataSet editorDataSet = EditorDataSet.getInstance();
        ConditionalLineMode conditionMode = ConditionPart.getMode();
        // The mode is matched by its name prefix. Timeline advances by endX - startX, battery and
        // workout by one more: with a 5–9 clipboard the time moves by 4 and the battery or
        // pedometer value by 5. In any other mode neither field is assigned, so on a first run
        // both stay 0 and the footer is set to 0.
        if (conditionMode.toString().startsWith("TIMELINE")) {
            oldCurrentValue = editorDataSet.getTime();
            newCurrentValue = oldCurrentValue + clipboard.endX - clipboard.startX;
        } else if (conditionMode.toString().startsWith("BATTERY")) {
            oldCurrentValue = editorDataSet.getBattery();
            newCurrentValue = oldCurrentValue + clipboard.endX - clipboard.startX + 1;
        } else if (conditionMode.toString().startsWith("WORKOUT")) {
            oldCurrentValue = editorDataSet.getPedometer();
            newCurrentValue = oldCurrentValue + clipboard.endX - clipboard.startX + 1;
        }
        FramesFooter.setCurrentValue(newCurrentValue);
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }

    @Override
    public void undo() {
        int index = 0;
        // Restores layers by position, installing the stored old lists themselves as the layers'
        // item lists.
        for (ArrayList<ConditionItem> oldList : oldConditions) {
            Layers.layers.get(index++).getCondition().items = oldList;
        }
        // Move Current Value without calling Command.
        FramesFooter.setCurrentValue(oldCurrentValue);
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }

    @Override
    public void redo() {
        int index = 0;
        for (ArrayList<ConditionItem> newList : newConditions) {
            // Copies again on every redo so the stored new snapshot is not shared with the live
            // layers.
            ArrayList<ConditionItem> newCopy = new ArrayList<>();
            for (ConditionItem item : newList) {
                newCopy.add(new ConditionItem(item));
            }
            Layers.layers.get(index++).getCondition().items = newCopy;
        }
        // Move Current Value without calling Command.
        FramesFooter.setCurrentValue(newCurrentValue);
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }
}
