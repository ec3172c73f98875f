/*
 * Top-level SWT shell with the application's default trim, whose close requests are vetoed and
 * sent to Action.QUIT instead. Only the constructors that take a Display attach that close
 * handler; the parent-shell constructor does not. The setShellBounds overloads all lead into the
 * four-argument form, which can size the window to a monitor's client area and keeps the top edge
 * on screen. Subclasses override that form and propertyChange to add their own behaviour.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.menu.TitleBarMenu;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class ShellBasic extends Shell {
    
    /**
     * Default trim: resizable and titled, with close, minimize and maximize buttons.
     */
    public ShellBasic(Display display) {
        this(display, SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX);
        
    }
    
    /**
     * Used for child shells; unlike the Display constructors it installs no close-to-quit
     * listener.
     */
    public ShellBasic(Shell shell, int style) {
        super(shell, style);
    }
    
    public ShellBasic(Display display, int style) {
        super(display, style);
        addListener();
    }
    
    private void addListener() {
        quitOnClose(this);
    }

    /**
     * Makes the shell's close go through Action.QUIT; also used for the frame (shadow) windows of
     * the custom-drawn shells.
     */
    static void quitOnClose(Shell shell) {
        shell.addListener(SWT.Close, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Vetoing the close keeps the window alive at this point, so any shutdown is left
                // to Action.QUIT.
                event.doit = false;
                Application.LOGGER.info("Close");
                Action.QUIT.execute();
            }
        });
    }
    
    @Override
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }
    
    /**
     * A width of -1 means fill a monitor. The monitor whose bounds origin equals (x, y) supplies
     * its client-area width and height, and x and y are kept. If no monitor matches, the primary
     * monitor's client area supplies position and size. For example, (1920, 0, -1, h) with a
     * second monitor at x=1920 takes that monitor's client width and height and ignores h.
     */
    public void setShellBounds(int x, int y, int width, int height) {
        if (width == -1) {
            Monitor currentMonitor = null;
            Monitor[] monitors = Application.getDisplay().getMonitors();
            for (int i = 0; i < monitors.length; i++) {
                if (monitors[i].getBounds().x == x && monitors[i].getBounds().y == y) {
                    currentMonitor = monitors[i];
                    break;
                }
            }
            if (currentMonitor == null) {
                x = Application.getDisplay().getPrimaryMonitor().getClientArea().x;
                y = Application.getDisplay().getPrimaryMonitor().getClientArea().y;
                width = Application.getDisplay().getPrimaryMonitor().getClientArea().width;
                height = Application.getDisplay().getPrimaryMonitor().getClientArea().height;
            } else {
                width = currentMonitor.getClientArea().width;
                height = currentMonitor.getClientArea().height;
            }
        }
        
        // A negative y is clamped to 0 so the title bar cannot sit above the top of the screen; x
        // is left as given.
        if (y < 0) {
            y = 0;
        }
        
        setBounds(x, y, width, height);
    }
    
    public void setShellBounds(Rectangle rect) {
        setShellBounds(rect.x, rect.y, rect.width, rect.height);
     
    }
    
    
    /**
     * Moves the shell and keeps its current size. It calls the overridable four-argument form, so
     * subclasses also see the move.
     */
    public void setShellBounds(int x, int y) {
        setShellBounds(x, y, getBounds().width, getBounds().height);
    }
    
    /**
     * Installs a TitleBarMenu as the menu bar and returns true to report that a title-bar part
     * exists.
     */
    public boolean createTitleBarPart() {
        TitleBarMenu menuBar = new TitleBarMenu(this);
        this.setMenuBar(menuBar);
        return true;
    }
    
    /**
     * Empty hook; ShellCustom overrides it to react to resizing.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        
    }
}
