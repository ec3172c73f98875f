/*
 * A command handler that opens the file/folder chooser: execute makes a fresh ModelBundle and
 * DialogControlListeners, which resets the static listener support, builds the chooser at 647x545
 * on a new popup shell and opens that shell at the chooser's bounds. setData lets other code
 * replace the static bundle, and getSelectedFiles copies the bundle's list into an array.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.popup.PopupShell;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

// Opens the file/folder chooser dialog
public class DialogOpenAction extends AbstractHandler {

	/**
	 * Static, so setData and execute both replace the bundle that getSelectedFiles reads.
	 */
	public static ModelBundle mBundle;
	DialogControlListeners mListeners;

	public static CompositeFileFolderChooser compFileFolderChooser;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		mBundle = new ModelBundle();
		mListeners = new DialogControlListeners();
		compFileFolderChooser = new CompositeFileFolderChooser(
				PopupShell.getNewShell(), SWT.NONE);
		compFileFolderChooser.setBounds(0, 0, 647, 545);
		PopupShell.open(compFileFolderChooser.getBounds());

		return null;
	}

	public static void setData(ModelBundle bundle) {
		mBundle = bundle;
		System.out.println("DialogOpenAction :: setData called.....");
	}
	
	public File[] getSelectedFiles(){
			// Returns whatever bundle execute or setData stored last.
			File allFiles[] = mBundle.getList().toArray(new File[mBundle.getList().size()]);
			return allFiles;
	}

}
