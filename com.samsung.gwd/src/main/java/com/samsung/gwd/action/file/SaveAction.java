package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupID;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class SaveAction extends Action {

	public SaveAction() {
		super();
		setName("Save");
		setAccelerator(Accelerators.SAVE);
	}

	@Override
	protected boolean action() {
		
		// Counts condition items over the direct children of the normal root only.
		int cntCondition = 0;
		for (ModelComponent component : Project.getCurrent().getNormalRoot().getChildren()) {
			cntCondition += component.getCondition().items.size();
		}
		
		// 30000 or more only warns; the save still goes ahead.
		if (cntCondition >= 30000) {
			MessagePopup.openWarning(String.format("The number of conditions are too big.(%d), This may cause failure to build project. Please reduce condition size", cntCondition));
		}
		
		int ret = MessagePopup
				.open(Application.getMainShell(),
						SWT.OPEN | SWT.YES | SWT.NO,
						PopupID.NOTICE_VERSION_COMP, SWT.YES, C.str.NOTICE,
						PropertyManager.getString("save_action_warning_popup_message"));
		// Any code other than SWT.YES returns false without saving.
		if (ret == SWT.YES) {
			try {
				Project.getCurrent().saveScreenShot();
				// ExecutionException is rethrown so the outer catch turns it into false; any other
				// exception here is printed and the action returns false, while one from
				// saveScreenShot is printed and the action still returns true.
				try{
					Project.getCurrent().saveProject();
				} catch (ExecutionException e1) {
					throw e1;
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			} catch (ExecutionException e2) {
				return false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} else {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean canExecute() {
		// Enabled only for an open, dirty project while no inline edit text has focus.
		if (Project.getCurrent() == null || 
				Project.getCurrent().isDirty() == false ||
				(UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl())) {
			return false;
		}

		return true;
	}

}
