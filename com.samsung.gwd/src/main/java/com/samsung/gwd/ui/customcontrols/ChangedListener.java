package com.samsung.gwd.ui.customcontrols;

/**
 * Receives a changed value, e.g. the progress percent of a transfer.
 */
public interface ChangedListener {
	public void changed(long value);
}
