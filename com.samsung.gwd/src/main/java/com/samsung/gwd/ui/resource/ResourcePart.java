/*
 * Builds the resource panel as a 290 px wide stack: a header holding a search bar, a viewer, an
 * info area, a 1 px separator, the resource explorer list, and a footer with add-image, delete and
 * add-folder buttons. The fixed sections fill y 0 to 363, and refreshChildren fits the explorer
 * and a 26 px footer into the remaining height. The footer buttons start disabled, and the
 * "project.opened" and "project.closed" events enable and disable them. The button handlers and
 * the Delete and Ctrl+A accelerators all act on the shared ResourceModelRoot.instance, and the
 * add-image and add-folder handlers also mark the current project dirty.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.CommonHeader;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ImageButton2;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class ResourcePart extends AbstractPart implements PropertyChangeListener
{
    CommonHeader header;
    ResourceSearchBar searchBar;
    ResourceViewer resourceViewer;
    ResourceInfo resourceInfo;
    ResourceExplorer resourceExplorer;

    Composite footer;
    ImageButton2 btnAdd;
    ImageButton2 btnDelete;
    ImageButton2 btnAddFolder;

    public ResourcePart(Composite parent, int style)
    {
        super(parent, style);
        // These two events are the only things that change the footer buttons' enabled state after
        // construction.
        EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
        EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
        // The Delete key removes the selected models exactly as the delete button does.
        addAccelerator(Key.DELETE, new AbstractHandler()
        {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException
            {
                ResourceModelRoot.instance.removeSelectedModel();
                return null;
            }
        });
        // Ctrl+A selects every model in the root.
        addAccelerator(Key.CONTROL | 'a', new AbstractHandler()
        {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException
            {
                ResourceModelRoot.instance.selectAll();
                return null;
            }
        });

        // Running top offset: each section is placed at y and then y advances by its height, 0,
        // 30, 270, 362 and finally 363.
        int y = 0;

        header = new CommonHeader(this, SWT.NONE);
        header.setBounds(0, y, 290, 30);
        header.setText("Resource Preview");

        {
            searchBar = new ResourceSearchBar(header, SWT.NONE);
            searchBar.setBounds(145, 5, 135, 20);
            searchBar.searchText.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    // Every key press re-filters the explorer's list with the search field's
                    // current text.
                    resourceExplorer.resourceList.search(searchBar.searchText.getText());
                }
            });
            searchBar.searchText.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    // Leaving the search field clears the filter by searching with an empty
                    // string.
                    resourceExplorer.resourceList.search("");
                }
            });
            // The TestBot key names the control for automated tests; the same pattern follows for
            // each footer button.
            TestBot.INSTANCE.addControl("control.resource.search.bar", searchBar);
        }
        y += header.getBounds().height;

        resourceViewer = new ResourceViewer(this, SWT.NONE);
        resourceViewer.setBounds(0, y, 290, 240);
        y += resourceViewer.getBounds().height;

        resourceInfo = new ResourceInfo(this, SWT.NONE);
        resourceInfo.setBounds(0, y, 290, 92);
        y += resourceInfo.getBounds().height;

        Composite line = new Composite(this, SWT.NONE);
        line.setBounds(0, y, 290, 1);
        line.setBackground(RM.getColor(0x46, 0x4b, 0x4d));
        y += 1;

        // bounds are set in refreshChildren
        resourceExplorer = new ResourceExplorer(this, SWT.NONE);

        footer = new Composite(this, SWT.NONE);
        footer.setBackground(C.clr.COMMON_FOOTER_BG);

        {
            btnAdd = new ImageButton2(footer, SWT.NONE,
                    RM.getPluginImage("icn_add_nor.png"),
                    RM.getPluginImage("icn_add_dim.png"),
                    RM.getPluginImage("btn_layers_over.png"),
                    RM.getPluginImage("btn_layers_press.png")
            );
            btnAdd.setBounds(12, 3, 20, 20);
            btnAdd.setHandler(new AbstractHandler()
            {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException
                {
                    // The multi-select dialog opens in the last folder used, and its filter path
                    // is saved back even when the user cancels.
                    FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.MULTI);

                    if (Path.INSTANCE.lastOpenedFolder != null)
                        fd.setFilterPath(Path.INSTANCE.lastOpenedFolder);

                    fd.setText("Open");
                    String[] filterExt = { "*.png;*.jpg;*.gif;*.bmp;*.psd;*.ttf", "*.*" };
                    fd.setFilterExtensions(filterExt);
                    String selected = fd.open();

                    Path.INSTANCE.lastOpenedFolder = fd.getFilterPath();

                    String files[] = null;

                    // A null or empty result means the dialog was cancelled. Otherwise each chosen
                    // name is checked under the filter path, and the first missing file aborts the
                    // whole import with a warning.
                    if (selected != null && !selected.isEmpty())
                    {
                        files = fd.getFileNames();
                        for (String file : files)
                        {
                            File selectFile = new File(fd.getFilterPath() + File.separator + file);
                            if (!selectFile.exists())
                            {
                                MessagePopup.openWarning("File not found : \r\n" + fd.getFilterPath() + File.separator + file);
                                return null;
                            }
                        }
                    }

                    if (files == null)
                        return null;

                    // The import gets the directory with a trailing separator plus the bare file
                    // names, typed as IMAGE, and runs through EasyExecute before the project is
                    // marked dirty.
                    EasyExecute.execute(new ImportImageHandler(fd.getFilterPath() + File.separator, files,
                            ResourceManager.ResourceType.IMAGE, true));
                    Project.getCurrent().forceDirty();
                    return null;
                }
            });
            TestBot.INSTANCE.addControl("control.resource.add.button", btnAdd);
        }

        {

            btnDelete = new ImageButton2(footer, SWT.NONE,
                    RM.getPluginImage("icn_out_nor.png"),
                    RM.getPluginImage("icn_out_dim.png"),
                    RM.getPluginImage("btn_layers_over.png"),
                    RM.getPluginImage("btn_layers_press.png")
            );
            // Footer buttons sit 24 px apart: x 12, 36 and 60.
            btnDelete.setBounds(12 + 24, 3, 20, 20);
            btnDelete.setHandler(new AbstractHandler()
            {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException
                {
                    ResourceModelRoot.instance.removeSelectedModel();
                    return null;
                }
            });
            TestBot.INSTANCE.addControl("control.resource.delete.button", btnDelete);
        }

        {
            btnAddFolder = new ImageButton2(footer, SWT.NONE,
                    RM.getPluginImage("icn_folder_nor.png"),
                    RM.getPluginImage("icn_folder_dim.png"),
                    RM.getPluginImage("btn_layers_over.png"),
                    RM.getPluginImage("btn_layers_press.png")
            );
            btnAddFolder.setBounds(12 + 48, 3, 20, 20);
            btnAddFolder.setHandler(new AbstractHandler()
            {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException
                {
                    // After the folder is added, the list scrolls to its bottom and the explorer
                    // takes focus.
                    ResourceModelRoot.instance.addFolder();
                    resourceExplorer.resourceList.scrollToBottomMost();
                    resourceExplorer.setFocus();
                    Project.getCurrent().forceDirty();
                    return null;
                }
            });
            TestBot.INSTANCE.addControl("control.resource.add.folder.button", btnAddFolder);
        }
        // Nothing can be added or removed until a "project.opened" event arrives.
        btnAdd.setEnabled(false);
        btnDelete.setEnabled(false);
        btnAddFolder.setEnabled(false);
    }

    @Override
    public boolean forceFocus()
    {
        // Returns false instead of taking focus while the search field has it, so typing there is
        // not interrupted.
        if (searchBar.searchText.isFocusControl())
        {
            return false;
        }
        return super.forceFocus();
    }

    @Override
    protected void refreshChildren()
    {
        // 363 is the bottom of the separator (30 + 240 + 92 + 1). For example, a height of 700
        // gives the explorer 700 - 363 - 26 = 311 px and puts the footer at y 674.
        int resourceListY = 363;
        resourceExplorer.setBounds(0, resourceListY, width, height - resourceListY - 26);
        footer.setBounds(0, height - 26, width, 26);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Other event names fall through both branches and change nothing.
        if (evt.getPropertyName().equals("project.opened"))
        {
            btnAdd.setEnabled(true);
            btnDelete.setEnabled(true);
            btnAddFolder.setEnabled(true);
        }
        else if (evt.getPropertyName().equals("project.closed"))
        {
            btnAdd.setEnabled(false);
            btnDelete.setEnabled(false);
            btnAddFolder.setEnabled(false);
        }
    }
}
