package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sends the selection to the back of its siblings; the handler runs it as one undoable
 * step, and only when something moves.
 */
public class SendToBackAction extends Action {

	public SendToBackAction() {
		setName("Send to Back");
		setAccelerator(Accelerators.SEND_TO_BACK);
	}

	@Override
	protected boolean action() {
		try {
			new SendToBackHandler().execute(null);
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
