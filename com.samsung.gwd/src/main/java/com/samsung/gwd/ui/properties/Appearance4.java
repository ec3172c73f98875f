/*
 * Adds a 1-pixel dark separator line and an HSB control below the inherited opacity control, and
 * keeps the section height covering both.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class Appearance4 extends Appearance2 {
	HSB compHSB;
	
	public Appearance4(Composite parent, int style) {
		super(parent, style);
		
		CLabel lblSeparator = new CLabel(compBody, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		// The separator's top is one pixel below the opacity control's bottom edge, and it spans
		// 250 pixels.
		lblSeparator.setBounds(0, compOpacity.getSize().y+1, 250, 1);
		
		compHSB = new HSB(compBody, SWT.NONE);
		// The HSB control starts just below the separator.
		compHSB.setLocation(0, compOpacity.getSize().y+2);
		
		// Height = 28 + opacity height + 1 for the separator + HSB height.
		setHeight(28+compOpacity.getSize().y+1+compHSB.getSize().y);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		compHSB.setComponent(obj);
		// Must run after super.setComponent, which sets the height from the opacity control alone;
		// this call adds the separator and HSB heights back.
		setHeight(28+compOpacity.getSize().y+1+compHSB.getSize().y);
	}
}
