package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SnapAlignHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Flips snap_align; no redraw, as only a setting changes.
		Config.INSTANCE.set("snap_align", !Config.INSTANCE.get("snap_align"));
		return null;
	}

}
