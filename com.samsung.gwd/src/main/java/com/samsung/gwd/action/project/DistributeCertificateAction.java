/*
 * Menu action "Distributor Certificate" that runs DistributeCertificationHandler with a null event
 * and is enabled even when no project is open.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

public class DistributeCertificateAction extends Action {

	public DistributeCertificateAction() {
		setName("Distributor Certificate");
	}

	@Override
	protected boolean action() {
		try {
			new DistributeCertificationHandler().execute(null);
		} catch (ExecutionException e) {
			// An ExecutionException from the handler is only printed, and the action reports
			// false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}
