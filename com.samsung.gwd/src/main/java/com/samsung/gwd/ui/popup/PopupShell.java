/*
 * Keeps one static, application-modal tool shell. Callers create it with getNewShell, fill it with
 * content, and then show it either blocking with open or non-blocking with openWithoutHolding.
 * Both open methods act on the most recently created shell, so getNewShell must run first.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PopupShell {
    /**
     * Replaced on every getNewShell call, so earlier shells are no longer reachable through this
     * class.
     */
    private static Shell shell;
    private static int shellStyle = SWT.APPLICATION_MODAL | SWT.TOOL;
    
    public static Shell getNewShell() {
        return getNewShell(Application.getMainShell());
    }
    
    public static Shell getNewShell(Shell parent) {
        shell = new Shell(parent, shellStyle);
        // Escape traversal is cancelled, so Escape does not close the popup.
        shell.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                }
            }
        });
        return shell;
    }
    
    public static Shell getShell() {
        return shell;
    }
    
    /**
     * Blocks, pumping display events, until the current shell is disposed.
     */
    public static void open(Rectangle rect){
        openWithoutHolding(rect);
        while (shell != null && !shell.isDisposed()){
            if (!shell.getDisplay().readAndDispatch())
                shell.getDisplay().sleep();
        }
    }

    public static void openWithoutHolding(Rectangle rect){
        Rectangle mainShellRect = shell.getParent().getBounds();

        // Centres the shell on its parent. For a parent at x 100 with width 800 and a 400-wide
        // rect, x is 100 + 400 - 200 = 300. Only y is clamped at 0.
        int runDialogX = mainShellRect.x + mainShellRect.width / 2 - rect.width / 2;
        int runDialogY = mainShellRect.y + mainShellRect.height / 2 - rect.height / 2;
        if (runDialogY < 0) runDialogY = 0;
        
        shell.setBounds(runDialogX, runDialogY, rect.width, rect.height);
        shell.open();
        shell.setActive();
        // Activates the shell and raises it above sibling windows.
        shell.moveAbove(null);
    }
}
