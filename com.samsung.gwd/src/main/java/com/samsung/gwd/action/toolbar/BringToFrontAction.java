package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Brings the selection to the front of its siblings; the handler runs it as one undoable
 * step, and only when something moves.
 */
public class BringToFrontAction extends Action {

	public BringToFrontAction() {
		setName("Bring to Front");
		setAccelerator(Accelerators.BRING_TO_FRONT);
	}

	@Override
	protected boolean action() {
		try {
			new BringToFrontHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null && !Project.getCurrent().getSelectedChildren().isEmpty();
	}
}
