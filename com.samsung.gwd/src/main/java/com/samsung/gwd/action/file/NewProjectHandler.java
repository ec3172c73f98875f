/*
 * Opens the new-project dialog in its own borderless, primary-modal shell centred over the main
 * window. It does nothing while a text field has focus or while an earlier dialog is still open.
 * Any current project is closed first, and the handler stops if the user cancels the save prompt.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.newproject.NewProject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NewProjectHandler extends AbstractHandler {
	/**
	 * Holds the most recently created dialog; a non-disposed value means one is still showing, and
	 * both this handler and the save-as handler check for that.
	 */
	public static NewProject compNewProject = null;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// ignore while a text field is being edited
		if( UI.getInstance().editor.eventFilter.getEditText() != null && 
			UI.getInstance().editor.eventFilter.getEditText().isFocusControl() ) return null;

		if( compNewProject != null && compNewProject.isDisposed() == false ){
			return null;
		}
		
		if( Project.getCurrent() != null ){
			try {
				new CloseProjectHandler().execute(event);
			} catch (ExecutionException ex) {
				if( ex.getMessage() != null && ex.getMessage() == "cancel"){
					return null;
				}
			}
		}

		Shell shell = new Shell(Application.getMainShell(), SWT.NO_TRIM | SWT.PRIMARY_MODAL);
		shell.setData("Dialog");

		compNewProject = new NewProject(shell, SWT.NONE);
		compNewProject.setBackgroundMode(SWT.INHERIT_FORCE);
		compNewProject.setBounds( 0, 0, 620, 699);
		// Centres the 620×699 dialog on the main shell; for example, a shell at x 100 with width
		// 1220 gives x = 100 + (1220 − 620) / 2 = 400.
		int x = Application.getMainShellBounds().x + (Application.getMainShellBounds().width - 620) / 2;
		int y = Application.getMainShellBounds().y + (Application.getMainShellBounds().height - 699) / 2;
		shell.addListener(SWT.Traverse, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Vetoing the Escape traversal keeps Escape from closing the borderless shell.
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                }
            }
        });
		shell.setBounds(x, y, 620, 699);
		TestBot.INSTANCE.checkpoint("checkpoint.new.project.open");
		shell.open();

		return null;
	}
}
