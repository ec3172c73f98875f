/*
 * Closes the current project once the user has settled any unsaved changes, then clears shared
 * editor state so nothing from the closed project stays in use. canExecute requires a current
 * project, and action relies on that, because it calls Project.getCurrent() without a null check.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPartFooter;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.ImageUtil;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;

public class CloseAction extends Action {

	public CloseAction() {
		super();
		setName("Close");
	}

	@Override
	protected boolean action() {
		// With unsaved changes, SWT.YES saves first and a failed save cancels the close, SWT.CANCEL
		// cancels outright, and any other code closes and discards the changes.
		if (Project.getCurrent().isDirty()) {
			int ret = MessagePopup.open(Application.getMainShell(), 2496, C.str.WARNING, PropertyManager
					.getString("save_changed_message"));

			if (ret == SWT.YES) {
				if (SAVE.execute() == false) {
					return false;
				}
			} else if (ret == SWT.CANCEL) {
				return false;
			}
		}

		// Image resources are released only when the project is clean, which means it was saved or
		// never changed. When the user chose to discard changes, the project is still dirty here
		// and this cleanup is skipped.
		if (Project.getCurrent().isDirty() == false) {
			ImageUtil.cleanUpResource();
		}
		
		// Dropping the clipboard contents and the drag-and-drop selection removes references to
		// the closing project's objects before the properties view and toolbar are refreshed.
		UI.clipboard.clear();
		LocalSelectionTransfer.getTransfer().setSelection(null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		ConditionPartFooter.framesFooter.stop();

		// The project is closed only after the shared UI state above has been reset.
		Project.getCurrent().closeProject();
		UI.getInstance().editor.setTitle("No project");
		return true;
	}

	@Override
	public boolean canExecute() {

		if (Project.getCurrent() == null) {
			return false;
		}
		return true;
	}

}
