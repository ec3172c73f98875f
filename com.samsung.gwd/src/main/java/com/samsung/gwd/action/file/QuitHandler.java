package com.samsung.gwd.action.file;

import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.RunOnDeviceHandler;
import com.samsung.gwd.utils.MoonPhaseDb;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class QuitHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		if( Project.getCurrent() != null && !Action.CLOSE_PROJECT.execute() ){
			// Cancel in the save prompt, or a failed save, aborts quitting; the config is not
			// saved and the process keeps running.
			return null;
		}

		Config.INSTANCE.saveConfig();
		MoonPhaseDb.INSTANCE.close();

		if( RunOnDeviceHandler.compRunOnDevice != null )
			RunOnDeviceHandler.compRunOnDevice.dispose();

		// Terminates the JVM; the return below is never reached.
		System.exit(0);

		return null;
	}
}
