/*
 * Extends the Appearance section with a one-pixel separator and an HSB control stacked below the
 * opacity control. It redoes that layout each time models are set, because the opacity control's
 * height may change then.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class Appearance3 extends Appearance {
	HSB compHSB;
	/**
	 * Field initializers run after the superclass constructor, so compBody already holds the body
	 * created there.
	 */
	CLabel lblSeparator = new CLabel(compBody, SWT.NONE);

	public Appearance3(Composite parent, int style) {
		super(parent, style);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		// With an opacity height of 40, the separator sits at y 41 and the HSB control at y 42.
		lblSeparator.setBounds(0, compOpacity.getSize().y + 1, 250, 1);

		compHSB = new HSB(compBody, SWT.NONE);
		compHSB.setLocation(0, compOpacity.getSize().y + 2);

		setHeight(28 + compOpacity.getSize().y + 1 + compHSB.getSize().y);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compHSB.setComponent(obj);
		lblSeparator.setBounds(0, compOpacity.getSize().y + 1, 250, 1);
		compHSB.setLocation(0, compOpacity.getSize().y + 2);
		setHeight(28 + compOpacity.getSize().y + 1 + compHSB.getSize().y);
	}

	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		compHSB.setComponents(modelList);
		lblSeparator.setBounds(0, compOpacity.getSize().y + 1, 250, 1);
		compHSB.setLocation(0, compOpacity.getSize().y + 2);
		setHeight(28 + compOpacity.getSize().y + 1 + compHSB.getSize().y);
	}

}
