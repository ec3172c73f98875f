/*
 * Menu action "Author Certificate" that runs AuthorCertificationHandler with a null event and is
 * enabled even when no project is open.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

public class AuthorCertificateAction extends Action {

	public AuthorCertificateAction() {
		setName("Author Certificate");
	}

	@Override
	protected boolean action() {
		try {
			new AuthorCertificationHandler().execute(null);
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
