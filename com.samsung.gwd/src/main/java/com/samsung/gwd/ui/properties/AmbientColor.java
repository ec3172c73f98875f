package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Appearance section of the always-on root for components without text: the ambient colour
 * swatches alone.
 */
class AmbientColor extends PropertiesSubPart {
	AmbientColorBody compColor;

	public AmbientColor(Composite parent, int style) {
		super(parent, style);
		setTitle("Appearance");

		compColor = new AmbientColorBody(compBody, SWT.NONE);
		compColor.setLocation(0, 0);

		setHeight(TITLE_HEIGHT + compColor.getBounds().height);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compColor.setComponent(obj);
	}
}
