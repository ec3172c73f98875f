package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Brings the selection one layer forward among its siblings; the handler runs it as one undoable
 * step, and only when something moves.
 */
public class BringForwardAction extends Action {

	public BringForwardAction() {
		setName("Bring Forward");
		setAccelerator(Accelerators.BRING_FORWARD);
	}

	@Override
	protected boolean action() {
		try {
			new BringForwardHandler().execute(null);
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
