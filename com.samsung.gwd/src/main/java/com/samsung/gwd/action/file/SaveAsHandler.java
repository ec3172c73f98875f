/*
 * Saves the current project under a new folder and name chosen in a save dialog, after checking
 * that no .gwd file of that name exists and that the name is valid. It confirms a compatibility
 * notice and prepares the view for a screenshot. The screenshot and save are then posted to the UI
 * thread, and the handler pumps events until they finish before restoring the view.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.FileDialog;

public class SaveAsHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		if( Project.getCurrent() == null ) return null;

		/************************************************************************************************
		 * SAVE GWD FILE
		 ************************************************************************************************/
		FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.SAVE );
		fd.setFilterPath( Config.INSTANCE.getPreferenceStore().getString("workspace.location") );
        fd.setText("Save As");
        String[] filterExt = { "*.gwd", "*.*"};
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();

        if ( selected == null || selected.isEmpty()) return null;
        
        // ignore while a text field is being edited
        if( UI.getInstance().editor.eventFilter.getEditText() != null && 
			UI.getInstance().editor.eventFilter.getEditText().isFocusControl() ) return null;

        final String newPath = fd.getFilterPath() + File.separator;
		// The name loses ".gwd" and is reused for the duplicate check and the save; for example,
		// Face.gwd gives Face, and the check looks for Face.gwd in the chosen folder.
		final String newProjectName = fd.getFileName().replace(".gwd", "");

		// check same-name project exists already
		boolean duplicatedName = new File(newPath + newProjectName + ".gwd").exists();
		if(duplicatedName){
			Popup.openWarning("Same name project exist already, choose another name");
			return null;
		}
		
		if( Project.getCurrent().validateProjectName(newProjectName, true) == false ) return null;

		// save project
		if( Project.getCurrent() != null ){

			// The notice is skipped while the new-project dialog is open; otherwise any answer but
			// Yes cancels the save.
			if( (NewProjectHandler.compNewProject == null || NewProjectHandler.compNewProject.isDisposed()) &&
				Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "Compatibility notice", SWT.YES, "Notice", "GWD files saved by v1.3.0 or later version are not opened by v1.2.1 or before version.\r\nContinue?") != SWT.YES ){
				return null;
			}

			// Hiding the overlay and palette and forcing zoom 1.0 make the screenshot capture the
			// canvas at real size; the previous values are restored after the save.
			UI.getInstance().editor.eventFilter.setVisible(false);
			boolean palette = EditorPart.paletteActive.getVisible();
			EditorPart.paletteActive.setVisible(false);
			double oldScale = UI.getInstance().editor.graphicalViewer.getZoomScale();
			UI.getInstance().editor.graphicalViewer.setZoomScale(1.0d);

			try {
				// Screenshot and save run later on the UI thread; the loop below dispatches events
				// until the posted save has run.
				final boolean[] saved = { false };
				Application.getDisplay().asyncExec(new Runnable() {
		            @Override
		            public void run() {
		            	final String imgName = Project.getCurrent().getProjectDir()+"icon.png";
		            	saveScreenShot(imgName);	

		            	ModelComponent editingModel = Project.getCurrent().getEditingModel();
		            	if( editingModel != Project.getCurrent().getModelRoot() ) Project.getCurrent().setEditingModel(Project.getCurrent().getModelRoot());

						// A failed save is only printed; the project is still added to the recent
						// list, and the flag is still set.
						try {
							Project.getCurrent().saveProject(newPath, newProjectName);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Config.INSTANCE.addRecentProject(newPath, newProjectName, Project.getCurrent().getDeviceSpec().screenType, Project.getCurrent().isLocked());

		            	if( editingModel != Project.getCurrent().getModelRoot() ) Project.getCurrent().setEditingModel(editingModel);
		            	saved[0] = true;

		            }
				});


				// readAndDispatch runs pending events, including the posted Runnable, and sleep
				// waits whenever the event queue is empty.
				while ( !saved[0] ) {
		            if ( Application.getDisplay().readAndDispatch()){
		            } else {
		            	Application.getDisplay().sleep();
		            }
		        }
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			UI.getInstance().editor.graphicalViewer.setZoomScale(oldScale);
			UI.getInstance().editor.eventFilter.setVisible(true);
			EditorPart.paletteActive.setVisible(palette);

		}else{
			Popup.openWarning("No project to save! Please create or import Project first.");
		}

		return null;
	}

	
	/************************************************************************************************
	 * SAVE PROJECT IMAGE
	 ************************************************************************************************/
	private void saveScreenShot(String imgName) {
		// Copies a device-sized area centred in the viewer control into an image and writes it as
		// a PNG to imgName.
		File file = new File(imgName);
		int width  = Project.getCurrent().getDeviceSpec().screenWidth;
		int height = Project.getCurrent().getDeviceSpec().screenHeight;
		double scale = UI.getInstance().editor.graphicalViewer.getZoomScale();
		UI.getInstance().editor.graphicalViewer.setZoomScale(1.0d);

		Image buffer = new Image(null, width, height );
		Rectangle viewerRect = UI.getInstance().editor.graphicalViewer.getControl().getBounds();

		// This is the offset of the centred screen; for example, a 360×360 screen in an 800×600
		// control starts at x 220 and y 120.
		int x = (int) ( (viewerRect.width - width) / 2.0d);
		int y = (int) ( (viewerRect.height- height) / 2.0d);

		GC gc = new GC(UI.getInstance().editor.graphicalViewer.getControl());
		// copyArea reads the pixels already drawn in the control, so the canvas must be shown at
		// zoom 1.0 with the overlays hidden.
		gc.copyArea(buffer, x, y);
		gc.dispose();

		Image image = RM.getPluginImage("bg_build_unshow_mask.png");
		CImage cImg = new CImage(buffer);
		if( width == DeviceSpec.GEAR_S2.screenWidth && height == DeviceSpec.GEAR_S2.screenHeight ){
			// Only when the size matches DeviceSpec.GEAR_S2 is the mask's alpha data applied;
			// other sizes are saved without a mask.
			cImg.setAlphaMask(image.getImageData().alphaData);
		}

		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[]{cImg.getImage().getImageData()};

		// An existing read-only file is made writable so it can be overwritten; errors during the
		// save are only printed.
		if( file.canWrite() == false ){
			file.setWritable(true);
		}

		try {
			loader.save(imgName, SWT.IMAGE_PNG);
		} catch (Exception eReadOnly) {
			eReadOnly.printStackTrace();
		}

		// Restores the zoom it had on entry, which is the 1.0 set by the caller.
		buffer.dispose();
		UI.getInstance().editor.graphicalViewer.setZoomScale(scale);
	}
}
