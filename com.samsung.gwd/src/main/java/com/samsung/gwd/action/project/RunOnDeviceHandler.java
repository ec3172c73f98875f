/*
 * Shows or hides the RunOnDevice panel in its own tool shell. If the key store has no
 * device-profile.xml, it first offers to request a distribute certificate through
 * DistributeCertificationHandler; accepting ends the command there. The static shell is reused
 * across calls, and setBounds repositions it relative to the main shell each time it is shown.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.preview.RunOnDevice;
import com.samsung.gwd.utils.EasyExecute;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class RunOnDeviceHandler extends AbstractHandler {

    public static Shell shell = null;
    public static RunOnDevice compRunOnDevice = null;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        if(UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()) 
        {
            return null;
        }
        // distribute 인증서가 있는지 확인
        File certFile = new File(Path.KEY_STORE + "device-profile.xml");
        // Missing certificate: the prompt appears only while the "notice" preference is still
        // "no".
        if(!certFile.isFile())
        {
            Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
            Preferences node = preferences.node("RunOnDeviceHandler");
            
            String noticedBefore = node.get("notice","no"); 
            
            if(noticedBefore.equals("no"))
            {
                // YES hands over to the certificate dialog without showing the panel. Any other
                // answer stores "done" so the prompt is not shown again, persists it with flush,
                // and goes on to the panel.
                switch(Popup.open(SWT.YES | Popup.LATER, "Notice", "To test your watch on your own device, you need to request Distribute certificate. Do you want to request it?"))
                {
                    case SWT.YES:
                        EasyExecute.execute(new DistributeCertificationHandler());
                        return null;
                        
                    default:
                        node.put("notice","done");
                        try {
                            // A failed flush is only printed, and the panel still opens.
                            preferences.flush();
                        } catch (BackingStoreException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }                
            }
        }
        
        {
            // A live, visible shell is hidden. A live, hidden shell falls through to be shown
            // again. A null or disposed shell is rebuilt.
            if (shell != null && !shell.isDisposed()) {
                if (shell.isVisible()) {
                    shell.setVisible(false);
                    return null;
                }
            } else {
                shell = new Shell(Application.getMainShell(), SWT.TOOL);
                compRunOnDevice = new RunOnDevice(shell, SWT.NONE);
                // setBounds reads the static shell, so it can run only after the shell has been
                // assigned.
                setBounds();
                compRunOnDevice.setBounds(0, 0, RunOnDevice.WIDTH, RunOnDevice.HEIGHT);

                shell.addListener(SWT.Traverse, new Listener() {

                    @Override
                    public void handleEvent(Event event) {
                        if (event.detail == SWT.TRAVERSE_ESCAPE) {
                            event.doit = false;
                        }
                    }
                });

                shell.open();
            }
            shell.setVisible(true);
            // Re-applying the bounds on every show keeps the panel aligned with the main shell if
            // that window has moved.
            setBounds();
        }
        return null;
    }

    /**
     * Places the shell with its right edge 70 pixels left of the UI's width, measured from the
     * main shell's x, and its top 38 pixels below the toolbar's y. It dereferences shell, so it
     * needs execute to have created the shell.
     */
    public static void setBounds() {
        shell.setBounds(Application.getMainShellBounds().x + UI.getInstance().width - RunOnDevice.WIDTH - 70,
                Application.getMainShellBounds().y + UI.getInstance().toolbar.y + 38, RunOnDevice.WIDTH, RunOnDevice.HEIGHT);
    }
}
