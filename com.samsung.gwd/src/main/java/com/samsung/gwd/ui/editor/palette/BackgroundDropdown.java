/*
 * Builds the palette dropdown for backgrounds: a first "Import Image" item, then one item per file
 * found in a preset folder. The import item opens a file dialog, remembers the folder it ended in,
 * and passes the chosen names to an ImportImageHandler as background resources. Each preset item
 * turns its file into a background resource and adds a ModelBackground to the current project
 * through an AddComponentCommand. Items whose image cannot be loaded are left out of the menu.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class BackgroundDropdown extends PaletteDropdownMenu
{
	public BackgroundDropdown(Composite parent, int style, final String folderPath, Image iconBg)
	{
		super(parent, style);
		
		itemImportImage = addItem("Import Image", RM.getPluginImage("icn_components_add.png"), iconBg, new AbstractHandler()
		{
			/**
			 *  {@inheritDoc}
			 */
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.OPEN);
				// The folder from the previous dialog is reused, so the dialog reopens where the
				// user last browsed.
				if(lastOpenedFolder != null)
					fd.setFilterPath(lastOpenedFolder);
				fd.setText("Open");
				String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif;*.psd" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				// This is saved before the cancel check, so even a cancelled dialog updates the
				// remembered folder.
				lastOpenedFolder = fd.getFilterPath();
				if (selected != null && !selected.isEmpty())
				{
					String path = fd.getFilterPath();
					String name = fd.getFileName();
					
					// getFileName gives only the first selected name, so only that file is checked
					// for existence before importing.
					File src = new File(path + File.separator + name);
					
					if(!src.exists())
					{
						MessagePopup.openWarning("File not found : \r\n" +  src.getAbsolutePath());
						return null;
					}
					
					String[] files = fd.getFileNames();
					
					// The last argument is true only for a single name that does not end in
					// ".psd", whatever its case: "a.png" gives true, while "A.PSD" or two names
					// give false.
					EasyExecute.execute(
						new ImportImageHandler(fd.getFilterPath() + File.separator, files, ResourceManager.ResourceType.BACKGROUND, false, 
								files.length == 1 && !files[0].toLowerCase().endsWith(".psd")
							)
						);
				}
				
				return null;
			}
		});
		
		File presetFolder = new File(folderPath);
		if(presetFolder.isDirectory())
		{
			final String[] children = presetFolder.list();
			for(int i = 0; i < children.length; i++)
			{
				final int index = i;
				DropdownItem temp = null;
				try
				{
					// The label drops every ".png" in the file name, so "sky.png" shows as "sky".
					// If the icon fails to load, the exception skips this file and no item is
					// made.
					temp = addItem(children[i].replace(".png", ""), RM.getImage(folderPath + File.separator + children[i]), iconBg, new AbstractHandler()
					{
						/**
						 *  {@inheritDoc}
						 */
						@Override
						public Object execute(ExecutionEvent event) throws ExecutionException
						{
							// With no project directory the click does nothing, since the model
							// path is built from that directory.
							if(Project.getCurrent().getProjectDir() != null)
							{
								Resource resource = ResourceManager.create(new File(folderPath + File.separator + children[index]), ResourceManager.ResourceMode.SYNC, ResourceManager.ResourceType.BACKGROUND);
								ModelBackground obj = new ModelBackground(ModelRoot.DUMMY, Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, resource.getName());
								Project.getCurrent().execute(new AddComponentCommand(obj));
								UI.getInstance().editor.forceFocus();
							}
							return null;
						}
					});
				}
				catch(Exception e)
				{
					// Files in an unsupported image format are skipped silently; any other failure
					// is printed first. Both paths continue, so setShowPreview is never reached
					// while temp is null.
					if(e.getMessage() != null && e.getMessage().contains("Unsupported or unrecognized format"))
					{
						//skip file type not supported
						continue;
					}
					e.printStackTrace();
					continue;
				}
				// Only preset items show the hover preview; the import item keeps the default of
				// no preview.
				temp.setShowPreview(true);
			}
		}
	}

	/**
	 * The items come only from the folder read in the constructor, so there is nothing to refresh
	 * here.
	 */
	@Override
	protected void updateItems()
	{
		
	}
    
	DropdownItem itemImportImage;
	
	String lastOpenedFolder = null;
}
