/*
 * Opens the in-app purchase settings dialog for the current project. canExecute allows it only
 * when a project is open and its device spec is GEAR_S3. action refuses with a compatibility
 * warning when the native viewer is enabled.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.dialog.iap.IAPDialog;
import com.samsung.gwd.ui.popup.MessagePopup;

public class IAPSettingsAction extends Action {

    public IAPSettingsAction() {
        setName("In App Purchase Settings");
    }

    @Override
    protected boolean action() {
        // native check
        if (Project.getCurrent().isNativeViewerEnabled()) {
            MessagePopup.open(Application.getMainShell(), 4128, "iap_compatibility_warning",
                              32, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
            // Returning false reports that the action did not run; no dialog is opened in this
            // case.
            return false;
        }

        new IAPDialog(Application.getMainShell()).open();

        return true;
    }

    @Override
    public boolean canExecute() {
        if (Project.getCurrent() != null && Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3)
            return true;
        return false;
    }

}
