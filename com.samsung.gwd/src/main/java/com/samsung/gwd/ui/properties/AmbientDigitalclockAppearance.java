/*
 * Builds the properties section titled Appearance, which stacks a Font sub-panel, a separator line
 * and an AmbientColorBody inside compBody. setComponent hands the selected component to both
 * sub-panels.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class AmbientDigitalclockAppearance extends PropertiesSubPart {

	Font compFont;
	AmbientColorBody compColor;

	/**
	 * Create the composite.
	 */
	public AmbientDigitalclockAppearance(Composite parent, int style) {
		super(parent, style);
		setHeight(222);
		setTitle("Appearance");

		// nextY is the running top offset: each child is placed at it, and it then grows by that
		// child's height.
		int nextY = 0;

		compFont = new Font(compBody, 0);
		compFont.setLocation(0, nextY);

		nextY += compFont.getBounds().height;

		CLabel lblSeparator = new CLabel(compBody, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(49, 48, 54));
		// The separator is 290 wide and 1 high, with the same background and foreground color, so
		// it shows as a solid line.
		lblSeparator.setBounds(0, nextY, 290, 1);

		lblSeparator.setForeground(RM.getColor(49, 48, 54));

		// This skips the one-pixel separator, so the color panel starts just below it.
		nextY++;

		compColor = new AmbientColorBody(compBody, 0);
		compColor.setLocation(0, nextY);

		nextY += compColor.getBounds().height;
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// super.setComponent runs first, then both sub-panels get the same component.
		compFont.setComponent(obj);
		compColor.setComponent(obj);
	}

}
