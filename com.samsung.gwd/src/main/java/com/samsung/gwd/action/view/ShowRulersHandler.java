/*
 * Toggles show.ruler by storing the negation of its current value, then redraws the editor through
 * its event filter so the change shows at once.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowRulersHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Config.INSTANCE.getPreferenceStore().setValue("show.ruler", !Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler"));
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}
}
