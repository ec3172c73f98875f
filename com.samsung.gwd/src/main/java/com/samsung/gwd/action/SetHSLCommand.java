/*
 * Undoable command that sets an image's color filter: whether it is on, plus hue, saturation and
 * lightness values. The old values are read from the image in the constructor, so undo restores
 * the state from when the command was built.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * 
 * command for setting color filter
 * 
 */

public class SetHSLCommand extends Command {

	ModelImage	obj;
	boolean		enabled;
	int			hue;
	int			saturation;
	int			lightness;
	boolean		oldEnabled;
	int			oldHue;
	int			oldSaturation;
	int			oldLightness;

	public SetHSLCommand(ModelImage obj, boolean enabled, int hue, int saturation, int lightness) {
		this.obj = obj;
		// The old state is captured here, at construction, so any change to the image between
		// building and executing is lost on undo.
		this.oldEnabled = obj.isFilterEnabled();
		this.oldHue = obj.getHue();
		this.oldSaturation = obj.getSaturation();
		this.oldLightness = obj.getLightness();

		this.enabled = enabled;
		this.hue = hue;
		this.saturation = saturation;
		this.lightness = lightness;
	}

	public void execute() {
		// The flag and the three values are applied together, so a disabled filter still gets the
		// new hue, saturation and lightness.
		obj.setFilterEnable(enabled);
		obj.setHSL(hue, saturation, lightness);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

	}

	public void undo() {
		obj.setFilterEnable(oldEnabled);
		obj.setHSL(oldHue, oldSaturation, oldLightness);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
	}

	public void redo() {
		// Redo applies the values given to the constructor again and does not read the image.
		execute();
	}

}
