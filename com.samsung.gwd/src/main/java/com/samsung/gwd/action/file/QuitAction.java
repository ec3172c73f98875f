package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Closes the open project, saves the settings and ends the program. Cancelling the save prompt
 * keeps the program running.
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
