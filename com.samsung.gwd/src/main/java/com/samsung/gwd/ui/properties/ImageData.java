/*
 * "Data" section with a fixed 87-pixel height, holding a right-aligned "Data Sync:" caption and a
 * combo that offers three image types. setComponent only passes the component to the superclass,
 * so the combo's selection is not updated from the component here.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class ImageData extends PropertiesSubPart {
	
	WCombo comboImageType;
	/**
	 * Combo entries, in display order.
	 */
	final String[] imageType = {"Normal Image", "Shortcut Image", "Notification Image"};
	
	public ImageData(Composite parent, int style) {
		super(parent, style);	
		
		setTitle("Data");
		// The height is fixed, not derived from the body contents.
		setHeight(87);		
		
		ShadowedLabel lblDataSync = new ShadowedLabel(compBody, SWT.NONE);
		// Caption ends at x=94, and the combo starts at x=103 on the same row (y=20, height 19).
		lblDataSync.setBounds(4, 20, 90, 19);
		lblDataSync.setText("Data Sync:");
		lblDataSync.setAlignment(SWT.RIGHT);
		lblDataSync.setFont(C.font.DEFAULT_10_REGULAR);
		lblDataSync.setForeground(RM.getColor(178, 180, 180));
		lblDataSync.setShadowLocation(0, 1);
		
		comboImageType= new WCombo(compBody, SWT.NONE);
		comboImageType.setBounds(103, 20, 121, 19);
		comboImageType.setItems(imageType);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		// Adds nothing to the superclass; no combo selection is read from or written to the
		// component.
		super.setComponent(obj);
	}
}
