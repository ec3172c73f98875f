/*
 * SetPasswordPopup.open returns only once the popup closes, so the checks are queued with
 * asyncExec and run inside its event loop. They find the confirmation field by its TestBot id and
 * fill both fields through simulated key releases. If Enter left the popup open, they close it so
 * that open can return. Setup opens the program window and a new project, and teardown closes them
 * in reverse order.
 */
package com.samsung.gwd.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.dialog.certification.CertificationText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The password popup of Export Encrypted Project, which asks for the new password twice. */
public class ExportEncryptedProjectTest {

	private MainShellBasic shell;
	private Project project;

	@Before
	public void setUp() throws Exception {
		shell = ProgramWindow.open();
		project = Project.createProject();
		project.newProject("locked" + System.nanoTime(), DeviceSpec.GEAR_S3);
	}

	@After
	public void tearDown() throws Exception {
		project.closeProject();
		ProgramWindow.close(shell);
	}

	@Test
	public void enterWithAnUnmatchedConfirmationKeepsThePopupOpen() throws Exception {
		final boolean[] openAfterEnter = new boolean[1];
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				CertificationText confirm = (CertificationText) TestBot.INSTANCE.getControl("control.password.confirm.text");
				Shell popup = confirm.getShell();
				// label and field of the new password, then those of the confirmation
				type((CertificationText) confirm.getParent().getChildren()[1], "secret12");
				type(confirm, "secret13");
				// For "\r", type adds no text and only fires a key release carrying Enter's
				// character.
				type(confirm, "\r");
				// Recorded before any closing, so the flag shows whether Enter itself dismissed
				// the popup.
				openAfterEnter[0] = !popup.isDisposed();
				if (!popup.isDisposed()) {
					// Closing the popup by hand ends open, which must then report SWT.CANCEL.
					popup.close();
				}
			}
		});
		int ret = SetPasswordPopup.open(shell);
		assertTrue("Enter closed the popup although the passwords differ", openAfterEnter[0]);
		assertEquals(SWT.CANCEL, ret);
	}

	/** Types the text into the field, each character released as a key. */
	private static void type(CertificationText field, String text) {
		// The key listeners are notified on the wrapper's first child, its input control.
		Control input = field.getChildren()[0];
		for (char c : text.toCharArray()) {
			if (c != '\r') {
				// Each character is appended before its KeyUp fires, so every release sees the
				// text as it stands after that key.
				field.setText(field.getText() + c);
			}
			Event key = new Event();
			key.character = c;
			input.notifyListeners(SWT.KeyUp, key);
		}
	}
}
