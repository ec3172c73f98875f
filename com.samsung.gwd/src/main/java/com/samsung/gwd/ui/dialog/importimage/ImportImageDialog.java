/*
 * Lists images, fonts, PSD layers and folders chosen for import in a check-box tree, then adds the
 * checked ones to the project's resource root. The constructor turns the file array into an
 * unsynced ResourceModelFolder tree through the recursive addResource. createDialogArea builds one
 * list element per model and registers it in ImportImageItem, so OK can read each check box by
 * model. OK removes unchecked entries, syncs and merges the rest into ResourceModelRoot, and may
 * pass them to AddComponentHandler; both OK and Cancel clear the tree and the ImportImageItem
 * registry before closing.
 */
package com.samsung.gwd.ui.dialog.importimage;

import com.samsung.gwd.Application;
import com.samsung.gwd.PsdException;
import com.samsung.gwd.PsdFile;
import com.samsung.gwd.action.AddComponentHandler;
import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.IListConfigurer;
import com.samsung.gwd.ui.TreeViewer;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Import Image Dialog
 */
public class ImportImageDialog extends Dialog{

	/**
	 * Adds one file, or a whole directory recursively, under folder and returns a name for it, or
	 * null when the file is skipped or a PSD fails to load. Extensions are matched
	 * case-insensitively: png, jpg, gif and bmp use the given type, ttf is always FONT, and psd
	 * becomes a group with one resource per layer.
	 */
	public static String addResource(ResourceModelFolder folder, File file, String destPath, ResourceManager.ResourceType type){

		if (file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".gif") || file.getName().toLowerCase().endsWith(".bmp")) {
			Resource resource = ResourceManager.create(file, destPath, ResourceManager.ResourceMode.UNSYNC);
			folder.addChild(resource,type);
			return resource.getName();
		} else if (file.getName().toLowerCase().endsWith(".ttf")) {
			Resource resource = ResourceManager.create(file, destPath, ResourceManager.ResourceMode.UNSYNC, ResourceManager.ResourceType.FONT);
			folder.addChild(resource, ResourceManager.ResourceType.FONT);
			return resource.getName();
		} else if (file.getName().toLowerCase().endsWith(".psd")) {
			PsdFile psdfile;
			try {
				// A PsdException, which the warning text ties to group or adjustment layers, is
				// shown to the user and the file is skipped with null.
				psdfile = new PsdFile(file.getAbsolutePath());
			}catch(PsdException e) {
				MessagePopup.openWarning(
						Application.getMainShell()
						,"Unable to load ".concat(file.getName()).concat(" file.\n").concat("The PSD file that contains the group layer or adjustment layer is not supported.")
						);
				return null;				
			}
			// Only a PSD with at least one layer gets a group folder; either way the PSD's path is
			// returned.
			if(psdfile.list().length > 0) {
				ResourceModelFolder imageGroup = new ResourceModelFolder(psdfile.getName(), ResourceManager.ResourceType.IMAGE_GROUP);
				folder.addChild(imageGroup);

				int i = 0;
				for(String name : psdfile.list()){
					Resource resource = ResourceManager.create(psdfile.getPath() + File.separator + name, psdfile.getName(), ResourceManager.ResourceMode.UNSYNC);
					// i stays matched to the list() entry: getPoint(i) places this layer, and the
					// i++ inside getLayerInfo(i++) moves on only after this layer's info is
					// attached.
					resource.setDefaultLocation(String.valueOf(psdfile.getPoint(i).x()), String.valueOf(psdfile.getPoint(i).y()));
					imageGroup.addChild(resource,type);

					ResourceModel model = imageGroup.getChild(name); 
					ImportImageItem.addInfo(model, psdfile.getLayerInfo(i++));
				}
			}
			return psdfile.getPath();
		} else if (file.isDirectory()) {
			// Empty directories add nothing; children are added under the subfolder, with its path
			// as their destination.
			if(file.list().length > 0) {
				ResourceModelFolder subfolder = new ResourceModelFolder(file.getName(), ResourceManager.ResourceType.FOLDER);
				folder.addChild(subfolder);
				for(String name : file.list())
					addResource(subfolder, new File(file.getPath() + File.separator + name), subfolder.getPath(), type);
			}
			// A directory returns its name even when it added nothing.
			return file.getName();
		}
		// Any other file type is ignored.
		return null;
	}

	public ImportImageDialog(Shell parentShell) {
		super(parentShell);
	}

	boolean resourceWindowOnly;
	ResourceManager.ResourceType defaultImageType;
	ResourceModelFolder resourceList;
	boolean save = false;

	/**
	 * With a tree placed at x 40 and 367 wide, this 447-pixel width leaves 40 pixels on each side.
	 */
	@Override
	protected int getShellWidth() {
		return 447;
	}

	@Override
	protected int getDialogAreaHeight() {
		return 349;
	}
	
	/**
	 * Builds a fresh ROOT-typed folder named "/" and adds each file with an empty destination
	 * path; defaultImageType must already be set, because addResource receives it.
	 */
	void Initialize(File[] fileList) {
		resourceList = new ResourceModelFolder("/", ResourceManager.ResourceType.ROOT);
		for (File file : fileList) {
			addResource(resourceList, file, "", defaultImageType);
		}
	}
	
	/**
	 * Fields are assigned before Initialize, which reads defaultImageType.
	 */
	public ImportImageDialog(Shell parentShell, File[] fileList, ResourceManager.ResourceType defaultImageType, boolean resourceWindowOnly) {
		super(parentShell);
		this.defaultImageType = defaultImageType;
		this.resourceWindowOnly = resourceWindowOnly;
		Initialize(fileList);
		setTitle("Import Image");
	}

	@Override
	public void open() {
		// Does not open when no file produced a model, so a selection with no supported files
		// shows nothing.
		if(!resourceList.isEmptyChildren()) super.open();
	}

	@Override
	protected void createDialogArea(Composite parent) {

		super.createDialogArea(parent);

		Composite dialogArea = getDialogArea();
		dialogArea.setBackground(RM.getColor(67, 74, 76));
		TestBot.INSTANCE.addControl("control.import.image.dialog", dialogArea);

		TreeViewer treeViewer = new TreeViewer(dialogArea);
		treeViewer.setBounds(40, 20, 367, 258);
		treeViewer.setBackground(RM.getColor(56, 59, 62));
		treeViewer.getContent().setBackground(RM.getColor(67, 74, 76));
		treeViewer.setContents(resourceList.getChildren());
		// Each element is registered in ImportImageItem against its model; removeUncheckedItems
		// later looks the check boxes up by model.
		treeViewer.setListConfigurer(new IListConfigurer() {

			@Override
			public int getVerticalMargin() {
				return 1;
			}

			@Override
			public Point getListElementSize() {
				return new Point(367, 36); 
			}

			@Override
			public Composite createListElement(Composite parent, Object model) {
				Composite elementComposite = null;
				if (model instanceof ResourceModelFolder) {
					ResourceModelFolder modelFolder = (ResourceModelFolder) model;
					// A folder row shows its own name and the number of its direct children.
					elementComposite = new ImportImageCharacterListElement(parent, "GroupTitle", modelFolder, defaultImageType, modelFolder.getChildren().size());
					ImportImageItem.addItem(modelFolder, elementComposite);
				}
				else if (model instanceof ResourceModel) {
					ResourceModel resourceModel = (ResourceModel) model;
					ResourceModelFolder modelFolder = ((ResourceModel) model).getParent();
					// A resource row gets its parent folder's name.
					elementComposite = new ImportImageCharacterListElement(parent, "Normal", modelFolder.getName(), resourceModel, defaultImageType);
					ImportImageItem.addItem(resourceModel, elementComposite);
				}
				return elementComposite;
			}
		});

		treeViewer.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
			}
		});
	}


	/**
	 * Collects first and removes afterwards, so no children list changes while it is iterated. An
	 * unchecked top-level entry is dropped whole; inside a checked folder, only its direct
	 * children are filtered.
	 */
	private void removeUncheckedItems() {
		List<ResourceModel> removeList = new ArrayList<ResourceModel>();

		for (ResourceModel model : resourceList.getChildren()) {
			ImportImageCharacterListElement element = ImportImageItem.getElement(model);
			if (!element.isChecked()) removeList.add(model);
			else if(model instanceof ResourceModelFolder) {
				ResourceModelFolder modelFolder = ((ResourceModelFolder)model); 
				for(ResourceModel resourceModel : modelFolder.getChildren()) {
					ImportImageCharacterListElement subElement = ImportImageItem.getElement(resourceModel);
					if (!subElement.isChecked()) removeList.add(resourceModel);
				}
			}
		}

		//removeUncheckedGroupItems
		for (ResourceModel removeModel : removeList) {
			ResourceModelFolder folder = removeModel.getParent();
			// A model already in the project root is not detached from its parent.
			if(!ResourceModelRoot.instance.contains(removeModel)) folder.removeChild(removeModel);
			resourceList.removeChild(removeModel, false);
		}
	}

	/**
	 * Removes unchecked entries, then syncs each remaining top-level model and merges it into
	 * ResourceModelRoot.
	 */
	void okHandler() {
		removeUncheckedItems();
		for (ResourceModel model : resourceList.getChildren()) {
			model.sync();
			// Only a folder already in the root is merged, by copying each child into the existing
			// folder of that name; a plain resource already there is skipped without being added
			// again.
			if(ResourceModelRoot.instance.hasChild(model)) { //Already exists in the root: copy folder contents into it
				if(model instanceof ResourceModelFolder) {
					ResourceModelFolder srcFolder = (ResourceModelFolder)model;
					ResourceModelFolder destFolder = (ResourceModelFolder)ResourceModelRoot.instance.getChild(model.getName());
					for(ResourceModel subModel : srcFolder.getChildren()) {
						subModel.copyTo(destFolder);
					}
				}
				continue;
			}
			ResourceModelRoot.instance.addChild(model);
		}

		// The second argument is true only when more than one top-level entry remains; e.g. two
		// images give true, one folder gives false.
		if(!resourceWindowOnly) EasyExecute.execute(new AddComponentHandler(resourceList.getChildren(), (resourceList.getChildren().size() > 1) ? true : false));

		// Emptying the list and the element registry leaves nothing to be imported again once the
		// dialog closes.
		resourceList.getChildren().clear();
		ImportImageItem.clearItems();
		close();
	} 

	@Override
	protected void createButtonBar(Composite parent) {

		super.createButtonBar(parent);
		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(50, 53, 55));

		PopupButton btnOk = new PopupButton(buttonBar);
		// OK at x 99 and Cancel at x 228, each 120 wide, sit 9 pixels apart and leave 99 pixels on
		// each side of the 447-pixel shell.
		btnOk.setLocation(99, 10);
		btnOk.setWidth(120);
		btnOk.setText("OK");
		btnOk.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				okHandler();
				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.import.image.dialog.ok", btnOk);


		PopupButton btnCancel = new PopupButton(buttonBar);
		btnCancel.setLocation(228, 10);
		btnCancel.setWidth(120);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {

				// Copies the children into an array first because removeChild changes the list
				// that would otherwise be iterated.
				ResourceModel [] list = new ResourceModel[resourceList.getChildren().size()];
				resourceList.getChildren().toArray(list);
				for(ResourceModel model : list)
					resourceList.removeChild(model);
				
				// Empties whatever removeChild left behind and drops the registered elements, as
				// OK does, before closing.
				resourceList.getChildren().clear();
				ImportImageItem.clearItems();
				close();
				return null;
			}
		});

		TestBot.INSTANCE.addControl("control.import.image.dialog.cancel.button", btnCancel);
	}
}
