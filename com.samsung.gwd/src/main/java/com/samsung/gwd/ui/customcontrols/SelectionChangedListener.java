package com.samsung.gwd.ui.customcontrols;

/**
 * Receives the newly selected text of a combo or list.
 */
public interface SelectionChangedListener {
	public void selectionChanged(String selection);
}
