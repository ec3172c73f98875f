/*
 * Holds the single in-app purchase settings button. Its tooltip is the action's name, and its
 * enabled state is set again each time a project opens.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

public class ToolbarToolsIap extends Composite implements PropertyChangeListener {

	ToolbarButton lblIap;
	
	public ToolbarToolsIap(Composite pParent, int pStyle) {
		super(pParent, pStyle);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);

	     lblIap = new ToolbarButton(this, RM.getPluginImage("icn_iap_nor.png"), RM.getPluginImage("icn_iap_dim.png"), Action.IAP_SETTINGS.getName(), Action.IAP_SETTINGS.getHandler());
	     lblIap.setLocation(18, 3);
	}

	// In-app purchase settings are only available for Gear S3 projects
	@Override
	public void propertyChange(PropertyChangeEvent pEvt) {
		if (pEvt.getPropertyName() == "project.opened") {
			// Evaluated only on project.opened, so the button keeps its last state until another
			// project opens; the check reads the device spec of Project.getCurrent().
			lblIap.setEnabled(Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3);
		}
	}

}
