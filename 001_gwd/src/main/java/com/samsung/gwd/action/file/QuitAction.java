package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Quits through QuitHandler: the open project is closed first, and a cancelled save prompt keeps
 * the program running.
 */
public class QuitAction extends Action {

	public QuitAction() {
		super();
		setName("Quit");
		setAccelerator(Accelerators.QUIT);
	}

	@Override
	protected boolean action() {
		try {
			new QuitHandler().execute(null);
		} catch (ExecutionException e) {
			Application.LOGGER.error("quit failed", e);
		}
		// Reached only when quitting was cancelled.
		return false;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}
