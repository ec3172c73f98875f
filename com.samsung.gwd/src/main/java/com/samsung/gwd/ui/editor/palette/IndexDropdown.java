/*
 * Builds the index-image dropdown. Its first item always opens a file dialog and imports the
 * chosen images as INDEX resources through ImportImageHandler. It then adds one preset item for
 * each file in folderPath, in name order. A preset's handler creates a synced INDEX resource from
 * its file and adds a ModelIndex for it to the current project through AddComponentCommand. The
 * folder used for the last import is kept in the shared Path.INSTANCE.lastOpenedIndexFolder, so
 * the next dialog opens there.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelIndex;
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

class IndexDropdown extends PaletteDropdownMenu {

    public IndexDropdown (Composite parent, int style, final String folderPath, Image IconBg) {
        super(parent, style) ;

        // The import item is added even when folderPath is not a directory.
        itemImportImage = addItem("Import Image", RM.getPluginImage("icn_components_add.png"), IconBg, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.OPEN );
                if(Path.INSTANCE.lastOpenedIndexFolder != null) {
                    fd.setFilterPath(Path.INSTANCE.lastOpenedIndexFolder);
                }

                fd.setText("Open");
                String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif;*.psd" };
                fd.setFilterExtensions(filterExt);

                String selected = fd.open();
                // The filter path is saved before the result is checked, so it is updated on
                // cancel too, with whatever path the dialog reports.
                Path.INSTANCE.lastOpenedIndexFolder = fd.getFilterPath();
                if (selected != null && !selected.isEmpty()) {

                    // The path is rebuilt from the filter path and file name instead of using
                    // selected, then checked on disk. A missing file shows a warning and nothing
                    // is imported.
                    File src = new File(fd.getFilterPath() + File.separator + fd.getFileName());
                    if (!src.exists()) {
                        MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
                        return null;
                    }
                    String[] files = fd.getFileNames();
                    Arrays.sort(files);
                    // The last flag is true only for a single non-PSD file. For example, [a.png]
                    // gives true, [b.PSD] gives false because the name is lowercased first, and
                    // two files give false.
                    EasyExecute.execute(new ImportImageHandler(fd.getFilterPath() + File.separator, files, ResourceManager.ResourceType.INDEX, false, files.length ==1 && !files[0].toLowerCase().endsWith(".psd")) );
                }
                return null;
            }
        }) ;

        File presetFolder = new File(folderPath);
        if(presetFolder.isDirectory()) {
            // children is final so that each handler can read children[index] when it is clicked.
            final String[] children = presetFolder.list();
            Arrays.sort(children);
            for(int i=0 ; i < children.length ; i++) { 
                final int index = i;
                DropdownItem temp = null;
                try {
                    // The label drops every ".png" in the name, so sun.png shows as sun.
                    temp = addItem(children[i].replace(".png", ""), RM.getImage(folderPath + File.separator + children[i]), IconBg, new AbstractHandler() {
                        @Override
                        public Object execute(ExecutionEvent event) throws ExecutionException {
                            // If the project has no directory, the click does nothing.
                            if(Project.getCurrent().getProjectDir() != null) {
                                Resource resource = ResourceManager.create(new File(folderPath + File.separator + children[index]), ResourceManager.ResourceMode.SYNC, ResourceManager.ResourceType.INDEX);                  
                                ModelIndex obj = new ModelIndex(ModelRoot.DUMMY, Project.getCurrent().getProjectDir()+ BuildConfig.PATH_XML, resource.getName());
                                Project.getCurrent().execute(new AddComponentCommand(obj));
                            }                       
                            return null;
                        }
                    });
                }catch(Exception e) {
                    // skip files whose image cannot be decoded
                    if(String.valueOf(e.getMessage()).contains("Unsupported or unrecognized format")) {
                        continue;
                    }
                }
                if(temp != null) {
                    temp.setShowPreview(true);
                }
            }
        }
    }

    @Override
    protected void updateItems() {

    }

    /**
     * itemImportImage holds the import entry created first in the constructor.
     */
    DropdownItem itemImportImage ;
    DropdownItem itemPreset1 ;
}
