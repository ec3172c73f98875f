/*
 * Toggles the high-colour always-on mode of the current project. It first makes the model root the
 * editing model. It then asks the user either to add the mode, if the project has none, or to
 * remove it. Only a YES answer calls enable or disable on the project. Toolbar and properties
 * refresh events fire whatever the answer.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class AlwaysOnHighColorHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The switch to the model root happens before the prompt, so it stays in effect even when
		// the user declines.
		if (Project.getCurrent().getEditingModel() != Project.getCurrent().getModelRoot()) {
			Project.getCurrent().setEditingModel(Project.getCurrent().getModelRoot());
		}
		
		if (!Project.getCurrent().hasAODHigh()) {
			int result = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "ToolbarTools add ambient mode(High color)", SWT.YES, "Notice", "Always-on mode(High color) you created will be applied as always-on state watch face. You can modify Always on watch based on this created one. Do you want to continue?\r\n\r\nFor more detail about always on mode, visit\r\nhttps://developer.ixvanix.org/design/wearable/watch-face");
			switch(result) {
			// Any result other than YES, including NO, leaves the project unchanged.
			case SWT.YES:
				Project.getCurrent().enableAmbientHighColorMode();
				break;
				
			default:
				break;
			}
		} else {
			int result = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "ToolbarTools remove ambient mode(High color)", SWT.YES, "Notice", "Always on mode(High color) that you created will be removed, default Always on mode watch will be provided. Do you want to continue?");
			switch(result) {
			case SWT.YES:
				Project.getCurrent().disableAmbientHighColorMode();
				break;
				
			default:
				break;
			}
		}
		
		// Refresh toolbar.
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		// Refresh properties.
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
		
		return null;
	}
}
