package com.samsung.gwd.customwidgets;

/**
 * Callback that receives the newly selected combo text.
 */
public interface WComboSelectionChangedListener {
	public void selectionChanged(String selection);
}
