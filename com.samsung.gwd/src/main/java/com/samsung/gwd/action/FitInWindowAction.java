package com.samsung.gwd.action;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;

/**
 * Zooms so the device screen's height fits the canvas, less the ruler when it is shown, with a
 * small margin.
 */
public class FitInWindowAction extends Action {

	public FitInWindowAction() {
		setName("Fit in Window");
		setAccelerator(Accelerators.FIT_IN_WINDOW);
	}

	@Override
	protected boolean action() {
		int height = UI.getInstance().editor.graphicalViewer.getControl().getBounds().height;
		if (Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler")) {
			height -= 30;
		}
		double scale = (double) height / (double) Project.getCurrent().getDeviceSpec().screenHeight - 0.02;
		UI.getInstance().editor.graphicalViewer.setZoomScale(scale);
		return true;
	}

	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null;
	}
}
