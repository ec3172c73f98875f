package com.samsung.gwd.action.file;

import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.project.RunOnDeviceHandler;
import com.samsung.gwd.utils.MoonPhaseDb;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class QuitHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		if( Project.getCurrent().isActiveProject()){
			try {
				new CloseProjectHandler().execute(event);
			} catch (ExecutionException ex) {
				// Cancel in the save prompt aborts quitting; the config is not saved and the
				// process keeps running.
				if( ex.getMessage() != null && ex.getMessage() == "cancel"){
					return null;
				}
			}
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
