package com.samsung.gwd.ui.customcontrols;

/**
 * Scale calls selectionOnChanging on press and during drag, and selectionChanged on release.
 */
public interface ScaleSelectionListener {
	
	/**
	 * The value is on changing
	 * @param value Current value
	 */
	void selectionOnChanging(final int value);
	
	/**
	 * The value has changed
	 * @param oldValue Value before changed
	 * @param value Current value
	 */
	void selectionChanged(final int oldValue, final int value);
	
}
