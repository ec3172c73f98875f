/*
 * Titled "Appearance" section whose body holds one Opacity2 control at the origin, and whose
 * height is refitted to that control each time a component is set.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class Appearance2 extends PropertiesSubPart {
	Opacity2 compOpacity;
	
	public Appearance2(Composite parent, int style) {
		super(parent, style);
		
		setTitle("Appearance");
		
		compOpacity = new Opacity2(compBody, SWT.NONE);
		compOpacity.setLocation(0, 0);	

		// Exposes the opacity text field to TestBot under a fixed key.
		TestBot.INSTANCE.addControl("control.property.opacity.text", compOpacity.textOpacity);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		compOpacity.setComponent(obj);
		
		// Height = 28 pixels on top of the body + the opacity control's height, recomputed after
		// it has handled the new component.
		setHeight(28 + compOpacity.getSize().y);
	}
}
