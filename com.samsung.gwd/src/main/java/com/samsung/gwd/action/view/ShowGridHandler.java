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
		// Toggles show.grid, a separate key from snap.to.grid; redraw so the change shows immediately.
		Config.INSTANCE.getPreferenceStore().setValue("show.grid", !Config.INSTANCE.getPreferenceStore().getBoolean("show.grid"));
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}
}
