package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.RunOnDeviceHandler;
import com.samsung.gwd.utils.MoonPhaseDb;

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
		if (Project.getCurrent() != null && !CLOSE_PROJECT.execute())
			return false;

		Config.INSTANCE.saveConfig();
		MoonPhaseDb.INSTANCE.close();

		if (RunOnDeviceHandler.compRunOnDevice != null)
			RunOnDeviceHandler.compRunOnDevice.dispose();

		System.exit(0);
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}
