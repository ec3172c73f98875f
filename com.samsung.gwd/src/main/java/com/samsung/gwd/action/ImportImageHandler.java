/*
 * Takes dropped or chosen paths and sorts them by extension. Images, directories and PSD files are
 * kept for import, and TTF files are kept as fonts; every other path triggers a warning. On
 * execute, fonts are registered first. The kept files are then either added straight into the
 * resource tree, optionally inside a new animation folder, and placed on the canvas through
 * AddComponentHandler, or passed to the import dialog. Every constructor runs Initialize, so both
 * lists are built before execute reads them.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Application;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.FontConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.dialog.importimage.ImportImageDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ImportImageHandler extends AbstractHandler {
	public static ImportImageDialog iid = null;
	private File[] fileList;
	private String destFolderName;
	private ResourceManager.ResourceType defaultImageType;
	private boolean resourceWindowOnly = false;
	private boolean noShowDialog = false;
	private boolean animationType = false;
	/**
	 * Created anew in validate, so it is non-null once any constructor has run.
	 */
	private ArrayList<File> fontlist;
	
	/**
	 * The match ignores case, so "A.PNG" counts as an image.
	 */
	private boolean isImage(String path) {
		if( !(path.toLowerCase().endsWith(".png") || 
			  path.toLowerCase().endsWith(".jpg") || 
			  path.toLowerCase().endsWith(".bmp") || 
			  path.toLowerCase().endsWith(".gif"))) {
			 return false;
		}
		return true;
	}
	private boolean isPSD(String path) {
		if(!path.toLowerCase().endsWith(".psd")) {
			return false;
		}
		return true;
	}
	private boolean isFont(String path) {
		if( !(path.toLowerCase().endsWith(".ttf") ) ) {
			 return false;
		 }
		 return true;
	}
	/**
	 * Unlike the other checks, this looks at the file system, so a path that does not exist yet is
	 * not a directory.
	 */
	private boolean isDirectory(String path) {
		File file = new File(path);
		if(!file.isDirectory()) {
			return false;
		}
		return true;
	}
	private boolean isSupportExtention(String path) {
		if( !(isImage(path) || 
			  isPSD(path) || 
			  isFont(path) || 
			  isDirectory(path))) {
			return false;
		}
		return true; 
	}
	private boolean checkFileExtention(String path) {
		boolean supportType  = isSupportExtention(path);
		if(!supportType) {
			MessagePopup.openWarning("Not supported format");
		}
		return supportType;
	}
	/**
	 * The resulting fileList has images and directories first, in the given order, followed by PSD
	 * files. An unsupported path raises one warning popup each time it appears.
	 */
	private void validate(String[] pathList) {
		ArrayList<File> list = new ArrayList<File>();
		fontlist = new ArrayList<File>();
		for(String path : pathList) {
			if(checkFileExtention(path) == true) {
				if(isImage(path) || isDirectory(path)) {
					list.add(new File(path));
				}
			}
		}
		// The second pass collects PSD and font paths, which the first pass lets through but does
		// not add.
		for(String path : pathList) {
			if(isPSD(path)) {
				list.add(new File(path));
			} else if(isFont(path)) {
				fontlist.add(new File(path));
			}
		}
		fileList = list.toArray(new File[list.size()]);
	}
	private void Initialize(String[] pathList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly, boolean noShowDialog) {
		validate(pathList);
		this.defaultImageType = defaultImageType;
		this.resourceWindowOnly = resourceWindowOnly;
		this.noShowDialog = noShowDialog;
		destFolderName = "";
	}
	/**
	 * Each name is appended to path with no separator, so path needs a trailing one: "dir/" +
	 * "a.png" gives "dir/a.png".
	 */
	private void Initialize(String path, String[] fileList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly, boolean noShowDialog) {
		ArrayList<String> pathList = new ArrayList<String>();
		for(String file : fileList) {
			pathList.add(path + file);
		}
		Initialize(pathList.toArray(new String[pathList.size()]), defaultImageType, resourceWindowOnly, noShowDialog);
	}
	
	public ImportImageHandler(String[] pathList, ResourceManager.ResourceType defaultImageType) {
		Initialize(pathList, defaultImageType, false, false);
	}
	
	public ImportImageHandler(String[] pathList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly) {
		Initialize(pathList, defaultImageType, resourceWindowOnly, false);
	}
	
	public ImportImageHandler(String path, String[] fileList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly) {
		Initialize(path, fileList, defaultImageType, resourceWindowOnly, false);
	}
	
	public ImportImageHandler(String path, String[] fileList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly, boolean noShowDialog) {
		Initialize(path, fileList, defaultImageType, resourceWindowOnly, noShowDialog);
	}

	/**
	 * With animationType set, the import target becomes a folder named after path's last segment,
	 * for example "anim" for "/x/anim/". Only the noShowDialog branch of execute uses it.
	 */
	public ImportImageHandler(String path, String[] fileList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly, boolean noShowDialog, boolean animationType) {
		Initialize(path, fileList, defaultImageType, resourceWindowOnly, noShowDialog);
		this.animationType = animationType;
		if(animationType) {
			this.destFolderName = new File(path).getName();
		}
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// font 등록
		if(fontlist.size() > 0) {
			// A font that loads is registered with the project and added to the tree's FONT
			// entries. One that fails has any same-named FONT entry removed from the tree.
			for(File file : fontlist) {
				CFontData data = FontConfig.LoadFont(file.getAbsolutePath());
				if(data != null) {
					Project.getCurrent().addCustomFont(data, file.getName());
					Resource resource = ResourceManager.create(file, ResourceManager.ResourceMode.SYNC, ResourceManager.ResourceType.FONT);
					ResourceModelRoot.instance.addChild(resource, ResourceManager.ResourceType.FONT);
				} else {
					ResourceModel child = ResourceModelRoot.instance.getChild(file.getName(), ResourceManager.ResourceType.FONT);
					if(child != null) {
						ResourceModelRoot.instance.removeChild(child);
					}
				}
			}
		}
		
		// Checked after the font pass, so a drop of fonts only registers them and opens no dialog.
		if(fileList.length == 0) {
			return null;
		}
		
		if(noShowDialog) {
			ResourceModelFolder parent = ResourceModelRoot.instance;
			// Without a folder name, files go straight under the resource root. With one, the
			// folder is created on disk if absent and added under the root first.
			if( destFolderName != null && !destFolderName.isEmpty()) {
				File destFolderFile = new File(Project.getCurrentResourceDir() + destFolderName);
				if(!destFolderFile.exists()){
					destFolderFile.mkdirs();
				}
				ResourceModelFolder destModel = new ResourceModelFolder(destFolderName, ResourceManager.ResourceType.FOLDER);
				parent.addChild(destModel);
				parent = destModel;
			}
			for (File file : fileList) {
				// The file is looked up by the name addResource returns, under defaultImageType,
				// then synced before it is placed.
				String filename = ImportImageDialog.addResource(parent, file, destFolderName, defaultImageType);
				ResourceModel model = parent.getChild(filename, defaultImageType);
				model.sync();
				// Each file goes through its own AddComponentHandler, so each is placed and
				// executed separately rather than as one batch.
				if(!resourceWindowOnly) {
					EasyExecute.execute(new AddComponentHandler(model));
				}
			}
		} else {
			// Otherwise the dialog takes the whole file list, along with the same type and
			// placement setting.
			new ImportImageDialog(Application.getMainShell(), fileList, defaultImageType, resourceWindowOnly).open();
		}
		return null;
	}
}
