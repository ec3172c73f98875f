/*
 * Toggles a tool window for running the watch face on a device, after a one-time prompt about a
 * missing distributor certificate. The shell and its RunOnDevice content are kept in static fields
 * and created only when absent or disposed. Later calls hide a visible window or show and
 * reposition a hidden one.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.preview.RunOnDevice;

import java.io.File;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class RunOnDeviceAction extends Action {
	static public Shell shell;
	static public RunOnDevice compRunOnDevice;

	public RunOnDeviceAction() {
		setName("Run On Device");
		setAccelerator(SWT.F9);
	}

	@Override
	protected boolean action() {
		File cert = new File(Path.KEY_STORE + "distributor.p12");
		if (!cert.exists()) {
			// The "notice" value is "no" until the user declines once; after that "done" is stored
			// and flushed, so the prompt is not shown again.
			Preferences pref = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
			Preferences node = pref.node("RunOnDeviceHandler");
			String value = node.get("notice", "no");
			if (value.equals("no")) {
				switch (MessagePopup.open(SWT.ABORT | SWT.YES, C.str.NOTICE, PropertyManager.getString("requset_dist_cert"))) {
				case SWT.YES:
					// Opening the certificate action ends this call without showing the window.
					DISTRIBUTE_CERTIFICATE.execute();
					return false;
				default:
					node.put("notice", "done");
					try {
						pref.flush();
					} catch (BackingStoreException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// A new shell is needed on first use or after the previous one was disposed, for example
		// when the user closed it.
		if (shell == null || shell.isDisposed()) {
			shell = new Shell(Application.getMainShell(), SWT.TOOL);

			compRunOnDevice = new RunOnDevice(shell, SWT.NONE);
			setBounds();
			// The width of 255 matches the width used in setBounds().
			compRunOnDevice.setBounds(0, 0, 255, RunOnDevice.HEIGHT);

			// ignore the Escape key so the window is not closed by it
			shell.addListener(SWT.Traverse, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.TRAVERSE_ESCAPE) {
						event.doit = false;
					}
				}
			});
			shell.open();
		} else {
			// A second press while the window is visible just hides it.
			if (shell.isVisible()) {
				shell.setVisible(false);
				return true;
			}
		}

		shell.setVisible(true);
		setBounds();
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && (UI.getInstance().editor.eventFilter.getEditText() == null || !UI.getInstance().editor.eventFilter.getEditText().isFocusControl()))
			return true;
		else
			return false;
	}

	/**
	 * Places the window at the right of the main shell. For example, with the shell at x 100 and a
	 * UI width of 1200, x = 100 + 1200 - 255 - 70 = 975; y is 38 below the toolbar's y.
	 */
	public static void setBounds() {
		shell.setBounds(Application.getMainShellBounds().x + UI.getInstance().width - 255 - 70,
				Application.getMainShellBounds().y + UI.getInstance().toolbar.y + 38, 255, RunOnDevice.HEIGHT);
	}
}
