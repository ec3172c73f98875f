/*
 * Base SWT shell for the main window, with placement logic; subclasses decide whether a title-bar
 * part is created. All three setShellBounds overloads funnel into the four-argument one, which
 * subclasses may override. A width of SWT.DEFAULT means "fill a monitor's client area", and a
 * negative y is pulled back to the top edge.
 */
package com.samsung.gwd;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public abstract class MainShellBasic extends Shell {

	public MainShellBasic(Display display, int style) {
		super(display, style);
	}

	public MainShellBasic(Shell shell, int style) {
		super(shell, style);

	}

	public abstract boolean createTitleBarPart();

	/**
	 * Left empty so that SWT accepts a subclass of Shell, which it otherwise rejects.
	 */
	@Override
	protected void checkSubclass() {
	}

	public void setShellBounds(int x, int y, int width, int height) {
		// Only width is tested, but the given height is replaced as well. For example, with
		// x=1920, y=0 matching a second monitor whose client area is 1920 by 1040, the bounds
		// become 1920, 0, 1920, 1040.
		if (width == SWT.DEFAULT) {
			Monitor monitor = null;
			Monitor[] monitors = Application.getDisplay().getMonitors();

			for (int i = 0; i < monitors.length; i++) {
				if (monitors[i].getBounds().x == x && monitors[i].getBounds().y == y) {
					monitor = monitors[i];
					break;
				}
			}

			// No monitor starts at the given origin, so the primary monitor's client area supplies
			// the origin and the size.
			if (monitor == null) {
				x = Application.getDisplay().getPrimaryMonitor().getClientArea().x;
				y = Application.getDisplay().getPrimaryMonitor().getClientArea().y;
				width = Application.getDisplay().getPrimaryMonitor().getClientArea().width;
				height = Application.getDisplay().getPrimaryMonitor().getClientArea().height;
			} else {
				width = monitor.getClientArea().width;
				height = monitor.getClientArea().height;
			}
		}

		// Only y is clamped; x may still be negative.
		if (y < 0)
			y = 0;

		setBounds(x, y, width, height);
	}

	public void setShellBounds(Rectangle rect) {
		setShellBounds(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Moves the shell and keeps its current size.
	 */
	public void setShellBounds(int x, int y) {
		setShellBounds(x, y, getBounds().width, getBounds().height);
	}


	public void propertyChange(PropertyChangeEvent evt) {
	}
}
