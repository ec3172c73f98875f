package com.samsung.gwd.ui.popup;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A plain ProgressBar subclass that adds no behavior.
 */
public class ProgressPopup extends ProgressBar {
	public ProgressPopup(Composite parent, int style) {
		super(parent, style);
	}

	// SWT refuses subclasses of its widgets unless this check is lifted.
	@Override
	protected void checkSubclass() {
	}
}
