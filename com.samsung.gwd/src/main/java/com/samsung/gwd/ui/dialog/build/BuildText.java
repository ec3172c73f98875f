package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Single-line input of the build dialog: light text on black, dimmed when disabled.
 */
class BuildText extends WStyledText {

	public BuildText(Composite parent) {
		super(parent, SWT.SINGLE);
		setFont(C.font.DEFAULT_11_REGULAR);
		setColorEnabled(RM.getColor(255, 255, 255), RM.getColor(0, 0, 0));
		setColorDisabled(RM.getColor(94, 96, 96), RM.getColor(0, 0, 0));
		setForeground(RM.getColor(255, 255, 255));
		setBackground(RM.getColor(0, 0, 0));
		setLeftMargin(8);
	}
}
