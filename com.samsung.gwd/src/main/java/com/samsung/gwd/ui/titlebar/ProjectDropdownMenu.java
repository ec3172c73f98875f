/*
 * Builds the title bar's project drop-down menu and keeps each item's enabled and checked state in
 * step with the action behind it. Items appear in the order they are added. The two
 * field-initialized entries come first, and the constructor then adds the rest between separators.
 * updateItems later reads each action's canExecute and the current project to refresh the items.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.test.TestBot;

import org.eclipse.swt.widgets.Composite;

class ProjectDropdownMenu extends AbstractDropdownMenu {

	private static final String TEXT_ALWAYS_ON_MODE = "Always-on state";

	// Menu Items
	DropdownMenuItem2 itemRunOnDevice = addItem2(Action.RUN_ON_DEVICE.getName(), Accelerators.translate(Action.RUN_ON_DEVICE.getAccelerator()), Action.RUN_ON_DEVICE.getHandler());
	DropdownMenuItem2 itemBuild = addItem2(Action.BUILD.getName(), Accelerators.translate(Action.BUILD.getAccelerator()), Action.BUILD.getHandler());
	DropdownMenuItem itemUpload;
	DropdownMenuItem4 itemIAP;
	DropdownMenuItem itemAuthorCertification;
	DropdownMenuItem itemDistributeCertification;
	DropdownMenuItem4 itemAlwaysOnMode;
	DropdownMenuItem itemUninstall;
	
	public ProjectDropdownMenu(Composite parent, int style) {
		super(parent, style);
		addSeparator();
		itemUpload = addItem(Action.UPLOAD.getName(), Action.UPLOAD.getHandler());
		itemIAP = addItem4(Action.IAP_SETTINGS.getName(), Action.IAP_SETTINGS.getHandler());
		itemIAP.setInfo("Supporting Device" + "\r\n" + "- Tizen version 2.3.2.3 or higher");
		TestBot.INSTANCE.addControl("control.menu.project.iap", itemIAP);
		itemAuthorCertification = addItem(Action.AUTHOR_CERTIFICATE.getName(), Action.AUTHOR_CERTIFICATE.getHandler());
		itemDistributeCertification = addItem(Action.DISTRIBUTE_CERTIFICATE.getName(), Action.DISTRIBUTE_CERTIFICATE.getHandler());
		addSeparator();
		itemAlwaysOnMode = addItem4(TEXT_ALWAYS_ON_MODE, Action.AOD_HIGH.getHandler());
		itemUninstall = addItem(Action.UNINSTALL.getName(), Action.UNINSTALL.getHandler());
		
	}

	@Override
	protected void updateItems() {
		// Both checks need a current project; with none, the always-on item is disabled and
		// unchecked without calling hasAODHigh on null.
		itemAlwaysOnMode.setEnabled(Project.getCurrent() != null && Action.AOD_HIGH.canExecute());
		itemAlwaysOnMode.setSelect(Project.getCurrent() != null && Project.getCurrent().hasAODHigh());
		itemRunOnDevice.setEnabled(Action.RUN_ON_DEVICE.canExecute());
		itemBuild.setEnabled(Action.BUILD.canExecute());
		itemUpload.setEnabled(Action.UPLOAD.canExecute());
		itemIAP.setEnabled(Action.IAP_SETTINGS.canExecute());
		itemIAP.setSelect(false);
		itemUninstall.setEnabled(Action.UNINSTALL.canExecute());
	}

}
