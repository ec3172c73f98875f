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
		// Flips snap.to.object; only the setting changes, the editor is not redrawn.
		Config.INSTANCE.getPreferenceStore().setValue("snap.to.object", !Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.object"));
		return null;
	}

}
