/*
 * Custom-drawn main window made of two shells: a native trimmed parent shell with the title, icon
 * and close button, and this borderless child shell. The child decides the geometry, and
 * setShellBounds copies its final bounds onto the parent. open, minimize and full-screen calls are
 * forwarded to the parent. Alt+F4 on the child and the parent's close both go to Action.QUIT, and
 * Escape traversal is vetoed.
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

public class ShellCustom extends ShellBasic{

    /**
     * The trimmed parent shell; setShellBounds keeps it at the same bounds as this shell.
     */
    Shell shadowShell;
    public ShellCustom(Display display) {
        this(new Shell(display, SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX), SWT.NO_TRIM);
    }
    
    public ShellCustom(Shell shell, int style) {
        super(shell, style);
        this.shadowShell = shell;
        
        shadowShell.setText(C.str.APPLICATION_TITLE);
        shadowShell.setImage(RM.getPluginImage("sw_icon_32px.png"));
        
        setText(C.str.APPLICATION_TITLE);
        setImage(RM.getPluginImage("sw_icon_32px.png"));
        OsWindows.INSTANCE.setAltF4Handler(this, Action.QUIT.getHandler());
        // The shadow window's close button quits through Action.QUIT too.
        ShellBasic.quitOnClose(shadowShell);
        // Vetoing Escape traversal stops SWT from closing this shell when Escape is pressed.
        addListener(SWT.Traverse, new Listener() {
            
            @Override
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                }
            }
        });
    
    }
    
    /**
     * Opens the native parent before this child.
     */
    public void open() {
        shadowShell.open();
        super.open();
    }
    
    public void setMinimized(boolean minimized){
        // Forwarded only when the requested state differs from the shadow's current state.
        if (shadowShell.getMinimized() != minimized) {
            shadowShell.setMinimized(minimized);
        }
    }
    
    /**
     * Full-screen state is read from and written to the parent, not this borderless shell.
     */
    public boolean getFullScreen(){
        return shadowShell.getFullScreen();    
    }
    
    public void setFullScreen(boolean fullScreen){
        shadowShell.setFullScreen(fullScreen);
    }
    
    /**
     * Unlike ShellBasic, no TitleBarMenu is installed; returning false tells callers that no
     * title-bar part exists.
     */
    public boolean createTitleBarPart() {
        return false;
    }
    
    /**
     * The superclass resolves the bounds first (monitor fill and the y clamp). The parent
     * therefore copies the final rectangle rather than the raw arguments.
     */
    public void setShellBounds(int x, int y, int width, int height) {
        super.setShellBounds(x, y, width, height);
        shadowShell.setBounds(this.getBounds());
    }
    
    
    /**
     * While a resize is reported as in progress, the parent is made fully transparent (alpha 0).
     * It is restored to opaque 255 when the resize ends.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName() == "SHELL_RESIZING") {
            boolean resizing = (boolean)evt.getNewValue();
            Application.LOGGER.info("TEST KM: " + resizing);
            if (resizing) {
                shadowShell.setAlpha(0);
            } else {
                shadowShell.setAlpha(255);
            }
        }
    }
}
