package com.samsung.gwd.ui.dialog;

import static org.junit.Assert.assertSame;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.ui.popup.PopupShell;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A dialog of the main window opened over a modal popup, as the Build popup opens the certificate
 * dialogs: once it closes, the popup has the focus again, not the main window raised over it.
 */
public class DialogTest {

	@Test
	public void closingGivesTheFocusBackToTheOpenPopup() throws Exception {
		MainShellBasic main = ProgramWindow.open();
		try {
			main.open();
			Shell popup = PopupShell.getNewShell();
			PopupShell.openWithoutHolding(new Rectangle(0, 0, 300, 200));
			Display display = main.getDisplay();
			ProgramWindow.settle(display);
			Dialog dialog = new Dialog(main);
			display.timerExec(500, dialog::close);
			dialog.open();
			ProgramWindow.settle(display);
			assertSame(popup, display.getActiveShell());
		} finally {
			ProgramWindow.close(main);
		}
	}
}
