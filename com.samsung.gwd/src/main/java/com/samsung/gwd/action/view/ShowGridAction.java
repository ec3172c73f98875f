package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Toggles the "show.grid" preference, which the editor reads when it draws and moves components.
 */
public class ShowGridAction extends Action {

	public ShowGridAction() {
		setName("Show Grid");
	}

	@Override
	protected boolean action() {
		try {
			new ShowGridHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	protected boolean isSelected() {
		return Config.INSTANCE.getPreferenceStore().getBoolean("show.grid");
	}
}
