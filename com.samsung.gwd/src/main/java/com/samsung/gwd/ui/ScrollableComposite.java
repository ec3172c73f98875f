/*
 * When the style has V_SCROLL or H_SCROLL, it wraps itself in a new frame composite of the same
 * style on the parent; otherwise it stays a plain child of the parent.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.utils.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ScrollableComposite extends Composite {
	private Composite frame;

	public ScrollableComposite(Composite parent, int style) {
		super(parent, style);

		if (Util.containsStyle(style, SWT.V_SCROLL) || Util.containsStyle(style, SWT.H_SCROLL)) {
			frame = new Composite(parent, style);

			setParent(frame);
		}
	}
}
