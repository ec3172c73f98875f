/*
 * Sets up a shadowed label for preferences text: the normal preferences colour, DEFAULT_11_REGULAR
 * font, text alpha 128, and a shadow with alpha 51 at location (0, 1).
 */
package com.samsung.gwd.ui.customcontrols.preferences;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import org.eclipse.swt.widgets.Composite;

public class ContentLabel extends ShadowedLabel {

	public ContentLabel(Composite parent, int style) {
		super(parent, style, true);
		
		setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		setFont(C.font.DEFAULT_11_REGULAR);

		setAlpha(128);
		setShadowAlpha(51);
		setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		setShadowLocation(0, 1);
	}

}
