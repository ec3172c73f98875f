/*
 * A PasswordPopup in NEW mode, titled for encrypted export. When it closes with OK, it sets the
 * current project's password from the new-password field before the base close runs. The static
 * open returns the popup's result.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Project;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.PasswordPopup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

class SetPasswordPopup extends PasswordPopup {
	public SetPasswordPopup(Shell parent) {
		super(parent, PropertyManager.getString("export_encrypted_project"), NEW);
	}

	@Override
	public void close() {
		if (getResult() == SWT.OK) {
			Project.getCurrent().setPassword(getNewPasswdView().getText());
		}

		super.close();
	}

	public static int open(Shell parent) {
		SetPasswordPopup popup = new SetPasswordPopup(parent);
		return popup.open();
	}
}
