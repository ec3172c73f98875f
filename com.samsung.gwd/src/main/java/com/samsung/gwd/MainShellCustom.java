/*
 * Main window made of two shells: a trim-decorated shadow shell and this shell, which is created
 * as its child. Both shells carry the title and icon. Open, minimize, full-screen and bounds calls
 * are forwarded so the two behave as one window. While a SHELL_RESIZING change reports true, the
 * shadow is made fully transparent.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MainShellCustom extends MainShellBasic {
	Shell shadowShell;

	public MainShellCustom(Display display) {
		// The parent shell must exist before the child, so it is built inline and passed up to the
		// private constructor.
		this(new Shell(display, SWT.SHELL_TRIM), SWT.SHADOW_OUT);
	}

	private MainShellCustom(Shell shell, int style) {
		super(shell, style);
		// Stored before initShell, which configures the shadow through this field.
		this.shadowShell = shell;
		initShell();
	}

	private void initShell() {
		shadowShell.setText(C.str.APPLICATION_TITLE);
		shadowShell.setImage(RM.getPluginImage("sw_icon_32px.png"));

		this.setText(C.str.APPLICATION_TITLE);
		this.setImage(RM.getPluginImage("sw_icon_32px.png"));

		// Alt+F4 on this shell goes to the same quit handler as closing the shadow.
		OsWindows.INSTANCE.setAltF4Handler(this, Action.QUIT.getHandler());
		// The shadow window's close button quits through Action.QUIT too.
		ShellBasic.quitOnClose(shadowShell);

		// Escape must not close the shell
		this.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					event.doit = false;
				}
			}
		});
	}

	@Override
	public void open() {
		// The parent is opened before its child.
		shadowShell.open();
		super.open();
	}

	@Override
	public void setMinimized(boolean val) {
		// Forwards only when the requested state differs from the parent's current state.
		if (shadowShell.getMinimized() != val) {
			shadowShell.setMinimized(val);
		}
	}

	@Override
	public boolean getFullScreen() {
		// Full-screen state is read from, and set on, the shadow shell only.
		return shadowShell.getFullScreen();
	}

	@Override
	public void setFullScreen(boolean val) {
		shadowShell.setFullScreen(val);
	}

	@Override
	public boolean createTitleBarPart() {
		return false;
	}

	@Override
	public void setShellBounds(int x, int y, int width, int height) {
		// The base computes the final rectangle, and the shadow then copies it so both frames
		// coincide.
		super.setShellBounds(x, y, width, height);
		shadowShell.setBounds(getBounds());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names are ignored. The new value must be a Boolean: a null or non-Boolean
		// value throws when it is unboxed or cast.
		if (evt.getPropertyName() == "SHELL_RESIZING") {
			boolean action = (Boolean) evt.getNewValue();
			if (action) {
				shadowShell.setAlpha(0x00);
			} else {
				shadowShell.setAlpha(0xFF);
			}
		}
	}
}
