/*
 * Toggles the show.axis preference by reading its current boolean and storing the opposite, then
 * redraws through the editor's event filter.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowCoordinateAxisHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{		
		Config.INSTANCE.getPreferenceStore().setValue("show.axis", !Config.INSTANCE.getPreferenceStore().getBoolean("show.axis"));
		UI.getInstance().editor.eventFilter.redraw();
		
		return null;
	}
}
