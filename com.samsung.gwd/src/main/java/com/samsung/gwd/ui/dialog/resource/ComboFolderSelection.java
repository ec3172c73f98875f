/*
 * Builds a folder combo: a folder icon, a read-only text field with the current folder's name, a
 * drop-down arrow, and a scrollable pop-up below it listing that folder and its ancestors. The
 * list is always rebuilt from Path.INSTANCE.lastOpenedResourceFolder, both when a row is picked
 * and when DialogControlListeners fires "UPDATE_FOLDER_HISTORY". Picking a row stores the row's
 * path in that shared field, runs DialogControlListeners.actionChangeFolder, closes the pop-up and
 * rebuilds, so the picked folder becomes the top row. A mouse down on the combo toggles the
 * pop-up.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.Path;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.CompositeMouseListener;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ComboFolderSelection extends Composite implements MouseListener,
		PropertyChangeListener {

    public Label lblFolderIcon;
    public StyledText txtComboValue;
    private Label lblComboDropDownArrow;

    private Composite cmpDropDownContainer;
    private ArrayList<ComboFolderSelectionItem> mList;
    private boolean isDropCompositeVisible = false;
    private String mFilterFileType = "*.png";
    ScrollableComposite compDropdownItems;

    /**
     * The width starts at 512 and becomes the combo width in setBounds. Rows built before that use
     * 512; rows rebuilt later use the new width.
     */
    public int WCOMBO_ITEM_WIDTH = 512;
    public int WCOMBO_ITEM_HEIGHT = 28;

    private final int WCOMBO_DROP_GAP = 6;
    private final int WCOMBO_AUTO_GAP = 1;
    private final int WCOMBO_LEFT_MARGIN = 8;
    private final int WCOMBO_TOP_MARGIN = 1;
    private final int WCOMBO_RIGHT_MARGIN = 20;
    private final int WCOMBO_TXT_HEIGHT = 19;
    private final int WCOMBO_ARROW_SIZE = 10;
    private final int WCOMBO_ICON_SIZE = 20;
    int WCOMBO_DROP_HEIGHT = 0;

    /**
     * The fields must be created in this order: createDropdownList writes to txtComboValue and
     * places rows in compDropdownItems, so both must exist first. pa must be a sibling inside
     * parent, because the pop-up is raised above it.
     */
    public ComboFolderSelection(Composite parent, int style, Composite pa) {
	super(parent, style);

	setForeground(RM.getColor(255, 255, 255));
	setBackground(RM.getColor(45, 46, 48));

	lblFolderIcon = new Label(this, SWT.NONE);
	lblFolderIcon.setImage(RM.getPluginImage("icn_folder_nor.png"));

	txtComboValue = new StyledText(this, SWT.SINGLE);
	txtComboValue.setForeground(RM.getColor(255, 255, 255));
	txtComboValue.setFont(C.font.DEFAULT_10_REGULAR);
	txtComboValue.setTopMargin(2);
	txtComboValue.setEditable(false);
	txtComboValue.setEnabled(false);

	lblComboDropDownArrow = new Label(this, SWT.NONE);
	lblComboDropDownArrow.setImage(RM.getPluginImage("btn_dropdown.png"));

	cmpDropDownContainer = new Composite(parent, SWT.NONE);
	cmpDropDownContainer.moveAbove(pa);

	compDropdownItems = new ScrollableComposite(cmpDropDownContainer,
		SWT.V_SCROLL);
	compDropdownItems.setBackgroundMode(1074003968);
	compDropdownItems.setBackground(RM.getColor(193, 196, 196));

	createDropdownList();

	setDropCompVisibility(false);
	CompositeMouseListener.addMouseListenerAction(this, this);

	// Rebuild the folder list whenever the folder history changes
	DialogControlListeners.mListeners.addPropertyChangeListener(
		"UPDATE_FOLDER_HISTORY", this);

    }

    MouseListener mouseListener = new MouseAdapter() {

	@Override
	public void mouseDown(MouseEvent e) {

	}
    };

    /**
     * mouseDown reads the flag, so it must always follow the container's real visibility.
     */
    public void setDropCompVisibility(boolean flag) {
	if (flag) {
	    System.out.println("Show");
	    cmpDropDownContainer.setVisible(true);
	} else {
	    System.out.println("hide");
	    cmpDropDownContainer.setVisible(false);
	}

	isDropCompositeVisible = flag;

    }

    /**
     * The icon and the text are centered vertically in the combo. The text starts at 8 + 20 = 28
     * to clear the icon, so a 300 px combo gets a 300 - 8 - 20 - 20 = 252 px text field.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
	super.setBounds(x, y, width, height);
	WCOMBO_ITEM_WIDTH = width;

	lblFolderIcon.setBounds(4, (height - WCOMBO_ICON_SIZE) / 2,
		WCOMBO_ICON_SIZE, WCOMBO_ICON_SIZE);
	txtComboValue.setBounds(WCOMBO_LEFT_MARGIN + 20,
		(height - WCOMBO_TXT_HEIGHT) / 2, (width - WCOMBO_LEFT_MARGIN
			- WCOMBO_RIGHT_MARGIN - 20), WCOMBO_TXT_HEIGHT);
	lblComboDropDownArrow.setBounds((width - WCOMBO_RIGHT_MARGIN + 4), 5,
		WCOMBO_ARROW_SIZE, WCOMBO_ARROW_SIZE);
	WCOMBO_DROP_HEIGHT = height;
	// The pop-up opens below the combo, offset by the text height plus the gap, not by the combo
	// height. With y = 100, its top is 125. Its height is eight 28 px rows, or 224 px.
	cmpDropDownContainer.setBounds(x, y + WCOMBO_TXT_HEIGHT + WCOMBO_DROP_GAP,
		WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT * 8);
    }

    /**
     * For an absolute path such as /a/b/c, the rows read c, b, a. The loop stops once the next
     * folder's parent is null, so the filesystem root gets no row. The do-while always adds at
     * least the current folder.
     */
    public void createDropdownList() {
	mList = new ArrayList<ComboFolderSelectionItem>();
	int yPos = 0;
	int height = 0;
	String lastOpenedFolder = Path.INSTANCE.lastOpenedResourceFolder;
	File mFolder = new File(lastOpenedFolder);

	// The combo text is reset to the current folder's name on every rebuild. Only selectItem
	// changes it otherwise.
	txtComboValue.setText(mFolder.getName());
	// One entry for the current folder and each of its ancestors below the root
	do {

	    String folderName = mFolder.getName();
	    String folderPath = mFolder.getAbsolutePath();

	    ComboFolderSelectionItem item = new ComboFolderSelectionItem(
		    compDropdownItems.getContent(), SWT.NONE);
	    item.setBounds(0, yPos, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT);
	    item.setFolderName(folderName);
	    item.setFolderPath(folderPath);
	    item.setParentCombo(this);

	    // The first row is the current folder, so it alone starts with the check arrow.
	    if (yPos == 0)
		item.getSelectionArrow().setVisible(true);

	    mList.add(item);
	    yPos += WCOMBO_ITEM_HEIGHT;
	    height += WCOMBO_ITEM_HEIGHT;

	    mFolder = mFolder.getParentFile();
	} while (mFolder.getParentFile() != null);

	// The visible area is always eight rows tall, while the content height counts every row. For
	// example, 10 rows give 280 px of content in a 224 px view.
	compDropdownItems.setBounds(0, 0, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT * 8);
	compDropdownItems.setContentHeight(height);

    }

    // Create selection dropdownlist again
    public void updateDropdownList() {
	if (mList.size() > 0) {
	    for (int i = 0; i < mList.size(); i++) {
		mList.get(i).dispose();
	    }
	    createDropdownList();
	}

    }

    /**
     * Rows are matched by name, not path, so any row whose name equals folderName gets the arrow.
     * The rebuild at the end replaces all these rows anyway.
     */
    public void selectItem(String folderName, String folderPath) {
	for (int i = 0; i < mList.size(); i++) {
	    if (mList.get(i).getFolderName().equals(folderName)) {
		txtComboValue.setText(folderName);
		mList.get(i).getSelectionArrow().setVisible(true);
	    } else {
		mList.get(i).getSelectionArrow().setVisible(false);
	    }
	}

	// update current opened folder path
	Path.INSTANCE.lastOpenedResourceFolder = folderPath;

	DialogControlListeners.actionChangeFolder();

	setDropCompVisibility(false);

	updateDropdownList();
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseDown(MouseEvent e) {
	System.out.println("ALEX mouse down");
	if (isDropCompositeVisible) {
	    setDropCompVisibility(false);
	} else {
	    setDropCompVisibility(true);

	}
    }

    @Override
    public void mouseUp(MouseEvent e) {

    }

    /**
     * Only the "UPDATE_FOLDER_HISTORY" property is handled. Other property names are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	String name = evt.getPropertyName();
	if (name == "UPDATE_FOLDER_HISTORY") {
	    updateDropdownList();
	}

    }
}
