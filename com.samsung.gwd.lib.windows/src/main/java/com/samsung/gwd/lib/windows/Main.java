/*
 * Windows-only SWT helpers that route an Alt+F4 close of a shell to a command handler instead of
 * closing it, and read or set font weight through the native font record that FontData wraps.
 */
package com.samsung.gwd.lib.windows;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class Main {

	public void setAltF4Handler(final Shell shell, final AbstractHandler handler) {
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// Only intercept close requests while Alt and F4 are held down
				if (OS.GetKeyState(OS.VK_MENU) < 0 && OS.GetKeyState(OS.VK_F4) < 0) {
					// Clearing doit keeps the shell open, so closing is left to the handler.
					event.doit = false;
					shell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							if (handler != null) {
								try {
									// The handler gets a null event, so it must not read one.
									handler.execute(null);
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}

	public int getFontWeight(FontData fontData) {
		return fontData.data.lfWeight;
	}

	public FontData createFontData(String name, int height, int style, int weight) {
		FontData fontData = new FontData(name, height, style);
		// The constructor takes no weight, so it is written afterwards.
		fontData.data.lfWeight = weight;
		return fontData;
	}

	public void setStyle(FontData fontData, int style) {
		// setStyle resets the weight, so keep the explicit one
		int weight = fontData.data.lfWeight;
		fontData.setStyle(style);
		fontData.data.lfWeight = weight;
	}

}
