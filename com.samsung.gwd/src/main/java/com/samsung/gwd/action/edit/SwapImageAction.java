/*
 * Replaces the picture of the single selected image. The user picks a file, which is checked with
 * ImageUtil.checkImage and copied into the project's BuildConfig.PATH_XML folder. A
 * SwapImageCommand then points the image at the copied file. canExecute enables this only for
 * exactly one selected plain ModelImage (not ModelIndex or ModelAnimation) while the root model is
 * being edited.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SwapImageCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class SwapImageAction extends Action {

    public SwapImageAction() {
        setName("Swap Image");
    }

    @Override
    protected boolean action() {
        FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.SINGLE);
        if (Path.INSTANCE.lastOpenedImageFolder != null) {
            fd.setFilterPath(Path.INSTANCE.lastOpenedImageFolder);
        }

        fd.setText("Open");
        String[] filterExt = { "*.png", "*.*" };
        fd.setFilterExtensions(filterExt);

        String selected = fd.open();

        // The folder is saved even when the dialog is cancelled, so the next image dialog opens in
        // the same place.
        Path.INSTANCE.lastOpenedImageFolder = fd.getFilterPath();

        // A cancelled dialog ends the action but still reports success.
        if (selected == null || selected.isEmpty())
            return true;

        String[] files = fd.getFileNames();
        for (String strFile : files) {
            File src = new File(fd.getFilterPath() + "/", strFile);
            String destFolder = Project.getCurrent().getProjectDir()+ BuildConfig.PATH_XML;
            File dir = new File(destFolder);
            if(!dir.isDirectory()){
                try{
                    dir.mkdir();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
            // The copy keeps the source file name unless the check below leads to a rename.
            String imagePath = destFolder + File.separator + strFile;

            // An image that fails the check stops the action before anything is copied.
            if(!ImageUtil.checkImage(fd.getFilterPath() + "/" + strFile)) return false;

            File dest = new File(imagePath);
            if (Project.getCurrent().getProjectDir() != null) {
                try {
                    // When checkFile returns false, the file is copied under the name returned by
                    // Util.getUniqueFileName. The command below then uses that name, so the image
                    // points at the copy rather than at the original name.
                    if (!ImageUtil.checkFile(src, dest)){
                        strFile = Util.getUniqueFileName(destFolder, strFile);
                        imagePath = destFolder + File.separator + strFile;
                        dest = new File(imagePath);
                        ImageUtil.dirCopyWithoutChecking(src, dest);
                    } else {
                        ImageUtil.fileCopy(src, imagePath);
                    }
                } catch (FileNotFoundException ex) {
                    MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
                    return false;
                } catch (IOException ex) {
                    MessagePopup.openWarning("Failed to copy file : \r\n" + src.getAbsolutePath());
                    return false;
                }
            }

            List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();
            if (selectList != null) {
                // canExecute requires exactly one selected image, so the first entry is that
                // image.
                ModelComponent obj = selectList.get(0);
                if (obj instanceof ModelImage) {
                    // The command receives the folder and the final file name separately, after
                    // any rename made above.
                    Project.getCurrent().execute(new SwapImageCommand((ModelImage) obj, destFolder, strFile));
                }
            }
        }
        return true;
    }

    @Override
    public boolean canExecute() {
        if (Project.getCurrent() != null
                && Project.getCurrent().getSelectedChildren().size() == 1
                && Project.getCurrent().getSelectedChildren().get(0) instanceof ModelImage
                && !(Project.getCurrent().getSelectedChildren().get(0) instanceof ModelIndex)
                && !(Project.getCurrent().getSelectedChildren().get(0) instanceof ModelAnimation)
                && Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot())
            return true;

        return false;
    }
}
