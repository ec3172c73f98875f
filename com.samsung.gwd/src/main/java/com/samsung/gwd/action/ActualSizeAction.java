/*
 * Sets the editor's graphical viewer zoom to a scale of 1 through the shared Action entry points,
 * and is usable only while a project is open.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;

/**
 * Zooms the canvas back to 100%.
 */
public class ActualSizeAction extends Action {

	public ActualSizeAction() {
		setName("Actual Size");
		setAccelerator(Accelerators.ACTUAL_SIZE);
	}

	@Override
	protected boolean action() {
		UI.getInstance().editor.graphicalViewer.setZoomScale(1);
		return true;
	}

	@Override
	public boolean canExecute() {
		// execute runs action only while this is true, and a menu item built with no project open
		// starts disabled.
		return Project.getCurrent() != null;
	}
}
