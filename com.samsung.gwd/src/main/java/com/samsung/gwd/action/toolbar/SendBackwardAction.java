package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sends the selection one layer backward among its siblings; the handler runs it as one undoable
 * step, and only when something moves.
 */
public class SendBackwardAction extends Action {

	public SendBackwardAction() {
		setName("Send Backward");
		setAccelerator(Accelerators.SEND_BACKWARD);
	}

	@Override
	protected boolean action() {
		try {
			new SendBackwardHandler().execute(null);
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
