/*
 * Lets the user pick an image file, copies it into the project's folder under
 * BuildConfig.PATH_XML, and then swaps it into the first selected component if that component is a
 * ModelImage. The folder the user last browsed is kept in Path.INSTANCE so the next dialog opens
 * there. A failed copy ends the handler before any swap command is issued.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SwapImageCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class SwapImageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.SINGLE);
		
		if( Path.INSTANCE.lastOpenedImageFolder != null ) fd.setFilterPath(Path.INSTANCE.lastOpenedImageFolder);
		
        fd.setText("Open");
        String[] filterExt = { "*.png", "*.*"};
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        
        // This is recorded even when the dialog is cancelled, so the next dialog reopens where the
        // user stopped browsing.
        Path.INSTANCE.lastOpenedImageFolder = fd.getFilterPath();

        if ( selected != null && selected.isEmpty() == false ) {
	        for (String strFile : fd.getFileNames()) {
	        	File src = new File( fd.getFilterPath()+ "/", strFile );
	        	String destFolder = Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_XML;
				File dir = new File(destFolder);
				// mkdir creates only the last folder level; a SecurityException is printed and the
				// handler carries on.
				if( dir.isDirectory() == false ){
					try {
						dir.mkdir();
					} catch (SecurityException ex) {
						ex.printStackTrace();
					}
				}

				String image_path = destFolder + File.separator + strFile;
				File dest = new File(image_path);

				// A missing source file shows a warning, and any other I/O error is only printed;
				// both end the handler without swapping.
				if( Project.getCurrent().getProjectDir() != null ){
					try{
						// save image file
						ImageUtil.dirCopy(src, dest);
					} catch (FileNotFoundException ex) {
						Popup.openWarning("File not found : \r\n" + src.getAbsolutePath());
						return null;
					} catch (IOException ex) {
						ex.printStackTrace();
						return null;
					}
				}

				// swap images
				List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();
				// Only the first selected component is considered, and it receives the destination
				// folder and file name separately.
				if( selectList != null ){
					ModelComponent obj = selectList.get(0);
					if( obj instanceof ModelImage ){
						Project.getCurrent().execute( new SwapImageCommand( (ModelImage)obj, destFolder, strFile ) );
					}
				}
	        }
        }

		return null;
	}
}
