package com.samsung.gwd.ui.preview;

import org.eclipse.swt.widgets.Composite;

/**
 * The run-on-device panel that also looks for watches over Bluetooth: it starts the DirectBT
 * helper at once, whose discoveries appear as Bluetooth rows of the list.
 */
public class RunOnBtDevice extends RunOnDevice {

	public RunOnBtDevice(Composite parent, int style) {
		super(parent, style);
		launchDirectBtExe();
	}
}
