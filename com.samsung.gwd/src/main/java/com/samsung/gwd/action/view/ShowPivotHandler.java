/*
 * Toggles the show.pivot preference in the shared Config store and then asks the editor's event
 * filter to redraw.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowPivotHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{		
		// Toggles pivot and redraws the editor so the change appears immediately.
		Config.INSTANCE.getPreferenceStore().setValue("show.pivot", !Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot"));
		// The redraw comes after setValue so that the repaint reads the flag that has just been
		// flipped.
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}
}
