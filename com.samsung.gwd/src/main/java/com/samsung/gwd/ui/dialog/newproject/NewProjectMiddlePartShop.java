/*
 * Shows existing projects four at a time in a paged strip, so the user can pick one for the
 * new-project dialog. load gathers readable recent projects and then workspace .gwd files, while
 * setLocation gathers projects from any directory; both can filter by screen type, rebuild the
 * page dots and call showPage(0). showPage copies one slice of objList into the four reused item
 * widgets and sets arrow and dot visibility. The chosen project is tracked only by its name, which
 * the arrow handlers use to restore the highlight after paging. load or setLocation must run
 * before any paging, since they create pageIndicator and set totalPageNum.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.VersionControl;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.ThreePatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewProjectMiddlePartShop extends Composite implements DisposeListener {

	public static final int WIDTH = 620, HEIGHT = 217;
	public static final int PAGE_INDICATOR_GAP = 10;	//	10px between page-indicators.
	public static final int ITEM_COUNT = 4;

	/**
	 * The same four widgets are reused for every page; showPage only swaps their contents.
	 */
	NewProjectMiddlePartShopItem[] items = new NewProjectMiddlePartShopItem[ITEM_COUNT];
	/**
	 * Text of the last enabled item clicked; it survives page changes and is matched by name, not
	 * position.
	 */
	String selectedItemName;

	int currentPageNum = 0;
	int totalPageNum;
	/**
	 * Every project found, in display order; page p shows indices p*4 to p*4+3.
	 */
	List<ProjectInfo> objList = new ArrayList<ProjectInfo>();
	Label[] pageIndicator;
	final Label lblLeftArrow, lblRightArrow;
	Image imgAlpha;
	ThreePatch threeShadow;

	/**
	 * Create the composite.
	 *
	 * @param parent
	 * @param style
	 */
	public NewProjectMiddlePartShop(Composite parent, int style) {
		super(parent, style);
		// Registers this composite so widgetDisposed can release the ThreePatch built below.
		this.addDisposeListener(this);
		this.setBackground(NewProject.COLOR_MID_PART);

		imgAlpha = RM.getPluginImage("bg_middle_thumbnail.png");

//		shadow
		Label lblShadow = new Label(this, SWT.NONE);
		lblShadow.setFont(C.font.DEFAULT_11_REGULAR);
		lblShadow.setBounds(0,0,WIDTH,4);
		Image imageShadow = RM.getPluginImage("icn_shadow.9.png");
		threeShadow = new ThreePatch(imageShadow.getImageData(),new org.eclipse.swt.graphics.Rectangle(2,1,2,4));
		lblShadow.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Redraws the three-patch across the full 620px width of the 4px strip on every
				// paint.
				threeShadow.fill(e.gc, new org.eclipse.swt.graphics.Rectangle(0,0,WIDTH,4));
			}
		});

//		arrows
		MouseAdapter arrowAdapter = new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				lblLeftArrow.setImage(RM.getPluginImage("btn_arrow_left_sel.png"));
				lblRightArrow.setVisible(true);
				// showPage does no bounds check; the arrow is hidden on page 0, so a click never
				// asks for page -1.
				showPage(currentPageNum - 1);
				if(currentPageNum == 0)
					lblLeftArrow.setVisible(false);
				for(NewProjectMiddlePartShopItem item : items){
					// With nothing selected the loop stops at once and leaves every item as
					// showPage set it.
					if(selectedItemName == null){
						return;
					}
					// Re-highlights whichever visible item now carries the remembered name, so the
					// selection follows the project rather than the slot.
					if(item.getText().compareTo(selectedItemName) == 0){
						item.setSelected(true);
					} else {
						item.setSelected(false);
					}
				}
			}
			public void mouseUp(MouseEvent e) {
				lblLeftArrow.setImage(RM.getPluginImage("btn_arrow_left.png"));
			}
		};

		lblLeftArrow = new Label(this, SWT.NONE);
		lblLeftArrow.addMouseListener(arrowAdapter);
		lblLeftArrow.setImage(RM.getPluginImage("btn_arrow_left.png"));
		lblLeftArrow.setBounds(12, 79, 14, 14);
		// The left arrow starts hidden; the right one is shown only after load or setLocation has
		// run showPage.
		lblLeftArrow.setVisible(false);
		if(currentPageNum == 0)
			lblLeftArrow.setVisible(false);

		lblRightArrow = new Label(this, SWT.NONE);
		lblRightArrow.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				lblRightArrow.setImage(RM.getPluginImage("btn_arrow_right_sel.png"));
				lblLeftArrow.setVisible(true);
				showPage(currentPageNum + 1);
				// Example with 9 projects: moving to page 2 gives 12 >= 9, so the right arrow
				// hides.
				if((currentPageNum + 1) * ITEM_COUNT >= objList.size())
					lblRightArrow.setVisible(false);
				for(NewProjectMiddlePartShopItem item : items){
					
					if(selectedItemName == null){ return; }
					
					if(item.getText().compareTo(selectedItemName) == 0){
						item.setSelected(true);
					} else {
						item.setSelected(false);
					}
				}
			}
			public void mouseUp(MouseEvent e){
				lblRightArrow.setImage(RM.getPluginImage("btn_arrow_right.png"));
			}
		});
		lblRightArrow.setImage(RM.getPluginImage("btn_arrow_right.png"));
		lblRightArrow.setBounds(596, 79, 14, 14);
		lblRightArrow.setVisible(false);

//		display items
		for(int i = 0; i < ITEM_COUNT; i++){
			items[i] = new NewProjectMiddlePartShopItem(this, SWT.NONE);
//			items in middle Section, x = 45px offset + 142px per item
			items[i].setLocation(45 + 142 * i, 28);
			
			items[i].addMouseListener(new MouseAdapter(){

				@Override
				public void mouseDown(MouseEvent e) {
					NewProjectMiddlePartShopItem item = (NewProjectMiddlePartShopItem)e.widget;
					// Items disabled by showPage ignore clicks, so selectedItemName never names an
					// unusable project.
					if(!item.isEnabled()){
						return;
					}
					selectedItemName = item.getText();
					// Only the other items are cleared here; the clicked item is not set selected
					// in this handler.
					for(int j = 0; j < ITEM_COUNT; j++ ){
						if(item != items[j]){
							items[j].setSelected(false);
						}
					}
				}
				
			});
		}
	}

	public void load(DeviceSpec filter){
		objList.clear();

//		recent projects
		int idx1 = 0;
		// Recent projects go first, in their stored order; idx1 counts them.
		ListIterator<com.samsung.gwd.ProjectInfo> it = Config.INSTANCE.getRecentProjects().listIterator();
		while(it.hasNext()){
			com.samsung.gwd.ProjectInfo recent = it.next();
			// Recent entries of another screen type are skipped but stay in the recent list.
			if((filter != null) && (filter.screenType != recent.type))
				continue;
			ProjectInfo info = read(recent.path, recent.name);
			if(info != null)
				objList.add(idx1++, new ProjectInfo(recent.path, recent.name, info.deviceSpec, info.schemaVer, info.locked));
			else
				it.remove();
		}

//		all projects
		File workspace = new File(Config.INSTANCE.getWorkspacePath());
		if(workspace.isDirectory()){
			
			boolean found = false;
			
			for(File file : workspace.listFiles()){
				
				found = false;
				
				// ProjectInfo.equals compares path and name only, so a workspace file already
				// added as a recent project is not listed twice.
				if(!objList.contains(new ProjectInfo(Config.INSTANCE.getWorkspacePath(), file.getName().replace(".gwd", "")))){
					found = file.getName().endsWith(".gwd");	//	.gwd file
				}
				if(found){
					
					ProjectInfo info = read(Config.INSTANCE.getWorkspacePath(), file.getName().replace(".gwd", ""));
					
					// Unreadable files and, with a filter, other screen types are left out.
					if(info != null && ((filter == null) || (filter.screenType == info.deviceSpec.screenType))){
						objList.add(info);
					}
					
				}
				
			}
			
		}

//		pagination
		totalPageNum = objList.size() / ITEM_COUNT + (objList.size() % ITEM_COUNT == 0 ? 0 : 1);
		// Dots from an earlier load are disposed before new ones are made, so they don't pile up
		// on the composite.
		if(pageIndicator != null){
			for(Label label : pageIndicator)
				label.dispose();
		}
//		total:	8 * totalPageNum + PAGE_INDICATOR_GAP * (totalPageNum - 1)
		pageIndicator = new Label[totalPageNum];
		int index = totalPageNum * 8 + PAGE_INDICATOR_GAP * (totalPageNum - 1);
		// Example with 9 projects: 3 pages, width 3*8 + 10*2 = 44, startX = (620-44)/2 = 288, dots
		// at x 288, 306 and 324, y 191. With no projects no dots are made and showPage(0) clears
		// every item.
		int startX = (WIDTH - index) / 2;
		for(int i = 0; i < totalPageNum; i++){
			pageIndicator[i] = new Label(this, SWT.NONE);
			pageIndicator[i].setImage(RM.getPluginImage("icn_page_navi_disable.png"));
			pageIndicator[i].setBounds(startX + i * (8 + PAGE_INDICATOR_GAP), HEIGHT - 26, 8, 8);
			pageIndicator[i].addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					Rectangle rect = ((Label)e.widget).getBounds();
					// Recovers the page from the dot's x: (306-288)/18 = 1.
					int idx = (rect.x - startX) / (8 + PAGE_INDICATOR_GAP);
					showPage(idx);
				}
			});
		}
		showPage(0);
		return;
	}

	public void setLocation(String path, DeviceSpec filter){
		objList.clear();
		
		File src = new File(path);
		// A path that isn't a directory only shows a warning; the empty list still goes through
		// pagination below.
		if(src.isDirectory()){
			String[] list = src.list();
			for(int i = 0; i < list.length; i++){
				File subDir = new File(src.getAbsolutePath() + File.separator + list[i]);
				if(subDir.exists()){
					// Every other entry is tried as a project; read returns null for any it can't
					// read, which is then skipped.
					if(!list[i].toString().equals(".DS_Store")){
						
						
						ProjectInfo info = read(src.getAbsolutePath() + File.separator, list[i].replace(".gwd", ""));
						
						if(info != null && ((filter == null) || (filter.screenType == info.deviceSpec.screenType))){
							// Only the device spec is kept from read; the schema version falls
							// back to 1.0 and locked to false.
							objList.add(	new ProjectInfo(src.getAbsolutePath() + File.separator, list[i].replace(".gwd", ""), info.deviceSpec)
										);
						}
						
					}
				}
			}

		}else
			Popup.openWarning("invalid project path \"" + path + "\"");
//		pagination
		totalPageNum = objList.size() / ITEM_COUNT + (objList.size() % ITEM_COUNT == 0 ? 0 : 1);
		if(pageIndicator != null){
			for(Label label : pageIndicator)
				label.dispose();
		}
//		total:	8 * totalPageNum + PAGE_INDICATOR_GAP * (totalPageNum - 1)
		pageIndicator = new Label[totalPageNum];
		int index = totalPageNum * 8 + PAGE_INDICATOR_GAP * (totalPageNum - 1);
		int startX = (WIDTH - index) / 2;
		for(int i = 0; i < totalPageNum; i++){
			pageIndicator[i] = new Label(this, SWT.NONE);
			pageIndicator[i].setImage(RM.getPluginImage("icn_page_navi_disable.png"));
			pageIndicator[i].setBounds(startX + i * (8 + PAGE_INDICATOR_GAP), HEIGHT - 26, 8, 8);
			pageIndicator[i].addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					Rectangle rect = ((Label)e.widget).getBounds();
					int idx = (rect.x - startX) / (8 + PAGE_INDICATOR_GAP);
					showPage(idx);
				}
			});
		}
		showPage(0);
		return;
	}

	public void showPage(int pageNum){
		currentPageNum = pageNum;
		for(int i = 0; i < ITEM_COUNT; i++){
			if(objList.size() > pageNum * ITEM_COUNT + i){
				ProjectInfo info = objList.get(pageNum * ITEM_COUNT + i);
				// path and name are joined with no separator added, so the stored path must
				// already end with one where needed.
				String path = info.path + info.name;
				items[i].setName(BuildConfig.INSTANCE.getLastFolderName(path));
				items[i].setPath(path);
				items[i].setType(info.deviceSpec.screenType);
				items[i].setLocked(info.isLocked());

//				Disable items with a schema version newer than 1.2 or an unknown device, unless locked
				if(info.schemaVer != null && !info.schemaVer.isEmpty()){
					boolean isOld = VersionControl.compareVersion(info.schemaVer, "1.2", 2) == 1;
					// Precedence makes this (!isOld && known device) || locked: a locked project
					// is always enabled.
					items[i].setEnabled(!isOld && info.deviceSpec != DeviceSpec.UNKNOWN_DEVICE || info.isLocked());
				}
				else{
					items[i].setEnabled(info.deviceSpec != DeviceSpec.UNKNOWN_DEVICE || info.isLocked());
				}
			}
			else{
				// Slots past the end of objList are cleared, so a short last page shows blank
				// items.
				items[i].clearItem();
			}
			items[i].redraw();
		}
		if(pageNum == 0)
			lblLeftArrow.setVisible(false);
		else
			lblLeftArrow.setVisible(true);

		if((currentPageNum + 1) * ITEM_COUNT < objList.size())
			lblRightArrow.setVisible(true);
		else
			lblRightArrow.setVisible(false);

		// Runs over totalPageNum dots, so pageIndicator must already be built by load or
		// setLocation.
		for(int i = 0; i < totalPageNum; i++){
			if(i == pageNum)
				pageIndicator[i].setImage(RM.getPluginImage("icn_page_navi_sel.png"));
			else
				pageIndicator[i].setImage(RM.getPluginImage("icn_page_navi_disable.png"));
		}
	}

	/**
	 * Adds the listener to each of the four items; calling it twice adds it twice.
	 */
	public void setListener(NewProjectMiddlePartShopListener _listener){
		for (NewProjectMiddlePartShopItem item : items){
			item.addProjectShopListener(_listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		for(NewProjectMiddlePartShopItem item : items){
			item.setEnabled(enabled);
			// Any change of enabled state also drops the highlight on every item, though
			// selectedItemName keeps its value.
			item.setSelected(false);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		for(NewProjectMiddlePartShopItem item : items){
			// Showing or hiding the part likewise clears every item's highlight.
			item.setSelected(false);
		}
	}
	
	/**
	 * What Project.getProjectInfo reads from path + name + ".gwd", its screen type given as the
	 * DeviceSpec of that type; null when the file can't be read.
	 */
	static ProjectInfo read(String path, String name) {
		com.samsung.gwd.ProjectInfo info = Project.getProjectInfo(path, name);
		if (info == null)
			return null;
		DeviceSpec deviceSpec = DeviceSpec.UNKNOWN_DEVICE;
		// A screen type matching none of the three known specs stays UNKNOWN_DEVICE, which
		// showPage disables unless the project is locked.
		for (DeviceSpec known : new DeviceSpec[] { DeviceSpec.GEAR_S2, DeviceSpec.GEAR_FIT2, DeviceSpec.GEAR_S }) {
			if (known.screenType == info.type)
				deviceSpec = known;
		}
		return new ProjectInfo(path, name, deviceSpec, info.xmlVersion, info.locked);
	}

	/**
	 * One project entry; identity, used by equals and objList.contains, is the path and name pair
	 * only.
	 */
	public static class ProjectInfo {
		public String path;
		public String name;
		public DeviceSpec deviceSpec;
		public String schemaVer;
		private boolean locked;

		/**
		 * Used as a lookup key, with an unknown device and default version.
		 */
		public ProjectInfo(String path, String name) {
			this(path, name, DeviceSpec.UNKNOWN_DEVICE);
		}
		public ProjectInfo(String path, String name, DeviceSpec deviceSpec) {
			this(path, name, deviceSpec, "1.0", false);
		}
		public ProjectInfo(String path, String name, DeviceSpec deviceSpec, String schemaVer, boolean locked) {
			this.path = path;
			this.name = name;
			this.deviceSpec = deviceSpec;
			this.schemaVer = schemaVer;
			this.locked = locked;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ProjectInfo) {
				return (path.equals(((ProjectInfo)obj).path) && name.equals(((ProjectInfo)obj).name));
			}
			return false;
		}

		/**
		 * Locking is one-way; no method clears it.
		 */
		public void setLocked(){
			locked = true;
		}
		public boolean isLocked(){
			return locked;
		}
	}
	
	/**
	 * Searches only the four visible items by their text; returns null if none matches.
	 */
	public NewProjectMiddlePartShopItem getItem(String name) {
		for ( NewProjectMiddlePartShopItem item : items ) {
			if ( item.getText().equals(name) ) return item;
		}
		return null;
	}
	
	/**
	 * First project in objList with the remembered name, from any page; null when nothing was
	 * selected, since equals(null) is false.
	 */
	public ProjectInfo getSelectedItem() {
		for ( ProjectInfo item : objList ) {
			if ( item.name.equals(this.selectedItemName) ) return item;
		}
		return null;
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Releases the shadow three-patch created in the constructor.
		threeShadow.dispose();
	}
	
	/**
	 * Looks through all pages by name only, so of two projects named alike in different folders
	 * the earlier one wins.
	 */
	public ProjectInfo findItem(String name) {
		for ( ProjectInfo item : objList ) {
			if ( item.name.equals(name) ) return item;
		}
		return null;
	}
}
