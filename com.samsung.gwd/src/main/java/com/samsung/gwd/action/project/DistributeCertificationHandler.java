/*
 * Opens the distribute-certificate dialog over the main shell and returns null; RunOnDeviceHandler
 * runs this handler when the user agrees to request a certificate.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.dialog.certification.DistributeCertificationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DistributeCertificationHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        new DistributeCertificationDialog(Application.getMainShell()).open();
        return null;
    }

}
