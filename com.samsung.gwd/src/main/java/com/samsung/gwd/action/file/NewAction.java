/*
 * Starts a new project by first closing the open one, then opening the new-project dialog. If the
 * resulting project uses weather and the weather API key is not marked activated in the preference
 * store, it offers to open the API preferences page.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.newproject.NewProjectDialog;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;

import org.eclipse.swt.SWT;

public class NewAction extends Action {
	public NewAction() {
		setName("New");
		setAccelerator(Accelerators.NEW);
	}

	@Override
	protected boolean action() {
		// When a project is open and closing it returns false, the dialog is not opened and action
		// returns false.
		if (Project.getCurrent() != null && !Action.CLOSE_PROJECT.execute()) return false;

		TestBot.INSTANCE.checkpoint("checkpoint.new.project.open");
		// The project is read again after the dialog, because the checks below apply to whatever
		// project the dialog left current.
		new NewProjectDialog(Application.getMainShell()).open();

		// A new weather project needs an activated weather API key;
		// offer to open the API preferences.
		if (Project.getCurrent() != null && Project.getCurrent().isWeatherEnabled() && !Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
			// YES opens the preferences on "apis.page"; any other answer skips that, and action
			// still returns true.
			int result = MessagePopup.open(Application.getDisplay().getActiveShell(), SWT.YES | SWT.NO, C.str.WARNING, PropertyManager.getString("request_enable_3rd_party_api"));
			switch (result) {
			case SWT.YES:
				new PreferencesDialog(Application.getMainShell()).open("apis.page");
				break;
			}
		}

		return true;
	}

	@Override
	public boolean canExecute() {
		// Reports false only while the event filter's edit text exists and has focus; otherwise it
		// reports true, even with no project open.
		if (UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()) {
			return false;
		}
		return true;
	}
}
