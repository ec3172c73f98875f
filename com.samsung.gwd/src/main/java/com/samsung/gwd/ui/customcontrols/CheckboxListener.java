package com.samsung.gwd.ui.customcontrols;

/**
 * Told the new state each time the user toggles a Checkbox; not called by setSelected.
 */
public interface CheckboxListener {
	public void changed(boolean checked);
}
