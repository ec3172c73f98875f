/*
 * Builds the palette's watch-hand dropdown with two kinds of entry. One entry imports image files
 * chosen in a file dialog, and each file in a preset folder becomes an entry that adds that image
 * as a hand centred on the device screen. The import entry keeps the last browsed folder between
 * uses. Each preset handler captures its file's index, so a later click creates the resource from
 * that file and runs an add command through the current project.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class WatchHandDropdown extends PaletteDropdownMenu {
    DropdownItem itemImportImage, itemPreset1;
    /**
     * Folder last shown in the file dialog, reused as the starting folder for the next import;
     * null until the first dialog closes.
     */
    String lastOpenedFolder = null;

    public WatchHandDropdown(Composite parent, int style, final String folderPath, Image iconBg) {
        super(parent, style);

        // IMPORT IMAGE
        itemImportImage = addItem("Import Image", RM.getPluginImage("icn_components_add.png"), iconBg, new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.OPEN);
                if (lastOpenedFolder != null) {
                    fd.setFilterPath(lastOpenedFolder);
                }
                fd.setText("Open");
                String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif;*.psd" };
                fd.setFilterExtensions(filterExt);
                String selected = fd.open();

                // Saved even when the dialog is cancelled, so the next dialog opens where the user
                // last browsed.
                lastOpenedFolder = fd.getFilterPath();
                if (selected != null && !selected.isEmpty()) {
                    String path = fd.getFilterPath();
                    String name = fd.getFileName();

                    // Only the file the dialog reports as selected is checked for existence before
                    // the whole list is passed on.
                    File src = new File(path + File.separator + name);
                    if (!src.exists()) {
                        MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
                        return null;
                    }
                    String[] files = fd.getFileNames();
                    // Sorting makes several selected files import in name order.
                    Arrays.sort(files);

                    // The last flag is true only for a single non-PSD file: one "hand.png" gives
                    // true, while two files or a single ".psd" give false.
                    EasyExecute.execute(new ImportImageHandler(fd.getFilterPath() + File.separator, files, ResourceManager.ResourceType.HAND, false,
                            files.length == 1 && !files[0].toLowerCase().endsWith(".psd") ? true : false));
                }

                return null;
            }
        });

        // LIST FROM PRESET
        File presetFolder = new File(folderPath);
        // When the path is not a directory, the dropdown holds only the import entry.
        if (presetFolder.isDirectory()) {
            String[] children = presetFolder.list();
            Arrays.sort(children);

            for (int i = 0; i < children.length; i++) {
                // Effectively final copy of the loop index, so the handler can read the matching
                // child when it is clicked later.
                final int index = i;
                DropdownItem temp = null;

                try {
                    // The label is the file name with ".png" removed, and the image is loaded
                    // here, so an unreadable file throws before its item is added.
                    temp = addItem(children[i].replace(".png", ""), RM.getImage(folderPath + File.separator + children[i]), iconBg, new AbstractHandler() {
                        @Override
                        public Object execute(ExecutionEvent event) throws ExecutionException {
                            // Nothing is added while the current project has no directory.
                            if (Project.getCurrent().getProjectDir() != null) {
                                Resource resource = ResourceManager.create(new File(folderPath + File.separator + children[index]), ResourceManager.ResourceMode.SYNC, ResourceManager.ResourceType.HAND);

                                ModelHand obj = new ModelHand(ModelRoot.DUMMY, Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, resource.getName());
                                // Centres the hand on the screen: on a 360 by 360 screen, a hand
                                // 40 wide and 200 high lands at (160, 80).
                                obj.setLocation((Project.getCurrent().getDeviceSpec().screenWidth - obj.getRect().width) / 2, (Project.getCurrent().getDeviceSpec().screenHeight - obj.getRect().height) / 2);
                                Project.getCurrent().execute(new AddComponentCommand(obj));
                                UI.getInstance().editor.forceFocus();
                            }

                            return null;
                        }
                    });
                } catch (final Exception e) {
                    // Skip preset files that are not readable images
                    if (e.getMessage() != null && e.getMessage().contains("Unsupported or unrecognized format")) {
                        continue;
                    }
                }

                if (temp != null) {
                    // Preview is turned on only for preset entries that were added.
                    temp.setShowPreview(true);
                }
            }
        }
    }

    /**
     * Items are built once in the constructor, so there is nothing to refresh.
     */
    @Override
    protected void updateItems() {
    }
}
