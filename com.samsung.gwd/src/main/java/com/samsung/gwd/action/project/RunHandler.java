/*
 * Toggles the preview run window. If the preview is running, it is stopped. Otherwise any stale
 * preview and its shell are disposed, and a new borderless tool shell is built, sized to the
 * device screen, centred on the main shell and opened. BuildHandler also reads the static compRun
 * and stops a running preview before it captures.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.preview.Preview;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RunHandler extends AbstractHandler {

    public static Preview compRun = null;
    Shell shell;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {        
        if(UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()) 
        {
            return null;
        }
        if (Project.getCurrent() == null) {
            return null;
        }
        if (compRun != null) {
            if (compRun.isRunning()) {
                compRun.stopRun();
                return null;
            } else {
                // A stopped preview is discarded together with its shell so that a new one can be
                // created below.
                if(!compRun.isDisposed()){
                    compRun.dispose();
                    if(!shell.isDisposed()) {
                        shell.dispose();
                    }
                } 
            }
        }
        shell = new Shell(Application.getMainShell(), SWT.TOOL | SWT.NO_TRIM);
        compRun = new Preview(shell, SWT.NONE);
        // The height is 478 pixels plus the device spec's screen height; the width is the fixed
        // run-window width.
        compRun.setBounds(0, 0, C.dim.RUN_WINDOW_WIDTH, 478 + Project.getCurrent().getDeviceSpec().screenHeight);
        compRun.startRun();
        Rectangle mainShellRect = Application.getMainShellBounds();
        // Centres the window on the main shell. For example, a main shell at x 100 with width 1200
        // and a run width of 400 gives x = 100 + 600 - 200 = 500.
        int x = mainShellRect.x + (mainShellRect.width/2) - (C.dim.RUN_WINDOW_WIDTH/2);
        int y = mainShellRect.y + (mainShellRect.height /2) - (compRun.getBounds().height/2);
        // The top edge is clamped so the window never starts above the display's client area.
        if(y < Application.getDisplay().getClientArea().y) { //caution: y position uses relative position.
            y = Application.getDisplay().getClientArea().y;
        }
        shell.setBounds(x,y,C.dim.RUN_WINDOW_WIDTH, compRun.getBounds().height);
        
        // Escape traversal is cancelled so the key does not close the tool shell.
        shell.addListener(SWT.Traverse, new Listener() {
            
            @Override
            public void handleEvent(Event event) {
                if(event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                }
            }
        });
        shell.open();
        return null;
    }

}
