package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SnapHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Flips the snap flag itself; snap.to.grid, snap.to.object and snap.to.align are separate keys.
		Config.INSTANCE.getPreferenceStore().setValue("enable.snap", !Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
		return null;
	}


}
