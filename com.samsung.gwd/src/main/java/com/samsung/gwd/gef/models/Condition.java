/*
 * Holds the value ranges in which a component is shown, as a list of ConditionItem intervals over
 * one value source such as timeline, battery or workout. It also keeps an optional loop and a
 * clipboard of copied ranges. setSource picks the value range and resets the list to one item
 * covering all of it. addItem, insertItem, delete and remove edit the list, merge items through
 * removeRedundancy, re-sort by start and fire CONDITION_CHANGED. Timeline items act as half-open
 * [start, end) and the other sources as closed [start, end], which is why merge, trim and lookup
 * code differs by one between them.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Condition {
    public static final String TIMELINE = "timeline";
    public static final String BATTERY = "battery";
    public static final String WORKOUT = "workout";
    public static final String HOUR_12_24 = "hour12h24h";
    public static final String UNIT_KM_MI = "unit_km_mi";
    public static final String DEACTIVATED = "deactivated";

    public static final int TIMELINE_MIN_VALUE = 0;
    /**
     * 1440*15*60 = 1296000.
     */
    public static final int TIMELINE_MAX_VALUE = 1440*15*60;
    public static final int BATTERY_MIN_VALUE = 0;
    public static final int BATTERY_MAX_VALUE = 100;
    public static final int WORKOUT_MIN_VALUE = 0;
    public static final int WORKOUT_MAX_VALUE = 100;
    public static final int HOUR12H24H_MIN_VALUE = 0;
    public static final int HOUR12H24H_MAX_VALUE = 1;
    public static final int UNIT_KM_MI_MIN_VALUE = 0;
    public static final int UNIT_KM_MI_MAX_VALUE = 1;
    public String source;
    /**
     * Range of the current source, set by setSource; addItem and insertItem clamp item bounds into
     * it.
     */
    int minValue;
    int maxValue;
    /**
     * The ranges in which the component is shown; an empty list means it is shown for no value.
     */
    public ArrayList<ConditionItem> items;
    /**
     * Copied ranges, kept ordered by start through addClipboardItem and stored relative to the
     * copy origin so paste can place them at any value.
     */
    ArrayList<ClipboardItem> clipboard;
    /**
     * When set, isVisible wraps values at or above loop.start into this range before lookup.
     */
    ConditionItem loop;

    public class ClipboardItem {
        ArrayList<ConditionItem> items;
        int start;
        int end;

        public ClipboardItem(int start, int end) {
            items = new ArrayList<ConditionItem>();
            this.start = start;
            this.end = end;
        }

        /**
         * Inserts before the first item with a larger start, so the list stays ordered; an item
         * with an equal start goes after the existing ones.
         */
        public void add(ConditionItem item) {
            int index;
            index = 0;
            for (ConditionItem i : items) {
                if (i.start > item.start) {
                    items.add(index, item);
                    return;
                }
                index++;
            }
            items.add(item);
        }
    }

    public Condition(String source) {
        setSource(source);
    }

    /**
     * setSource first builds a fresh list and an empty clipboard, then the default full-range item
     * is replaced by copies of the other condition's items. The clipboard is not copied, and the
     * loop gets a new item with the same bounds.
     */
    public Condition(Condition condition) {
        setSource(condition.source);
        items.clear();
        for (ConditionItem item : condition.items) {
            items.add(new ConditionItem(item));
        }
        if (condition.loop != null)
            loop = new ConditionItem(condition.loop.start, condition.loop.end);
    }

    public String getSource() {
        return source;
    }

    /**
     * Discards the current items and clipboard, leaving one item that spans the new source's
     * range. For any other source, including DEACTIVATED, minValue and maxValue keep their earlier
     * values, which are zero on a new object.
     */
    public void setSource(String source) {
        this.source = source;
        if (source.equals(TIMELINE)) {
            minValue = TIMELINE_MIN_VALUE;
            maxValue = TIMELINE_MAX_VALUE;
        }
        else if (source.equals(BATTERY)) {
            minValue = BATTERY_MIN_VALUE;
            maxValue = BATTERY_MAX_VALUE;
        }
        else if (source.equals(WORKOUT)) {
            minValue = WORKOUT_MIN_VALUE;
            maxValue = WORKOUT_MAX_VALUE;
        }
        else if (source.equals(HOUR_12_24)) {
            minValue = HOUR12H24H_MIN_VALUE;
            maxValue = HOUR12H24H_MAX_VALUE;
        }
        else if (source.equals(UNIT_KM_MI)) {
            minValue = UNIT_KM_MI_MIN_VALUE;
            maxValue = UNIT_KM_MI_MAX_VALUE;
        }
        items = new ArrayList<ConditionItem>();
        // A single item over the whole range: shown at all times
        ConditionItem conditionItem;
        conditionItem = new ConditionItem(minValue, maxValue);
        items.add(conditionItem);
        clipboard = new ArrayList<ClipboardItem>();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Rejects items that start past the range or have start after end, and clamps the rest: on
     * battery, [-5,120] becomes [0,100]. removeRedundancy may then replace the item with a merged
     * one.
     */
    public void addItem(ConditionItem item) {
        if (item.start > maxValue)
            return;
        if (item.start > item.end)
            return;
        if (item.start < minValue)
            item.setStart(minValue);
        if (item.end > maxValue)
            item.setEnd(maxValue);
        items.add(item);
        removeRedundancy(item);
        sort();
        EventManager.INSTANCE.firePropertyChange("CONDITION_CHANGED", null, this);
    }

    public void addItem(int start, int end) {
        addItem(new ConditionItem(start, end));
    }

    /**
     * Opens a gap of length end - start at item.start. Each later item moves right by that length,
     * with its end clamped to maxValue. An item spanning the insertion point is cut there and its
     * tail moved past the gap as temp. On the timeline, with [0,300], inserting [100,150] gives
     * [0,100], [100,150] and [150,350], which removeRedundancy merges into [0,350].
     */
    public void insertItem(ConditionItem item) {
        if (item.start > maxValue)
            return;
        if (item.start > item.end)
            return;
        if (item.start < minValue)
            item.setStart(minValue);
        if (item.end > maxValue)
            item.setEnd(maxValue);
        ConditionItem temp = null;
        for (ConditionItem i : items) {
            if (i.start > item.start) {
                i.start = i.start + item.end - item.start;
                i.end = i.end + item.end - item.start;
                if (i.end > maxValue)
                    i.end = maxValue;
            }
            else {
                if (i.end > item.start) {
                    temp = new ConditionItem(item.end, item.end + i.end - item.start);
                    i.end = item.start;
                }
            }
        }
        // Drops items pushed wholly past maxValue, since only their ends were clamped above.
        items.removeIf(i -> i.start > maxValue);
        if (temp != null)
            items.add(temp);
        items.add(item);
        removeRedundancy(item);
        sort();
        EventManager.INSTANCE.firePropertyChange("CONDITION_CHANGED", null, this);
    }

    public void insertItem(int start, int end) {
        insertItem(new ConditionItem(start, end));
    }

    /**
     * The first pass drops every other item lying inside the new item, or drops the new item when
     * another one strictly contains it. The second pass finds one item that overlaps it, adds
     * their union and recurses on that union, which absorbs both and then any further neighbours.
     * It breaks because the list has changed. Both passes walk a clone so items can be removed
     * while looping.
     */
    private void removeRedundancy(ConditionItem item) {
        List<ConditionItem> clone = (ArrayList<ConditionItem>) items.clone();

        // Removing redundancy

        for (ConditionItem i : clone) {
            // Removing the item by the new item
            if (item != i) {
                if (i.start >= item.start && i.end <= item.end)
                    items.remove(i);
                else if (i.start < item.start && i.end > item.end)
                    items.remove(item);
            }
        }

        clone = (ArrayList<ConditionItem>) items.clone();

        for (ConditionItem i : clone) {
            if (item == i)
                continue;
            if (source.equals(TIMELINE)) {
                // Only i's own endpoints are tested; an i covering item whole was already handled
                // by the first pass.
                if ((i.start >= item.start && i.start <= item.end)
                        || (i.end >= item.start && i.end <= item.end)) {
                    ConditionItem unionItem = union(i, item);
                    items.add(unionItem);
                    removeRedundancy(unionItem);
                    break;
                }
            }
            else {
                // Closed ranges that only touch also merge: on battery, [0,10] and [11,20] become
                // [0,20].
                if ((i.start >= item.start && i.start <= item.end) ||
                    (i.end >= item.start && i.end <= item.end) ||
                    (i.end + 1 == item.start) ||
                    (item.end + 1 == i.start) ) {
                    ConditionItem unionItem = union(i, item);
                    items.add(unionItem);
                    removeRedundancy(unionItem);
                    break;
                }
            }
        }
    }

    private ConditionItem union(ConditionItem item1, ConditionItem item2) {
        return new ConditionItem(Math.min(item1.start, item2.start), Math.max(item1.end, item2.end));
    }

    /**
     * Clears start..end from every item: items inside are removed, items overlapping one side are
     * trimmed, and an item spanning the range is split, which ends the scan. Timeline cuts land on
     * start and end themselves, while other sources stop one short. Deleting 40..60 from battery
     * [0,100] leaves [0,39] and [61,100]. On the timeline, [0,300] minus 100..200 leaves [0,100]
     * and [200,300].
     */
    public void delete(int start, int end) {
        List<ConditionItem> clone = (ArrayList<ConditionItem>) items.clone();
        for (ConditionItem i : clone) {
            if (i.start >= start && i.end <= end)
                items.remove(i);
           else if (i.start >= start && i.start <= end)
                if (source.equals(TIMELINE))
                    i.setStart(end);
                else
                    i.setStart(end + 1);
            else if (i.end >= start && i.end <= end)
                if (source.equals(TIMELINE))
                    i.setEnd(start);
                else
                    i.setEnd(start - 1);
            else if (i.start < start && i.end > end) {
                if (source.equals(TIMELINE)) {
                    items.add(items.indexOf(i) + 1, new ConditionItem(end, i.end));
                    i.setEnd(start);
                }
                else {
                    items.add(items.indexOf(i) + 1, new ConditionItem(end + 1, i.end));
                    i.setEnd(start - 1);
                }
                break;
            }
        }
        sort();
        EventManager.INSTANCE.firePropertyChange("CONDITION_CHANGED", null, this);
    }

    /**
     * Deletes the range, shifts every later item left by its length (plus one for closed ranges),
     * then merges items that now touch. On battery [0,100], remove(40,60) leaves [0,39] and
     * [61,100], shifts the second by 21 to [40,79], and merging gives [0,79].
     */
    public void remove(int start, int end) {
        delete(start, end);

        // moving each item with (end-start) seconds left
        for (ConditionItem i : items) {
            if (i.start >= end) {
                if (source.equals(TIMELINE)) {
                    i.start -= (end - start);
                    i.end -= (end - start);
                }
                else {
                    i.start -= (end - start) + 1;
                    i.end -= (end - start) + 1;
                }
            }
        }

        List<ConditionItem> clone = new ArrayList<ConditionItem>(items);
        for (ConditionItem i : clone) {
            removeRedundancy(i);
        }

        sort();
        EventManager.INSTANCE.firePropertyChange("CONDITION_CHANGED", null, this);
    }

    public void deleteAll() {
        // Removes every item lying within the source's range, so an all-clamped list ends up empty
        // and isAllHide returns true.
        delete(minValue, maxValue);
    }

    /**
     * True when any item covers start, covers end, or lies inside start..end.
     */
    public boolean containsOn(int start, int end) {
        for (ConditionItem i : items) {
            if ( (i.start <= start && i.end > start) || (i.start < end && i.end >= end)
                    || (i.start >= start && i.end <= end) )
                return true;
        }
        return false;
    }

    /**
     * False only when a single item covers the whole range; a range covered by two adjacent items
     * still counts as having an off part.
     */
    public boolean containsOff(int start, int end) {
        for (ConditionItem i : items) {
            if ( i.start <= start && i.end >= end )
                return false;
        }
        return true;
    }

    /**
     * Returns the first item holding value, or null. On the timeline the maximum is looked up as
     * the minimum and ends are exclusive, so with [0,900] the value 900 is not found. Other
     * sources include the end.
     */
    public ConditionItem findByValue(int value) {
        for (ConditionItem i : items) {
            if (source.equals(TIMELINE)) {
                if (value == TIMELINE_MAX_VALUE)
                    value = TIMELINE_MIN_VALUE;
                if (i.start <= value && i.end > value)
                    return i;
            }
            else {
                if (i.start <= value && i.end >= value)
                    return i;
            }
        }
        return null;
    }

    /**
     * copy only ever adds entries, so this is how the set that paste replays is reset.
     */
    public void initClipboard() {
        clipboard.clear();
    }

    private void addClipboardItem(ClipboardItem item) {
        int index;
        index = 0;
        for (ClipboardItem i : clipboard) {
            if (i.start > item.start) {
                clipboard.add(index, item);
                return;
            }
            index++;
        }
        clipboard.add(item);
    }

    /**
     * Returns new items clipped to start..end and changes neither the list nor the clipboard; an
     * item ending exactly at start is skipped.
     */
    public ArrayList<ConditionItem> copy(int start, int end) {
        ArrayList<ConditionItem> retItems;
        retItems = new ArrayList<ConditionItem>();
        for (ConditionItem item : items) {
            if (item.start >= start && item.end <= end) {
                retItems.add(new ConditionItem(item.start, item.end));
            }
            else if (item.start < start && item.end > start && item.end <= end) {
                retItems.add(new ConditionItem(start, item.end));
            }
            else if (item.start >= start && item.start < end && item.end > end) {
                retItems.add(new ConditionItem(item.start, end));
            }
            else if (item.start < start && item.end > end) {
                retItems.add(new ConditionItem(start, end));
            }
        }
        return retItems;
    }

    /**
     * Clips the same way as copy(start, end), but stores the pieces in a new clipboard entry with
     * bounds made relative to copyStart. With copyStart 100, copy(100, 150, 250) over an item
     * [0,200] stores the range [50,150] holding [50,100].
     */
    public void copy(int copyStart, int start, int end) {
        if (start < 0 || end < 0)
            return;

        ClipboardItem clipboardItem = new ClipboardItem(start - copyStart, end - copyStart);
        for (ConditionItem i : items) {
            if (i.start >= start && i.end <= end) {
                clipboardItem.add(new ConditionItem(i.start - copyStart, i.end - copyStart));
            }
            else if (i.start < start && i.end > start && i.end <= end) {
                clipboardItem.add(new ConditionItem(start - copyStart, i.end - copyStart));
            }
            else if (i.start >= start && i.start < end && i.end > end) {
                clipboardItem.add(new ConditionItem(i.start - copyStart, end - copyStart));
            }
            else if (i.start < start && i.end > end) {
                clipboardItem.add(new ConditionItem(start - copyStart, end - copyStart));
            }
        }
        addClipboardItem(clipboardItem);
    }

    /**
     * Replays each entry at FramesFooter.currentValue: its range there is cleared first, then its
     * items are added back. Continuing the copy example with currentValue 1000, [1050,1150] is
     * cleared and [1050,1100] added.
     */
    public void paste() {
        if (clipboard.size() > 0) {
            for (ClipboardItem i : clipboard) {
                delete(FramesFooter.currentValue + i.start, FramesFooter.currentValue + i.end);
                for (ConditionItem j : i.items)
                    addItem(FramesFooter.currentValue + j.start, FramesFooter.currentValue + j.end);
            }
        }
    }

    /**
     * Matches the source to the editor's current mode, using name prefixes for the timeline,
     * battery and workout modes, and through setSource resets the items. Any other mode leaves the
     * condition unchanged.
     */
    public void activate() {
        ConditionalLineMode conditionMode = ConditionPart.getMode();
        if (conditionMode.toString().startsWith("TIMELINE"))
            setSource(Condition.TIMELINE);
        else if (conditionMode.toString().startsWith("BATTERY"))
            setSource(Condition.BATTERY);
        else if (conditionMode.toString().startsWith("WORKOUT"))
            setSource(Condition.WORKOUT);
        else if (conditionMode == ConditionalLineMode.TIME_12H_24H)
            setSource(Condition.HOUR_12_24);
        else if (conditionMode == ConditionalLineMode.UNIT_KM_MI)
            setSource(Condition.UNIT_KM_MI);
    }

    /**
     * Start of the first entry, the lowest start in the clipboard, or -1 when the clipboard is
     * empty.
     */
    public int getClipboardStart() {
        if (clipboard.size() > 0)
            return clipboard.get(0).start;
        return -1;
    }

    /**
     * End of the last entry in start order, or -1 when the clipboard is empty.
     */
    public int getClipboardEnd() {
        if (clipboard.size() > 0)
            return clipboard.get(clipboard.size() - 1).end;
        return -1;
    }

    /**
     * Orders by start only; List.sort is stable, so items with equal starts keep their order.
     */
    private void sort() {
        Comparator<ConditionItem> comparator = new Comparator<ConditionItem>()  {
            @Override
            public int compare(ConditionItem o1, ConditionItem o2) {
                if (o1.start < o2.start)
                    return -1;
                else if (o1.start > o2.start)
                    return 1;
                else
                    return 0;
            }
        };
        items.sort(comparator);
    }

    public boolean isVisible() {
        EditorDataSet editorDataSet = EditorDataSet.getInstance();
        return isVisible(editorDataSet.getTime(),
                         editorDataSet.getBattery(),
                         editorDataSet.getPedometer(),
                         editorDataSet.getHour12h24h(),
                         editorDataSet.getUnitKmMi());
    }

    public boolean isPreviewVisible() {
        PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        return isVisible(previewDataSet.getTime(),
                previewDataSet.getBattery(),
                previewDataSet.getPedometer(),
                previewDataSet.getHour12h24h(),
                previewDataSet.getUnitKmMi());
    }

    /**
     * With a loop, a value at or above loop.start is wrapped into the loop before lookup. The
     * timeline period is end - start, while other sources use end - start + 1. For battery with
     * loop [10,19] and battery 37, the offset is 27 % 10 = 7, so 17 is looked up. Lower values,
     * and the 12/24-hour and km/mi sources, use the plain lookup. A source matching none of the
     * cases, such as DEACTIVATED, is always visible.
     */
    public boolean isVisible(int time, int battery, int pedometer, int hour12h24h, int unitKmMi) {
        if (loop != null) {
            if (source.equals(Condition.TIMELINE) && loop.start <= time) {
                int offset = (time - loop.start) % (loop.end - loop.start);
                if (findByValue(loop.start + offset) != null)
                    return true;
                return false;
            }
            else if (source.equals(Condition.BATTERY) && loop.start <= battery) {
                int offset = (battery - loop.start) % (loop.end - loop.start + 1);
                if (findByValue(loop.start + offset) != null)
                    return true;
                return false;
            }
            else if (source.equals(Condition.WORKOUT) && loop.start <= pedometer) {
                int offset = (pedometer - loop.start) % (loop.end - loop.start + 1);
                if (findByValue(loop.start + offset) != null)
                    return true;
                return false;
            }
        }

        if (source.equals(Condition.TIMELINE)) {
            if (findByValue(time) != null)
                return true;
            else
                return false;

        }
        else if (source.equals(Condition.BATTERY)) {
            if (findByValue(battery) != null)
                return true;
            else
                return false;
        }
        else if (source.equals(Condition.WORKOUT)) {
            if (findByValue(pedometer) != null)
                return true;
            else
                return false;
        }
        else if (source.equals(HOUR_12_24)) {
            if (findByValue(hour12h24h) != null)
                return true;
            else
                return false;
        }
        else if (source.equals(UNIT_KM_MI)) {
            if (findByValue(unitKmMi) != null)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * True when the source matches the editor's current mode, using the same mapping as activate.
     */
    public boolean isActive() {
        ConditionalLineMode conditionMode = ConditionPart.getMode();
        if (source.equals(Condition.TIMELINE) && conditionMode.toString().startsWith("TIMELINE"))
            return true;
        else if (source.equals(Condition.BATTERY) && conditionMode.toString().startsWith("BATTERY"))
            return true;
        else if (source.equals(Condition.WORKOUT) && conditionMode.toString().startsWith("WORKOUT"))
            return true;
        else if (source.equals(Condition.HOUR_12_24) && conditionMode == ConditionalLineMode.TIME_12H_24H)
            return true;
        else if (source.equals(Condition.UNIT_KM_MI) && conditionMode == ConditionalLineMode.UNIT_KM_MI)
            return true;
        return false;
    }

    public boolean isAllHide() {
        if (items.size() == 0)
            return true;
        return false;
    }

    /**
     * An empty list or a set loop counts as a condition. A timeline list holding only the
     * full-range item, or a DEACTIVATED source, does not. items.get(0) is only reached after the
     * empty case has returned.
     */
    public boolean isConditionExist() {
        if (isAllHide())
            return true;
        if (loop != null)
            return true;

        ConditionItem item = items.get(0);
        if (items.size() == 1 && source.equals(Condition.TIMELINE)
                && item.start == TIMELINE_MIN_VALUE && item.end == TIMELINE_MAX_VALUE)
            return false;
        if (source.equals(Condition.DEACTIVATED))
            return false;

        return true;
    }

    /**
     * Widens each item whose bounds lie off the 15*60 grid outward onto it and re-adds it, so
     * addItem merges it over the original: [1000,1000] becomes [900,1800]. It iterates over copies
     * because addItem rewrites items.
     */
    public void removeSecondCondition() {
        List<ConditionItem> clone = new ArrayList<ConditionItem>(items.size());
        for (ConditionItem item : items)
            clone.add(new ConditionItem(item.start, item.end));

        for (ConditionItem i : clone) {
            int newStart = i.start;
            int newEnd = i.end;
            boolean remove = false;
            if (newStart % (15*60) != 0) {
                newStart = newStart - newStart % (15*60);
                remove = true;
            }
            if (newEnd % (15*60) != 0) {
                newEnd = newEnd - newEnd % (15*60) + (15*60);
                remove = true;
            }
            if (remove)
                addItem(newStart, newEnd);
        }
    }

    public ConditionItem getLoop() {
        return loop;
    }

    /**
     * Stored as given; null turns off wrapping in isVisible.
     */
    public void setLoop(ConditionItem loop) {
        this.loop = loop;
    }

    /**
     * Clips items to start..end the same way as copy(start, end) and returns new objects.
     */
    public List<ConditionItem> getConditionsInRange(int start, int end) {
        List<ConditionItem> list = new ArrayList<>();
        for (ConditionItem i : items) {
            if (i.start >= start && i.end <= end) {
                list.add(new ConditionItem(i.start, i.end));
            }
            else if (i.start < start && i.end > start && i.end <= end) {
                list.add(new ConditionItem(start, i.end));
            }
            else if (i.start >= start && i.start < end && i.end > end) {
                list.add(new ConditionItem(i.start, end));
            }
            else if (i.start < start && i.end > end) {
                list.add(new ConditionItem(start, end));
            }
        }
        return list;
    }
}
