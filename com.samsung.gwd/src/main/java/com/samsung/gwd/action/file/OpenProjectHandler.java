/*
 * After the user confirms, closes the current project, then shows a file dialog for a .gwd file
 * and passes its folder and base name to ImportProjectHandler. The dialog runs through asyncExec
 * on the UI display, so it opens only after this handler has returned. The chosen folder is
 * remembered in Path.INSTANCE for the next time.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.Popup;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class OpenProjectHandler extends AbstractHandler {
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// ignore while a text field is being edited
		if( UI.getInstance().editor.eventFilter.getEditText() != null && 
			UI.getInstance().editor.eventFilter.getEditText().isFocusControl() ) return null;

		if( Project.getCurrent() != null ){
			int answer = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO, "Notice", "Close current project?" );
			// Any answer other than Yes keeps the current project open.
			if( answer != SWT.YES ) return null;

			if( Project.getCurrent() != null ){
				try {
					new CloseProjectHandler().execute(event);
				} catch (ExecutionException ex) {
					if( ex.getMessage() != null && ex.getMessage() == "cancel"){
						return null;
					}
				}
			}
		}
		
		UI.getInstance().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {

            	FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.OPEN);

				if( Path.INSTANCE.lastOpenedImportFolder != null ) fd.setFilterPath(Path.INSTANCE.lastOpenedImportFolder);

		        fd.setText("Open");
		        String[] filterExt = { "*.gwd", "*.*"};
		        fd.setFilterExtensions(filterExt);
		        String selected = fd.open();
		        Path.INSTANCE.lastOpenedImportFolder = fd.getFilterPath();
		        
		        if ( selected == null || selected.isEmpty()) return;
		        		
		        final String path = fd.getFilterPath();
		        // The name still carries its suffix here; it is stripped when handed on, so
		        // Watch.gwd becomes Watch.
		        final String name = fd.getFileName();
		        
		        // This rejects a name without the .gwd suffix, such as a file picked through the
		        // *.* filter, and also a path that does not exist.
		        if(!name.endsWith(".gwd") || !new File(path + File.separator + name).exists()){
		        	Popup.openWarning(String.format("%s is not a valid project", path + File.separator + name));
		        	return;
		        }
	        
				// The import asks for the password of an encrypted project and reports a failed load
				// itself.
				new ImportProjectHandler(path, name.replace(".gwd", "")).execute(event);

            }
		});

		return null;
	}
}
