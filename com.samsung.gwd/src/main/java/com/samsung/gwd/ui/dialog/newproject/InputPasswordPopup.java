/*
 * Prompts for a password and closes only once the entry is accepted or the prompt is dismissed.
 * With an OK result, close() rejects empty text with a warning and otherwise passes the text to
 * the listener; the static open builds the popup and returns the inherited open's result.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PasswordPopup;

import org.apache.commons.ssl.ProbablyBadPasswordException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class InputPasswordPopup extends PasswordPopup {
	public interface PasswordListener {
		public void passwordInput(String passwd) throws ProbablyBadPasswordException;
	}
	PasswordListener passwordListener;
	
	public InputPasswordPopup(Shell parent, PasswordListener passwordListener) {
		super(parent, PropertyManager.getString("input_project_password"), SWT.NONE);
		this.passwordListener = passwordListener;
	}
	
	@Override
	public void close() {
		if( getResult() == SWT.OK )
		{
			if(getCurrentPasswdView().getText().isEmpty())
			{
				MessagePopup.openWarning("Please input password");
				return;
			}
			else if(passwordListener != null){
				try {
					passwordListener.passwordInput(getCurrentPasswdView().getText());
				} catch (ProbablyBadPasswordException e) {
					// Returning here skips super.close(), so a ProbablyBadPasswordException from
					// the listener leaves the popup open for another try.
					MessagePopup.openWarning(getShell(), "Wrong password.");
					return;
				}
			}
		}
		super.close();
	}
	
	public static int open(Shell parent, PasswordListener passwordListener)
	{
		InputPasswordPopup popup = new InputPasswordPopup(parent, passwordListener);
		return popup.open();
	}
}
