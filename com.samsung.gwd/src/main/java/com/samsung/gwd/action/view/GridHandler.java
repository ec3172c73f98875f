/*
 * Inverts the snap.to.grid preference in the shared Config store each time it runs, reading the
 * current value first, so two runs restore the starting value.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GridHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Flips snap.to.grid; unlike the display toggles, no redraw is triggered.
		Config.INSTANCE.getPreferenceStore().setValue("snap.to.grid", !Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.grid"));
		// Always returns null.
		return null;
	}
}
