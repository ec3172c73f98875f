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
		// Flips the snap flag itself; snap_grid, snap_object and snap_align are separate keys.
		Config.INSTANCE.set("snap",  !Config.INSTANCE.get("snap"));
		return null;
	}


}
