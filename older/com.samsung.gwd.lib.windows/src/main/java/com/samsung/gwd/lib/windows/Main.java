/*
 * Stops Alt+F4 from closing a shell on Windows and runs a handler in its place, leaving every
 * other kind of close alone. It also reads a font's weight directly from the native Windows font
 * data behind a FontData.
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

/** Access methods to the windows library. */
public class Main {
  /** Cancels closing the shell by Alt+F4 and runs the handler instead. */
  public void setAltF4Handler(
      final Shell shell, final AbstractHandler handler) {
    shell.addListener(
        SWT.Close,
        new Listener() {
          @Override
          public void handleEvent(Event event) {
            // GetKeyState is negative while a key is down, so both Alt and F4 must be held. Closes
            // from the title bar or from code pass this check and go ahead.
            if (OS.GetKeyState(OS.VK_MENU) < 0
                && OS.GetKeyState(OS.VK_F4) < 0) {
              // This vetoes the close. With a null handler the shell still stays open and nothing
              // runs.
              event.doit = false;
              shell.getDisplay()
                  .syncExec(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (handler != null) {
                            try {
                              // The handler receives a null ExecutionEvent, so it must not rely on
                              // the event.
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

  /** @return the lfWeight of the underlying LOGFONT struct. */
  public int getFontWeight(final FontData fontData) {
    // This reads the Windows-specific lfWeight field of the FontData.
    return fontData.data.lfWeight;
  }
}
