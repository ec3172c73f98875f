/*
 * Selection listener variant that receives the new selection as a String.
 */
package com.samsung.gwd.ui.customcontrols;

public interface WComboSelectionChangedListener extends SelectionChangedListener {
	public void selectionChanged(String selection);
}
