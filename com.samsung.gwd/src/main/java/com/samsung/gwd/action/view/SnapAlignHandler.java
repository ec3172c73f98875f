/*
 * Inverts the snap.to.align preference in the shared Config store on each run, so two runs return
 * it to its starting value.
 */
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
		// Flips snap.to.align; no redraw, as only a setting changes.
		Config.INSTANCE.getPreferenceStore().setValue("snap.to.align", !Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.align"));
		// The handler always returns null.
		return null;
	}

}
