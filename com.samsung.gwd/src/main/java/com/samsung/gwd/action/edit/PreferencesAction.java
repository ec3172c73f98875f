/*
 * Preferences menu action with no accelerator that opens a PreferencesDialog on the main shell,
 * passing null to open; it is always enabled.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Application;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;

/**
 * Opens the preferences on the page viewed last.
 */
public class PreferencesAction extends Action {

	public PreferencesAction() {
		setName("Preferences");
	}

	@Override
	protected boolean action() {
		// The action reports true without looking at any result from the dialog.
		new PreferencesDialog(Application.getMainShell()).open(null);
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}
