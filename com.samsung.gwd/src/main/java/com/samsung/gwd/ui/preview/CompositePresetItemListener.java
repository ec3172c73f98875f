package com.samsung.gwd.ui.preview;

import java.io.IOException;

import org.eclipse.swt.widgets.Control;

/**
 * Told when a device row of the run-on-device list is pressed.
 */
public interface CompositePresetItemListener {
	void onItemPressed(Control obj) throws IOException;
}
