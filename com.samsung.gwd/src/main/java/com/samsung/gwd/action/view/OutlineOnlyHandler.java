/*
 * Shows outlines without labels: show.outline is set true and show.label false, followed by a
 * redraw through the editor's event filter.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OutlineOnlyHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{		
		Config.INSTANCE.getPreferenceStore().setValue("show.outline", true);
		Config.INSTANCE.getPreferenceStore().setValue("show.label", false);
		UI.getInstance().editor.eventFilter.redraw();

		return null;
	}

}
