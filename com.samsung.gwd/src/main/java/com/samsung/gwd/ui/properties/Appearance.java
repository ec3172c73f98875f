/*
 * Properties section titled Appearance that holds a single Opacity control at the top of its body
 * and forwards each selected model, or list of models, to it after the base class has taken it.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class Appearance extends PropertiesSubPart {
	Opacity compOpacity;

	public Appearance(Composite parent, int style) {
		super(parent, style);
		setTitle("Appearance");
		int posY = 0;
		compOpacity = new Opacity(compBody, SWT.NONE);
		compOpacity.setLocation(0, posY);
		TestBot.INSTANCE.addControl("control.property.opacity.text", compOpacity.textOpacity);
		// The section height is the opacity control's height plus 28 pixels.
		setHeight(28 + compOpacity.getSize().y);
	}
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compOpacity.setComponent(obj);
	}

	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		compOpacity.setComponents(modelList);
	}

}
