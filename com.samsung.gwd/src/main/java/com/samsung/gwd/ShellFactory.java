package com.samsung.gwd;

import org.eclipse.swt.widgets.Display;

/**
 * Makes the main shell that suits the platform: macOS keeps its native window and menu bar, the
 * other platforms get the custom-drawn window with its own title bar.
 */
public class ShellFactory {

	public static MainShellBasic createShell(Display display) {
		if (Application.isMacOS()) {
			return new MainShellDefault(display);
		}
		return new MainShellCustom(display);
	}
}
