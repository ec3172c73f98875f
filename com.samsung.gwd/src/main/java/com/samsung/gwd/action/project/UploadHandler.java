/*
 * Opens the seller registration page in the system browser. On first use, if the key store lacks
 * author.p12, it offers to open the seller sign-up page instead. When no prompt is needed, or the
 * prompt is not accepted, it marks the notice as done before opening the registration page.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.popup.Popup;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class UploadHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
        Preferences node = preferences.node("upload");
            
        String noticedBefore = node.get("notice","no"); 
        
        // The certificate check runs only until the "notice" preference becomes "done".
        if(noticedBefore.equals("no"))
        {
            File certFile = new File(Path.KEY_STORE + "author.p12");
            if(!certFile.isFile())
            {
                // author가 있는지 확인
                switch(Popup.open(SWT.YES | Popup.LATER, "Notice", "To upload your Watch to the Gear store, you need to have Author certification seller. Do you want to request it now?"))
                {
                    // Only YES is handled. It opens the sign-up page and returns before the notice
                    // is recorded, so the prompt appears again next time.
                    case SWT.YES:
                    {
                        Application.LOGGER.info("Launch external browser");
                        Program.launch("http://seller.samsungapps.com/join/joinNow.as");
                        return null;
                    }
                }
            }
        }
        // Reached after a declined prompt or when no prompt was needed; either way the notice is
        // stored, so later uploads skip the certificate check.
        node.put("notice","done");
        try {
            // Flush failures are printed and ignored, and the page still opens.
            preferences.flush();
        } catch (BackingStoreException e1) {
            e1.printStackTrace();
        }

        Program.launch("http://seller.samsungapps.com/application/main.as?platform=gear&defaultLanguage=ENG#/register/info");
        return null;
    }
}
