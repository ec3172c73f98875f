package com.samsung.gwd.action.view;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Toggles the "show.ruler" preference, which the editor reads when it draws and moves components.
 */
public class ShowRulerAction extends Action {

	public ShowRulerAction() {
		setName("Show Rulers");
	}

	@Override
	protected boolean action() {
		try {
			new ShowRulersHandler().execute(null);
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
		return Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler");
	}
}
