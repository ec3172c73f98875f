/*
 * Moves selected frame ranges in the condition layers by a horizontal and vertical offset, as an
 * undoable command. execute deep-copies every layer's condition items as the old snapshot. It then
 * cuts each selected range from its source layer, clears the destination range and re-adds the cut
 * items shifted, and snapshots the result. undo installs the old snapshot lists directly, while
 * redo installs fresh copies of the new snapshot each time. Every step fires "FRAMES_EDITED" so
 * the frames view can repaint.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.ui.condition.frame.Frames;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class MoveFramesCommand extends Command {
    ArrayList<ArrayList<ConditionItem>> oldConditions;
    ArrayList<ArrayList<ConditionItem>> newConditions;
    int oldCurrentValue;
    int newCurrentValue;
    ArrayList<Frames.SelectItem> selectList;
    ArrayList<Frames.SelectItem> newSelectList;
    int targetX;
    int targetY;

    public MoveFramesCommand(ArrayList<Frames.SelectItem> selectList, int targetX, int targetY) {
        this.selectList = selectList;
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
        // The offset is measured from the first selected item only, and every other item moves by
        // the same amount. Example: first item starting at x=10 on layer 2, target (15, 4) gives
        // offset (5, 2), so a range spanning frames 20–25 on layer 3 lands on 25–30 on layer 5.
        int offsetX = targetX - selectList.get(0).startX;
        int offsetY = targetY - selectList.get(0).startFrameY;
        for (Frames.SelectItem item : selectList) {
            for (int i = item.startFrameY; i <= item.endFrameY; i++) {
                // Source rows whose destination would fall outside 0..layerNum-1 are skipped,
                // leaving those frames where they were.
                if (i + offsetY >= Layers.layerNum || i + offsetY < 0)
                    continue;
                // delete & backup old items
                ArrayList<ConditionItem> condItemList = Layers.layers.get(i).getCondition()
                        .copy(item.startX, item.endX);
                Layers.layers.get(i).getCondition().delete(item.startX, item.endX);
                Layers.layers.get(i + offsetY).getCondition()
                        .delete(item.startX + offsetX, item.endX + offsetX);
                // add
                for (ConditionItem condItem : condItemList) {
                    // The bound here uses this item's own startFrameY, while the row written to
                    // uses offsetY taken from the first item.
                    if (targetY + i - item.startFrameY < Layers.layerNum) {
                        Layers.layers.get(i + offsetY).getCondition()
                                .addItem(condItem.getStart() + offsetX, condItem.getEnd() + offsetX);
                    }
                }
            }
        }
        // set new data
        for (int i = 0; i < Layers.layerNum; i++) {
            ArrayList<ConditionItem> newCondition = new ArrayList<>();
            for (ConditionItem citem : Layers.layers.get(i).getCondition().items) {
                newCondition.add(new ConditionItem(citem));
            }
            newConditions.add(newCondition);
        }

        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }

    @Override
    public void undo() {
        // Layers are restored by position, so the layer count and order must match those seen at
        // execute time; the selection is cleared afterwards.
        int index = 0;
        for (ArrayList<ConditionItem> oldList : oldConditions) {
            Layers.layers.get(index++).getCondition().items = oldList;
        }
        Project.getCurrent().deselectAll();
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }

    @Override
    public void redo() {
        int index = 0;
        for (ArrayList<ConditionItem> newList : newConditions) {
            // Each redo builds new copies, so the stored snapshot is not shared with the live
            // layer lists.
            ArrayList<ConditionItem> newCopy = new ArrayList<>();
            for (ConditionItem item : newList) {
                newCopy.add(new ConditionItem(item));
            }
            Layers.layers.get(index++).getCondition().items = newCopy;
        }
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
    }
}
