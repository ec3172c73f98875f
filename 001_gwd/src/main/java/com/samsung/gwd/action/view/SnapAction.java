package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;

/**
 * Toggles the "enable.snap" preference, which the editor reads when it draws and moves components.
 */
public class SnapAction extends Action {

	public SnapAction() {
		setName("Snap");
	}

	@Override
	protected boolean action() {
		Config.INSTANCE.getPreferenceStore().setValue("enable.snap", !Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	protected boolean isSelected() {
		return Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap");
	}
}
