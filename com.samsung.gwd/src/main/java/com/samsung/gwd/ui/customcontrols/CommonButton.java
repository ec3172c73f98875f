package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.widgets.Composite;

/**
 * The common text or icon button of the properties panel and the preference pages.
 */
public class CommonButton extends RectangleButton {

	public CommonButton(Composite parent, int style) {
		super(parent, style);
	}
}
