/*
 * Undoable command that gives every image model in a list the same filter flag and the same hue,
 * saturation and lightness, and on undo puts back each model's own earlier settings. Those
 * settings are taken in the constructor as one snapshot object per model, index-aligned with
 * modelList. Both directions end with a multi-selection refresh event.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class SetHSLCommandMultiple extends Command {
    List<ModelComponent> modelList;
    boolean enabled;
    int hue, saturation, lightness;
    List<HSLValue> oldHSLValues;

    public SetHSLCommandMultiple(List<ModelComponent> modelList, boolean enabled, final int hue, final int saturation,
            final int lightness) {
        this.modelList = modelList;
        oldHSLValues = new ArrayList<>();
        // Every entry must be a ModelImage. Any other component type makes the cast throw
        // ClassCastException before the command exists.
        for (ModelComponent m : modelList) {
            ModelImage mImageModel = (ModelImage) m;
            oldHSLValues.add(new HSLValue(mImageModel.isFilterEnabled(), mImageModel.getHue(),
                    mImageModel.getSaturation(), mImageModel.getLightness()));
        }

        this.enabled = enabled;
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    @Override
    public void execute() {
        for (ModelComponent m : modelList) {
            ModelImage mImageModel = (ModelImage) m;
            mImageModel.setFilterEnable(enabled);
            mImageModel.setHSL(hue, saturation, lightness);
        }
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void undo() {
        // Undo walks by index, not by iterator, so model i is paired with snapshot i.
        for (int i = 0; i < modelList.size(); i++) {
            ModelImage mImageModel = (ModelImage) modelList.get(i);
            HSLValue hslValue = oldHSLValues.get(i);
            mImageModel.setFilterEnable(hslValue.filterEnabled);
            mImageModel.setHSL(hslValue.hue, hslValue.saturation, hslValue.lightness);
        }

        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", null, null);
    }

    @Override
    public void redo() {
        execute();
    }

    /**
     * Per-model snapshot of the four values that undo writes back.
     */
    private static class HSLValue {
        boolean filterEnabled;
        int hue, saturation, lightness;

        public HSLValue(boolean filterEnabled, int hue, int sat, int light) {
            this.filterEnabled = filterEnabled;
            this.hue = hue;
            this.saturation = sat;
            this.lightness = light;
        }
    }
}
