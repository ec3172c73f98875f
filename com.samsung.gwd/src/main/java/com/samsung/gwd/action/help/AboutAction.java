package com.samsung.gwd.action.help;

import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Shows the About popup with the version and the legal notes.
 */
public class AboutAction extends Action {

	public AboutAction() {
		setName("About");
	}

	@Override
	protected boolean action() {
		try {
			new AboutHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}
