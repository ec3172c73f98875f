package com.samsung.gwd.test;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the test window (Ctrl+T). There is one window: closing hides it, so its test tree and
 * listeners stay. In CI mode (-autotest=start) the test cases start at once.
 */
public class TestHandler extends AbstractHandler {
	private static Shell shell;
	private static TestWindow window;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (shell == null || shell.isDisposed()) {
			shell = new Shell(Application.getMainShell(), SWT.SHELL_TRIM | SWT.MODELESS);
			shell.setText("Test");
			window = new TestWindow(shell, SWT.NONE);
			shell.addListener(SWT.Close, new Listener() {
				@Override
				public void handleEvent(Event e) {
					e.doit = false;
					shell.setVisible(false);
				}
			});
			shell.setSize(TestWindow.WIDTH, TestWindow.HEIGHT);
		}
		shell.open();

		if (TestBot.INSTANCE.getCIStatus() && !window.isTesting())
			EventManager.INSTANCE.firePropertyChange("test.start", null, null);
		return null;
	}
}
