/*
 * Asks the user to confirm grouping in a warning popup and, only on OK, executes a GroupCommand
 * over the current project's selected children through the project. canExecute enables it only
 * when more than one child is selected and the model being edited is not itself a group.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.GroupCommand;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.MessagePopup;

import org.eclipse.swt.SWT;

public class GroupAction extends Action {
	private static final String POPUP_TEXT_PART1 = PropertyManager.getString("edit_menu_group_popup");

	public GroupAction() {
		setName("Group");
		setAccelerator(Accelerators.GROUP);
	}

	@Override
	protected boolean action() {
		// Any result other than SWT.OK, such as dismissing the popup, leaves the model unchanged,
		// and action still returns true.
		int rtn = MessagePopup.open(Application.getMainShell(), SWT.OPEN | SWT.OK, "Two components will be grouped", SWT.OK, PropertyManager.getString("warning"),
				POPUP_TEXT_PART1);
		switch (rtn) {
		case SWT.OK:
			Project.getCurrent().execute(new GroupCommand(Project.getCurrent().getSelectedChildren()));
			break;
		}

		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && Project.getCurrent().getSelectedChildren().size() > 1 &&
				!(Project.getCurrent().getEditingModel() instanceof ModelGroup)) {
			return true;
		}

		return false;
	}
}
