/*
 * Main window using the platform's standard frame with a minimum size of 1140 by 800. Closing it
 * is vetoed and passed to the quit action, and its title-bar part is a TitleBarMenu set as the
 * shell's menu bar.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.menu.TitleBarMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MainShellDefault extends MainShellBasic {

	public MainShellDefault(Display display) {
		super(display, SWT.SHELL_TRIM);
		initShell();
	}

	private void initShell() {
		this.setMinimumSize(1140, 800);

		this.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The veto keeps the window open, so Action.QUIT alone decides how shutdown
				// happens.
				event.doit = false;
				Application.LOGGER.info("Close");
				Action.QUIT.execute();
			}
		});
	}

	@Override
	public boolean createTitleBarPart() {
		TitleBarMenu menuBar = new TitleBarMenu(this);
		this.setMenuBar(menuBar);
		// Returns true to report that a title-bar part was built, unlike the custom shell.
		return true;
	}


}
