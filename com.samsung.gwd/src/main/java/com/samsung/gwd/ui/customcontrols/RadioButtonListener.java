package com.samsung.gwd.ui.customcontrols;

/**
 * Called on each mouse release with true; not called by setSelect.
 */
public interface RadioButtonListener {
	
	/**
	 * RadioButton Listener
	 * @param selected Selected state of the RadioButton
	 */
	void selected(boolean selected);
}
