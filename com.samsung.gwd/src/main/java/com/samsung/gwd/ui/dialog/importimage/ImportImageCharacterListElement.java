/*
 * Each instance is one SWT row in an image-import list, showing a checkbox, optional folder icons
 * or a thumbnail, a name cut to fit, and a type combo for non-folder rows. init picks the layout
 * rectangles from the element type string and indents them by model depth, and paintControl later
 * draws only the rectangles that are non-null. Checkbox changes are pushed down to every
 * descendant row and then recomputed up through the ancestors, using ImportImageItem.getElement to
 * find the row for each model. Clicking the list folder icon opens or closes the row, hides or
 * shows its descendants and fires EventManager events so the dialog can redraw.
 */
package com.samsung.gwd.ui.dialog.importimage;

import com.samsung.gwd.Project;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * This class defines the operation for each item in Import Image Dialog
 * There are several types of item: Normal, GroupItem, GroupTitle, MergeItem, MergeTitle
 * GroupTitle: Stand for the parent of GroupItems
 * MergeItem: Stand for the child of iap and screenshot
 * MergeTitle: Stand for the parent of MergeItems
 * 
 * @see ImportImageDialog
 * @see ImportImageItem
 * 
 */
public class ImportImageCharacterListElement extends Composite implements PaintListener, MouseListener, MouseMoveListener, MouseTrackListener, DisposeListener {
	
	/**
	 * Taken from the model name; getFullPath appends it directly to path.
	 */
	String fileName;
	
	/* Rects of the thumbnail, list folder icon, group folder icon and name */
	Rectangle imgRect, listFolderRect, iapFolderRect, nameRect; 
	Composite parent;
	WCombo combo;
	Checkbox checkbox;
	/**
	 * Horizontal offset of 20 pixels per depth level beyond the first; for example, depth 3 gives
	 * 40.
	 */
	private int indent;
	/**
	 * Reset to 0 by init and then overwritten only by the first constructor.
	 */
	int numGroupItems;
	/**
	 * open is flipped by clicking the list folder icon; selected switches the painted background
	 * to the highlight color.
	 */
	private boolean open = true, selected = false;
	/**
	 * Set by paintControl when the name had to be cut; mouseMove reads it to decide whether to
	 * show the full name as a tooltip.
	 */
	private boolean nameShrinked;
	/**
	 * Set to true only for "GroupTitle" rows; it suppresses both the combo and the dropdown arrow.
	 */
	boolean isFolder = false;
	ResourceModel model;
	/**
	 * Captured once in init; setChecked adds the model back into this folder.
	 */
	ResourceModelFolder parentModel;
	/**
	 * Field initializers run after super() and before the constructor body, so this value is ready
	 * when the constructors pass it to init.
	 */
	final String resourceDir= Project.getCurrent().projectResourceDir();
	String path;
	
	/**
	 * Shared by both constructors: stores the model, registers this row as its own listener, lays
	 * out the rectangles, then builds the child controls.
	 */
	private void init(Composite parent, String elementType, String path,  ResourceModel model, ResourceManager.ResourceType defaultImageType)
	{		
		this.fileName = model.getName();
		this.path = path;
		this.parent = parent;
		this.model = model;
		this.parentModel =model.getParent();
		this.numGroupItems= 0;
			
		this.addPaintListener(this);
		this.addMouseListener(this);
		this.addMouseMoveListener(this);
		this.addMouseTrackListener(this);
		this.addDisposeListener(this);
				
		this.setForeground(RM.getColor(55,58,60));
		this.setBackground(RM.getColor(59, 64, 67));
		this.setVisible(true);
		
		// Draw the item element according to the item type
		indent =0;
		// Depth 1 or less keeps the indent at zero.
		if(model.getDepth()-1 > 0 )
		{
			indent = (20 * (model.getDepth()-1));
		}
		
		// An unrecognised type string leaves every rectangle null, so only the checkbox and combo
		// appear.
		if(elementType.equals("Normal")||elementType.equals("GroupItem"))
		{
			listFolderRect = null;
			imgRect = new Rectangle(43+indent,2,32,32);
			iapFolderRect = null;
			// The name width shrinks by the indent, so the right edge stays at 234; for example,
			// indent 20 gives x 105 and width 129.
			nameRect = new Rectangle(85+indent,12,149-indent,12);
		}else if(elementType.equals("GroupTitle"))
		{
			listFolderRect = new Rectangle(40+indent,8,18,20);
			imgRect = null;
			iapFolderRect = new Rectangle(58+indent,8,20,20);
			nameRect = new Rectangle(85+indent,12,149-indent,12);	
			this.isFolder = true;
		}else if(elementType.equals("MergeTitle"))
		{
			listFolderRect = new Rectangle(40+indent,8,18,20);
			imgRect = new Rectangle(58+indent,2,32,32);
			iapFolderRect = null;
			// Here the name starts after both the folder icon and the thumbnail, so it begins at
			// 98 instead of 85.
			nameRect = new Rectangle(98+indent,12,136-indent,12);
		}else if(elementType.equals("MergeItem"))
		{
			listFolderRect = null;
			imgRect = new Rectangle(98+indent,2,32,32);
			iapFolderRect = null;
			nameRect = new Rectangle(85+indent,12,96-indent,12);							
		}						
		
		// Must run after the type branch, because drawCombo reads isFolder.
		drawCheckbox();
		drawCombo(defaultImageType);		
	}
	
	public ImportImageCharacterListElement(Composite parent,String elementType,ResourceModel model,ResourceManager.ResourceType defaultImageType, int numItem)
	{
		super(parent, SWT.NONE);
		
		init(parent, elementType, resourceDir, model, defaultImageType);
		// Assigned after init, because init resets the count to 0.
		this.numGroupItems=numItem;
	}
	
	public ImportImageCharacterListElement(Composite parent,String elementType,String folderName, ResourceModel model,ResourceManager.ResourceType defaultImageType)
	{
		super(parent, SWT.NONE);
		
		// Path becomes the resource directory, then the folder name, each followed by a separator.
		init(parent, elementType, resourceDir + File.separator + folderName + File.separator, model, defaultImageType);
	}
	
	public String getFullPath(){
		return path + this.fileName;
	}
	
	/**
	 * Recursively applies the check state to this model's row and every descendant's row. Each
	 * model reached must have a row in ImportImageItem.
	 */
	private void propagateCheckStateDown(ResourceModel item, boolean checked) {
		
		ImportImageCharacterListElement element = ImportImageItem.getElement(item);
		element.setChecked(checked);
		
		if(item instanceof ResourceModelFolder) {
			ResourceModelFolder parent = (ResourceModelFolder) item;
			
			for (ResourceModel model : parent.getChildren()) {
				propagateCheckStateDown(model, checked);
			}
		}
	}
	
	/**
	 * The checked argument is ignored: each ancestor becomes the OR of its children's current
	 * states. For example, unchecking one of two checked children leaves the parent checked.
	 * Recursion stops at null or at a root-type folder.
	 */
	private void propagateCheckStateUp(ResourceModelFolder parent, boolean checked) {
		
		if(parent == null || parent.getType().isRoot()) {
			return;
			
		} else {
			checked = false;
			for (ResourceModel model : parent.getChildren()) {
				ImportImageCharacterListElement subElement = ImportImageItem.getElement(model);
				if(subElement.isChecked()) {
					checked = true;
				}
			}
			
			ImportImageCharacterListElement element = ImportImageItem.getElement(parent);
			element.setChecked(checked);
			
			propagateCheckStateUp(parent.getParent(), checked);
		}
	}
	
	protected void drawCheckbox()
	{
		checkbox = new Checkbox(this, SWT.NONE);		
		// Initial state comes from ImportImageItem.getDefaultVisibility rather than from the
		// model.
		checkbox.setSelected(ImportImageItem.getDefaultVisibility(model));
		checkbox.setBounds(20, 10, 16, 16);
		checkbox.setForeground(RM.getColor(55, 58, 60));
		checkbox.setBackground(RM.getColor(59, 64, 67));
		
		checkbox.addCheckboxListener(new CheckboxListener() {
			
			@Override
			public void changed(boolean checked) {
				
				// Descendants are updated first so the upward pass recomputes the ancestors from
				// the new child states.
				propagateCheckStateDown(model, checked);
				propagateCheckStateUp(model.getParent(), checked);	
				
				checkbox.redraw();
			}
		});
	}
	
	protected void drawCombo(ResourceManager.ResourceType defaultImageType)
	{
		// Folder rows never get a combo, so combo stays null; setChecked checks for that.
		if(isFolder)
			return;
		// Read-only combo, left aligned with wrapping
		combo = new WCombo(this, SWT.READ_ONLY | SWT.WRAP | SWT.LEFT);

		combo.setItems(ResourceManager.ResourceType.getImageResourceTypes());
		combo.setBounds(259, 10, 101, 16);
		
		combo.setForeground(RM.getColor(240,240,240));
		combo.setBackground(RM.getColor(55,58,60));
		
		// The default type's string form must match one of the listed items for it to be selected.
		combo.selectItem(defaultImageType.toString());

		combo.addSelectionChangedListener(new SelectionChangedListener() {
			
			@Override
			public void selectionChanged(String value) {
				// Writes the chosen type straight back to the model, so the selection takes effect
				// without a separate apply step.
				model.setType(ResourceManager.ResourceType.toType(combo.getText()));
			}
		});
	}
	
	/**
	 * Each size and bounds override repaints immediately, because the layout drawn depends on the
	 * current bounds.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		redraw();
	}
	
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		redraw();
	}
	
	public void setSize(org.eclipse.swt.graphics.Point size)
	{
		super.setSize(size);
		redraw();
	}
	
	/**
	 * Returns whether the item is opened or not.
	 * 
	 * @return true if opened false otherwise
	 */
	public boolean isOpen(){
		return open;
	}

	/**
	 * Fills a fixed 246 by 36 area and draws a divider line at x 246, whatever the row's actual
	 * size.
	 */
	public void paintControl(PaintEvent e) {
		Image image;
		Point size ;
		
		e.gc.setForeground(RM.getColor(55,58,60));
		if (selected) {
			e.gc.setBackground(RM.getColor(69, 177, 207));
			e.gc.fillRectangle(0, 0, 246, 36);
			e.gc.setForeground(RM.getColor(44,46,46));
		} else {
			e.gc.setBackground(RM.getColor(59, 64, 67));
			e.gc.fillRectangle(0, 0, 246, 36);
			e.gc.setForeground(RM.getColor(240,240,240));
		}

		if (listFolderRect != null) {
			if (open) {
				e.gc.drawImage(RM.getPluginImage("icn_list_folder_open.png"), listFolderRect.x, listFolderRect.y);
			} else {
				e.gc.drawImage(RM.getPluginImage("icn_list_folder_close.png"), listFolderRect.x, listFolderRect.y);
			}
		}
		
		if(imgRect != null)
		{			
			e.gc.drawImage(RM.getPluginImage("bg_list_thumbnail_non.png"), imgRect.x, imgRect.y);
			image = model.getResource().getImage();			
			// Model coordinates are in a 360-unit space mapped onto the 32-pixel box, and the
			// drawn size is capped at the box. For example, x = 180 gives a 16-pixel offset, and a
			// 720-wide image scales to 64, which is capped at 32.
			e.gc.drawImage(image, 0, 0,image.getBounds().width, image.getBounds().height, imgRect.x + model.getX() * imgRect.width / 360, imgRect.y + model.getY() * imgRect.height / 360,Math.min(imgRect.width, image.getBounds().width * imgRect.width / 360),Math.min(imgRect.height, image.getBounds().height * imgRect.height / 360));
		}
		
		if(iapFolderRect != null)
		{
			e.gc.drawImage(RM.getPluginImage("icn_iap_folder.png"), iapFolderRect.x, iapFolderRect.y);
		}
	
		if(nameRect != null)
		{
			e.gc.setFont(C.font.DEFAULT_11_REGULAR);
			size = e.gc.stringExtent(fileName); 
			// Drops one more trailing character per pass and appends "..." until the text is
			// narrower than the width minus 5. If no prefix fits, nothing is drawn, yet
			// nameShrinked stays true.
			if (size.x > nameRect.width - 5) {
				for (int i = 0; i < fileName.length(); i++) {
					String shortName;

					nameShrinked = true;

					shortName = fileName.substring(0, fileName.length() - i) + "...";

					if (e.gc.stringExtent(shortName).x < nameRect.width - 5) {
						
						// Vertical centering uses the full name's height, not the shortened one.
						e.gc.drawText(shortName, nameRect.x,  nameRect.y + (nameRect.height - size.y) / 2);					
						break;
					}
				}
			} else {
				nameShrinked = false;
				e.gc.drawText(fileName, nameRect.x,  nameRect.y + (nameRect.height - size.y) / 2);
			}
		}
		
		e.gc.setForeground(RM.getColor(45, 46, 49));
		e.gc.drawLine(246, 0, 246, this.getBounds().height);
			
		if(!isFolder)
		{
			e.gc.setForeground(RM.getColor(240,240,240));
			e.gc.setBackground(RM.getColor(55,58,60));			
			// Drawn at a fixed x of 350, inside the combo's bounds (259 to 360).
			e.gc.drawImage(RM.getPluginImage("btn_dropdown_nor.png"), 350, 13);			
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}
	
	/**
	 * Hiding always recurses; showing recurses only into open folders, so the children of a closed
	 * subfolder stay hidden.
	 */
	private void propagateVisibleDown(ResourceModel item, boolean visible) {
		
		ImportImageCharacterListElement element = ImportImageItem.getElement(item);
		element.setVisible(visible);
		
		if(item instanceof ResourceModelFolder && (!visible || element.isOpen())) {
			ResourceModelFolder parent = (ResourceModelFolder) item;
			
			for (ResourceModel model : parent.getChildren()) {
				propagateVisibleDown(model, visible);
			}
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		
		redraw();
	}
		
	public void mouseDown(MouseEvent e) {
		if (listFolderRect != null && listFolderRect.contains(e.x, e.y)) {
			open = !open;
			
			propagateVisibleDown(model, open);
			// propagateVisibleDown also applied the new state to this row, so this call makes sure
			// closing a folder does not hide the folder row itself.
			setVisible(true);
			EventManager.INSTANCE.firePropertyChange("redraw.import.image.dialog", null, null);
		}
		
		// Fired on every click before this row selects itself, whether or not the folder icon was
		// hit.
		EventManager.INSTANCE.firePropertyChange("import.image.dialog.focus.changed", null, null);
		setSelected(true);
	}

	public void mouseUp(MouseEvent e) {
		redraw();
	}

	public void mouseMove(MouseEvent e) {

		// The tooltip is changed only when the name was cut; otherwise whatever tooltip is already
		// set is left as is.
		if (this.nameShrinked) {
			
			if (this.nameRect.contains(e.x, e.y)) {		
				setToolTipText(this.fileName);
			} else	{
				setToolTipText("");
			}			
		}
		
		redraw();
	}

	public void mouseEnter(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
		redraw();
		
	}

	public void mouseHover(MouseEvent e) {
	}

	/**
	 * Removes the four listeners that init registered on this row.
	 */
	public void widgetDisposed(DisposeEvent e) {
		removePaintListener(this);
		removeMouseListener(this);
		removeMouseMoveListener(this);
		removeMouseTrackListener(this);
	}

	public boolean isChecked() {
		return checkbox.isSelected();
	}
	
	/**
	 * The combo's enabled state follows the check state. Checking re-adds the model to parentModel
	 * and restores the combo colors; unchecking does not remove the model.
	 */
	public void setChecked(boolean checked) {
		
		checkbox.setSelected(checked, true);
		if(combo!=null)
			combo.setEnabled(checked);
		
		if(checked) {
			parentModel.addChild(model);			
			if(combo!=null) {
				combo.setForeground(RM.getColor(240,240,240));
				combo.setBackground(RM.getColor(55,58,60));	
			}
		}
	}
}
