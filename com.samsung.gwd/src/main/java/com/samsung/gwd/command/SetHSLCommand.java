/*
 * Undoable command that switches an image model's color filter on or off and sets its hue,
 * saturation and lightness. It holds both the new and the old four values, so execute and undo
 * each write a full set and then fire a properties refresh for that model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetHSLCommand extends Command {
    ModelImage obj;
    boolean oldEnabled, enabled;
    int oldHue, oldSaturation, oldLightness;
    int hue, saturation, lightness;

    public SetHSLCommand(final ModelImage obj, final boolean enabled, final int hue, final int saturation,
            final int lightness) {
        this.obj = obj;
        this.oldEnabled = obj.isFilterEnabled();
        this.oldHue = obj.getHue();
        this.oldSaturation = obj.getSaturation();
        this.oldLightness = obj.getLightness();

        this.enabled = enabled;
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    /**
     * This constructor is for callers that already hold the earlier state. old and hsl are read as
     * hue, saturation and lightness at indexes 0, 1 and 2, so each array needs at least three
     * entries or construction throws.
     */
    public SetHSLCommand(final ModelImage obj, final boolean oldFilterEnabled, final boolean enabled, final int[] old,
            final int[] hsl) {
        this.obj = obj;
        this.oldEnabled = oldFilterEnabled;
        this.oldHue = old[0];
        this.oldSaturation = old[1];
        this.oldLightness = old[2];

        this.enabled = enabled;
        this.hue = hsl[0];
        this.saturation = hsl[1];
        this.lightness = hsl[2];
    }

    @Override
    public void execute() {
        obj.setFilterEnable(enabled);
        obj.setHSL(hue, saturation, lightness);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
    }

    @Override
    public void undo() {
        obj.setFilterEnable(oldEnabled);
        obj.setHSL(oldHue, oldSaturation, oldLightness);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
