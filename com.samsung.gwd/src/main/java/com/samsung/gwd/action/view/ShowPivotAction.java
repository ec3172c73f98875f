/*
 * Keyboard-accelerated action that runs ShowPivotHandler with a null event and shows its checked
 * state from the stored preference.
 */
package com.samsung.gwd.action.view;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Toggles the "show.pivot" preference, which the editor reads when it draws and moves components.
 */
public class ShowPivotAction extends Action {

	public ShowPivotAction() {
		setName("Show Pivot");
		setAccelerator(Accelerators.SHOW_PIVOT);
	}

	@Override
	protected boolean action() {
		try {
			new ShowPivotHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		// Always enabled, because it needs no open project or selection.
		return true;
	}

	@Override
	protected boolean isSelected() {
		// Read from the preference store on each call, so the checked state follows the stored
		// value rather than any field of this action.
		return Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot");
	}
}
