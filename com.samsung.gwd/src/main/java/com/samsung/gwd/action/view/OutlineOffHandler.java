/*
 * Hides both outlines and labels by clearing show.outline and show.label, then redraws through the
 * editor's event filter so the change appears at once.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OutlineOffHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Config.INSTANCE.getPreferenceStore().setValue("show.outline", false);
		Config.INSTANCE.getPreferenceStore().setValue("show.label", false);
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}


}
