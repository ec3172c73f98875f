/*
 * Shows a read-only, resizable dialog with the text of a licenses file from the resources root.
 * action() builds a modal shell holding a wrapping StyledText, centres it on the UI shell and
 * keeps the viewer sized to the window, then reads the whole file into a string and opens the
 * dialog only after the read succeeds.
 */
package com.samsung.gwd.action.help;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.UI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class OpenSourceLicensesAction extends Action {

	private static final int WIDTH = 600;
	private static final int HEIGHT = 500;

	public OpenSourceLicensesAction() {
		this.setName("Open Source Licenses");
	}

	@Override
	protected boolean action() {
		final Shell shell = new Shell(Application.getMainShell(), SWT.PRIMARY_MODAL | SWT.TOOL
				| SWT.SHELL_TRIM);
		shell.setText("Open Source Licenses");
		shell.setData("Dialog");
		final int newProjectX = UI.getInstance().getShell().getBounds().width / 2 - 300;
		final int newProjectY = UI.getInstance().getShell().getBounds().height / 2 - 250;
		final StyledText viewer = new StyledText(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		viewer.setEditable(false);
		// The viewer stays 15 px narrower and 40 px shorter than the shell. The resize listener
		// reapplies the same margins.
		viewer.setBounds(0, 0, WIDTH - 15, HEIGHT - 40);
		shell.setBounds(newProjectX + UI.getInstance().getShell().getBounds().x, newProjectY + UI.getInstance().getShell().getBounds().y, WIDTH, HEIGHT);
		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				viewer.setBounds(0, 0, shell.getBounds().width - 15, shell.getBounds().height - 40);
			}
		});

		String textString = null;
		// If the file cannot be opened or read, the dialog is disposed unopened and the action
		// returns false.
		File file = new File(Path.RESOURCES_ROOT + "OpenSourceLicenses.txt");
		try {
			FileInputStream stream = new FileInputStream(file.getPath());
			try {
				Reader in = new BufferedReader(new InputStreamReader(stream));
				char[] readBuffer = new char[2048];
				// The file length in bytes only sets the initial capacity, and the buffer grows as
				// needed.
				StringBuffer buffer = new StringBuffer((int) file.length());
				int n;
				// read returns -1 at end of stream, which ends the loop. The reader uses the
				// platform default charset.
				while ((n = in.read(readBuffer)) > 0) {
					buffer.append(readBuffer, 0, n);
				}
				textString = buffer.toString();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				shell.dispose();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			shell.dispose();
			return false;
		}
		viewer.setText(textString);

		shell.open();
		return true;
	}

	@Override
	public boolean canExecute() {
		return true;
	}

}
