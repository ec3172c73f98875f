package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;

import org.eclipse.swt.SWT;

public class ExportEncryptedProjectAction extends Action {

	public ExportEncryptedProjectAction() {
		super();
		setName("Export Encrypted Project");
	}

	@Override
	protected boolean action() {
		// Export refuses a dirty project, so the save that follows setting a password writes only
		// already-saved content.
		if (Project.getCurrent().isDirty() == true) {
			MessagePopup.open(Application.getMainShell(), SWT.OK, C.str.NOTICE, PropertyManager.getString("save_and_retry_message"));
			return false;
		}
		
		int ret = SetPasswordPopup.open(Application.getMainShell());
		// Only SWT.OK from the password popup saves; any other code ends the action and still
		// returns true.
		if (ret == SWT.OK) {
			// Mark the project dirty so that SAVE runs after the password is set
			Project.getCurrent().forceDirty();
			if (SAVE.execute() == false) {
				return false;
			} else {
				MessagePopup
						.open(Application.getMainShell(), SWT.OK, C.str.NOTICE,
								PropertyManager.getString("encryped_success_message"));
			}
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() == null)
			return false;
		
		// Disabled while the editor's inline edit text has focus.
		if(UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()){
			return false;
		}

		return true;
	}

}
