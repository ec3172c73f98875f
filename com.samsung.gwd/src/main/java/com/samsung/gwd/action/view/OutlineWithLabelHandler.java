/*
 * Shows outlines with labels by setting both show.outline and show.label true, then redraws
 * through the editor's event filter so the new setting is visible.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OutlineWithLabelHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Config.INSTANCE.getPreferenceStore().setValue("show.outline", true);
		Config.INSTANCE.getPreferenceStore().setValue("show.label", true);
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}

}
