/*
 * Properties section titled Appearance that stacks a Font2 control, a one-pixel separator and an
 * Opacity2 control. It keeps the opacity control's font type flag in step with the font control's
 * TrueType radio button.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class DigitalClockAppearance extends PropertiesSubPart {
	Font2 compFont;
	Opacity2 compOpacity;

	public DigitalClockAppearance(Composite parent, int style) {
		super(parent, style);
		setTitle("Appearance");
		int posY = 0;

		// Font
		compFont = new Font2(compBody, SWT.NONE);
		compFont.setLocation(0, posY);
		posY += compFont.getBounds().height;

		// Separator
		CLabel lblSeparator = new CLabel(compBody, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(49, 48, 54));
		// The separator is placed at a fixed y of 28 + 81 = 109, not at posY.
		lblSeparator.setBounds(0, 28 + 81, 250, 1);
		lblSeparator.setForeground(RM.getColor(49, 48, 54));
		posY++;

		// Opacity
		compOpacity = new Opacity2(compBody, SWT.NONE);
		compOpacity.setLocation(0, posY);
		posY += compOpacity.getSize().y;

		setSize(250, posY);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compFont.setComponent(obj);
		compOpacity.setComponent(obj);
		// Height is recomputed after binding, since both child controls may resize.
		setSize(250, compFont.getBounds().height + 1 + compOpacity.getSize().y);
		// setFontType receives true when the TrueType radio is not selected and false when it is.
		if (!compFont.radioTruetypeFont.isSelected()) {
			compOpacity.setFontType(true);
		} else {
			compOpacity.setFontType(false);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Re-syncs the flag whenever the section becomes visible; hiding it leaves the flag
		// unchanged.
		if (visible) {
			if (!compFont.radioTruetypeFont.isSelected()) {
				compOpacity.setFontType(true);
			} else {
				compOpacity.setFontType(false);
			}
		}
	}
}
