package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ObjectHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Flips snap_object; only the setting changes, the editor is not redrawn.
		Config.INSTANCE.set("snap_object", !Config.INSTANCE.get("snap_object"));
		return null;
	}

}
