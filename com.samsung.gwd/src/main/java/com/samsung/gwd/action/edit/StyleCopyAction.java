/*
 * Stores a clone of the single selected component, created against ModelRoot.DUMMY, in
 * UI.Styleclipboard. canExecute allows this only when exactly one component is selected and it is
 * not a group, which is what makes the get(0) in action valid.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.UI;

public class StyleCopyAction extends Action {
	public StyleCopyAction() {
		setName("Style Copy");
		setAccelerator(Accelerators.STYLE_COPY);
	}

	@Override
	protected boolean action() {
		UI.Styleclipboard = Project.getCurrent().getSelectedChildren().get(0).createClone(ModelRoot.DUMMY);
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && Project.getCurrent().getSelectedChildren().size() == 1 && !(Project.getCurrent().getSelectedChildren().get(0) instanceof ModelGroup)) {
			return true;
		}

		return false;
	}
}
