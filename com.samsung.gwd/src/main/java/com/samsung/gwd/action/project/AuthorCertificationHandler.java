/*
 * Opens the author certification dialog parented on the main shell and returns null once the
 * dialog's open call returns.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.dialog.certification.AuthorCertificationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AuthorCertificationHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        new AuthorCertificationDialog(Application.getMainShell()).open();
        return null;
    }
}
