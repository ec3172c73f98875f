/*
 * Saves the current project when the save command runs, after a chain of early exits and warnings.
 * It does nothing while an inline text editor has focus or when the open project has no unsaved
 * changes. It warns when there is no project, or when the normal root's children hold 30000 or
 * more conditions in total. It may also ask the user to confirm a compatibility notice. It then
 * writes an icon.png screenshot of the editor into the project directory and saves with the model
 * root as the editing model. Afterwards it restores the previous editing model and pumps UI events
 * until the project reports itself clean.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class SaveHandler extends AbstractHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	    
	    // Leaves the command alone while in-place text editing has focus, so the save shortcut
	    // does not act mid-edit.
	    if (UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()) return null;

	    if (Project.getCurrent() != null && !Project.getCurrent().isDirty()) return null;

	    if (Project.getCurrent() == null) {
	        Popup.openWarning("No project to save! Please create or import Project first.");
	        return null;
	    }
	    
	    int condCount = 0;
	    // Sums condition items over every direct child of the normal root; for example, three
	    // children with 100, 200 and 29700 items give 30000, which triggers the warning.
	    for (ModelComponent obj: Project.getCurrent().getNormalRoot().getChildren()) {
	    	condCount += obj.getCondition().items.size();
	    }
	    
	    // The warning is informational only; the save still goes ahead afterwards.
	    if (condCount >= 30000) {
	    	Popup.openWarning(String.format("The number of conditions are too big.(%d), This may cause failure to build project. Please reduce condition size", condCount));
	    }
	        
	    // The notice is skipped while the new-project composite is alive and not disposed.
	    if (NewProjectHandler.compNewProject == null || NewProjectHandler.compNewProject.isDisposed()) {
            int result = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "Compatibility notice", SWT.YES, "Notice", "GWD files saved by v1.3.0 or later version are not opened by v1.2.1 or before version.\r\nContinue?");
            switch(result) {
            // Choosing NO aborts the save by throwing; any other result falls through and saving
            // proceeds.
            case SWT.NO:
                throw new ExecutionException("cancel");
            }
        }

        try {
            StringBuilder sb = new StringBuilder();
            // The file name is appended by plain concatenation, so a project directory of "/p/"
            // yields "/p/icon.png".
            sb.append(Project.getCurrent().getProjectDir());
            sb.append("icon.png");
            String imgName = sb.toString();
            saveScreenShot(imgName);
            
            ModelComponent editingModel = Project.getCurrent().getEditingModel();
            // The reference is captured before switching so the same editing model can be put back
            // once saving ends.
            if (editingModel != Project.getCurrent().getModelRoot()) {
                Project.getCurrent().setEditingModel(Project.getCurrent().getModelRoot());
            }
            
            boolean saved = false;
            // Save failures are caught here so that the editing model is still restored below;
            // saved stays false, which skips the wait loop.
            try {
                Project.getCurrent().saveProject();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (editingModel != Project.getCurrent().getModelRoot()) {
                Project.getCurrent().setEditingModel(editingModel);
            }
            
            // Keep the UI responsive until the saved project is no longer dirty.
            while(saved && Project.getCurrent().isDirty()) {
                // readAndDispatch returns false when no events are queued, and sleep then blocks
                // until the next event arrives.
                if (!Application.getDisplay().readAndDispatch()) Application.getDisplay().sleep();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return null;
	}
	
	/**
	 * Renders the editor at 100% zoom into a PNG at imgName, then restores the user's zoom level.
	 */
	private void saveScreenShot(final String imgName) {
	    File file = new File(imgName);

	    double scale = UI.getInstance().editor.graphicalViewer.getZoomScale();
	    UI.getInstance().editor.graphicalViewer.setZoomScale(1f);

	    Image image = RM.getPluginImage("bg_build_unshow_mask.png");
	    Image imageScreen = UI.getInstance().editor.getViewerScreenImage(); 
	    CImage cImg = new CImage(imageScreen);
	    // The raw viewer image is released once it has been wrapped in CImage; only cImg is used
	    // from here on.
	    imageScreen.dispose();

	    // The plugin mask's alpha channel is applied only for this device spec; other specs keep
	    // the unmasked screenshot.
	    if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S2) {
	        cImg.setAlphaMask(image.getImageData().alphaData);
	    }
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { cImg.getImage().getImageData() };
        // Marks the file writable first so an existing read-only icon can be overwritten.
        if (!file.canWrite()) {
            file.setWritable(true);
        }

        try {
            // A failed write is only printed, so the zoom is still restored below.
            loader.save(imgName, SWT.IMAGE_PNG);
        } catch (Exception eReadOnly) {
            eReadOnly.printStackTrace();
        }
        
        cImg.dispose();
        UI.getInstance().editor.graphicalViewer.setZoomScale(scale);
        
        // A design with no children in the normal root leaves no icon file behind.
        if (Project.getCurrent().getNormalRoot().getChildren().isEmpty()) file.delete();
    }
}
