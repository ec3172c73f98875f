/*
 * Sends the user to an external seller registration page in the system browser. A preference flag
 * under the "upload" node records whether the author-certificate notice was already handled. While
 * the flag is "no" and no author.p12 exists in the key store directory, a notice offers to open a
 * sign-up page instead. Otherwise the flag is set to "done", flushed, and the registration page
 * opens.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.File;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class UploadAction extends Action {

    public UploadAction() {
        setName("Upload");
    }

    @Override
    protected boolean action() {

        Preferences prefs = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
        Preferences subNumberNode = prefs.node("upload");
        String notice = subNumberNode.get("notice", "no");

        if (notice.equals("no")) {

            File certfile = new File(Path.KEY_STORE + "author.p12");

            if (!certfile.isFile()) {
                // Only a YES answer diverts to the sign-up page and returns false without setting
                // the flag, so the notice appears again next time; any other answer falls through
                // to the registration page.
                switch (MessagePopup.open(SWT.YES | SWT.ABORT, C.str.NOTICE,
                                          PropertyManager.getString("requset_author_cert"))) {
                    case SWT.YES:
                        Application.LOGGER.info("Launch external browser");
                        Program.launch("http://seller.samsungapps.com/join/joinNow.as");
                        return false;
                }
            }
        }

        // The flag is also written when the certificate exists, so later runs skip the certificate
        // check entirely.
        subNumberNode.put("notice", "done");

        try {
            // Flushing persists the flag; a failure is only printed and the page still opens.
            prefs.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }

        String url = "http://seller.samsungapps.com/application/main.as?platform=gear&defaultLanguage=ENG#/register/info";
        Program.launch(url);
        return true;
    }

    @Override
    public boolean canExecute() {
        if (Project.getCurrent() != null) {
            return true;
        }
        return false;
    }

}
