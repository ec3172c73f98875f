/*
 * Defines an action that opens an uninstall dialog over the main shell, and is executable only
 * while a current project exists.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.dialog.uninstall.UninstallDialog;

public class UninstallAction extends Action {
	public UninstallAction() {
		setName("Uninstall");
	}
	
	@Override
	protected boolean action() {	
		UninstallDialog dialog = new UninstallDialog(Application.getMainShell());
		// The value returned by open is ignored.
		dialog.open();
		return false;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() == null) {
			return false;
		} else {
			return true;
		}
	}
}
