/*
 * Lays out the project tool buttons for run on device, build and upload to market in one row. Each
 * button is built from normal and dimmed images, a tooltip and an action handler. A running nextX
 * places the buttons 32 pixels apart.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

class ToolbarTools extends Composite implements PropertyChangeListener {

	ToolbarButton lblDevice;
	
	ToolbarButton lblBuild;
	
	ToolbarButton lblMarket;
	
	int nextX;
	
	public ToolbarTools(Composite parent, int style) {
		super(parent, style);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		
		// The buttons land at x 20, 52 and 84, inside the 126-pixel width the parent gives this
		// composite.
		nextX = 20;
		
		lblDevice = new ToolbarButton(this, RM.getPluginImage("icn_device_02_nor.png"), RM.getPluginImage("icn_device_02_dim.png"),
			    "Run On Device (F9)", new RunOnDeviceAction().getHandler());
		lblDevice.setLocation(nextX, 3);

		// Run on device and build are registered with TestBot under string keys; the market button
		// is not.
		TestBot.INSTANCE.addControl("control.toolbar.run.on.device", lblDevice);
		
		nextX += 32;

		lblBuild = new ToolbarButton(this, RM.getPluginImage("icn_build_nor.png"), RM.getPluginImage("icn_build_dim.png"),
			    "Build (F10)", new BuildAction().getHandler());
		lblBuild.setLocation(nextX, 3);
		
		TestBot.INSTANCE.addControl("control.toolbar.build", lblBuild);

		nextX += 32;
		
		lblMarket = new ToolbarButton(this, RM.getPluginImage("icn_market_nor.png"), RM.getPluginImage("icn_market_dim.png"),
				"Upload to Market", Action.UPLOAD.getHandler());
		lblMarket.setLocation(nextX, 3);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvt) {
		pEvt.getPropertyName();
	}

}
