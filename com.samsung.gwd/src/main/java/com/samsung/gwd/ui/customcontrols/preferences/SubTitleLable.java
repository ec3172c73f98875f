/*
 * Sets up a shadowed label for preference subtitles with the same colour, font and shadow as
 * ContentLabel, but the text alpha is left unchanged.
 */
package com.samsung.gwd.ui.customcontrols.preferences;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import org.eclipse.swt.widgets.Composite;

public class SubTitleLable extends ShadowedLabel {

	public SubTitleLable(Composite parent, int style) {
		super(parent, style
				, true
				);

		setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		setFont( C.font.DEFAULT_11_REGULAR );

		setShadowAlpha(51);
		setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		setShadowLocation(0, 1);
	}

}
