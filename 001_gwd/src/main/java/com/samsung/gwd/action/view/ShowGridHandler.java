package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowGridHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{		
		// Toggles grid, a separate key from snap_grid; redraw so the change shows immediately.
		Config.INSTANCE.set("grid", !Config.INSTANCE.get("grid"));
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}
}
