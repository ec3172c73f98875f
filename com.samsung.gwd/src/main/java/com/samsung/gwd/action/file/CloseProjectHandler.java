/*
 * Closes the current project after deciding whether to save it, then resets shared UI state. It
 * clears the clipboard, replaces the Battery % and Steps % condition tabs with a Timeline tab,
 * asks listeners to refresh properties and toolbar, and stops the frames footer. closeProject runs
 * only after those steps, and the editor title then becomes "No project".
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionPartFooter;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.ImageUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class CloseProjectHandler  extends AbstractHandler {
	/**
	 * When true, a dirty project triggers a save prompt; when false, the project is saved without
	 * asking.
	 */
	boolean popup = true;
	public CloseProjectHandler() {
		popup = true;
	}

	public CloseProjectHandler(boolean popup) {
		this.popup = popup;
	}
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		if( popup == false ){
			new SaveHandler().execute(event);
		}
		
		if( popup == true && Project.getCurrent() != null && Project.getCurrent().isDirty() ) {
			int answer = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | SWT.CANCEL | Popup.WARNING, "Warning", "Save changes?");
	
			if (answer == SWT.YES) new SaveHandler().execute(event);
			else if (answer == SWT.CANCEL ) {
				// Cancel is reported as an ExecutionException with the message "cancel", which the
				// new and open handlers check to abort their own work.
				throw new ExecutionException("cancel");
			}	
 		}

		// Resources are cleaned up only when nothing is unsaved, so answering No, which leaves the
		// project dirty, skips the cleanup.
		if( Project.getCurrent().isDirty() == false ){
			ImageUtil.cleanUpResource();
		}
		
		// Clear clipboard info
		UI.clipboard.clear();
		
		// Delete condition tabs
		ConditionPart.conditionTabs.removeTab( "Battery %" );
		ConditionPart.conditionTabs.removeTab( "Steps %" );

		// add default timeline
		ConditionPart.conditionTabs.addNewTab( "Timeline" );

		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		ConditionPartFooter.framesFooter.stop();
		
		// Closing comes after the views are refreshed; it drops the project's model trees.
		if( Project.getCurrent() != null ) Project.getCurrent().closeProject();

		UI.getInstance().editor.setTitle("No project");

		return null;
	}
}
