/*
 * Builds one row of the folder pop-up: a check-arrow icon, a folder icon and the folder name, with
 * the full path kept alongside for selection. Hovering turns the row blue with white text and
 * swaps the folder image for its pressed form; leaving restores both. A mouse down passes the name
 * and path to ComboFolderSelection.selectItem, which disposes and rebuilds every row, including
 * this one. setParentCombo must be called before the row can be clicked.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.CompositeMouseListener;
import com.samsung.gwd.utils.RM;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ComboFolderSelectionItem extends Composite implements
	MouseTrackListener, MouseListener {

    public static final int SELECT_ARROW_WIDTH = 12;
    /**
     * This color is shared by all rows and restored in mouseExit. ComboFolderSelection also paints
     * the scrollable area behind the rows with the same grey.
     */
    public static final Color COLOR_BG = RM.getColor(193, 196, 196);
    private ComboFolderSelection parentWCombo;

    private String folderName;
    /**
     * The path is only stored here and handed back on click. Only the name is displayed.
     */
    private String folderPath;
    private Label lblValue;
    private Label lblIcon;
    private Label lblSelectionArrow;

    boolean child_on;
    boolean childClickVisible;
    boolean isSelect = false;

    public ComboFolderSelectionItem(Composite parent, int style) {
	super(parent, style);

	child_on = false;

	setBackground(COLOR_BG);
	// Forcing inherited backgrounds lets all three labels show the hover color, so the highlight
	// covers the full row.
	setBackgroundMode(SWT.INHERIT_FORCE);

	lblValue = new Label(this, SWT.NONE);
	lblValue.setFont(C.font.DEFAULT_10_REGULAR);
	lblValue.setLayoutData(BorderLayout.CENTER);

	// The name label and the arrow get both hover and click listeners, because they cover most of
	// the row and receive the events over their own area. The folder icon is given only the hover
	// listener.
	lblValue.addMouseTrackListener(this);
	lblValue.addMouseListener(this);

	lblSelectionArrow = new Label(this, SWT.NONE);
	lblSelectionArrow.setImage(RM.getPluginImage("icn_text_select.png"));
	lblSelectionArrow.setVisible(false);
	lblSelectionArrow.addMouseListener(this);
	lblSelectionArrow.addMouseTrackListener(this);

	lblIcon = new Label(this, SWT.NONE);
	lblIcon.setImage(RM.getPluginImage("icn_folder_dim.png"));
	lblIcon.addMouseTrackListener(this);

	CompositeMouseListener.addMouseTrackListener(this, this);
	CompositeMouseListener.addMouseListenerAction(this, this);
    }

    public String getFolderName() {
	return folderName;
    }

    public void setFolderName(String name) {
	this.folderName = name;
	lblValue.setText(name);
    }

    public String getFolderPath() {
	return folderPath;
    }

    public void setFolderPath(String path) {
	this.folderPath = path;
    }

    public Label getSelectionArrow() {
	return lblSelectionArrow;
    }

    public Label getLblValue() {
	return lblValue;
    }

    public void setLblValue(Label lblValue) {
	this.lblValue = lblValue;
    }

    @Override
    public void mouseEnter(MouseEvent e) {
	setBackground(RM.getColor(40, 176, 208));
	lblValue.setForeground(RM.getColor(255, 255, 255));
	lblSelectionArrow.setForeground(RM.getColor(255, 255, 255));

	// mouseExit must undo everything set here, including the icon image; otherwise a row the
	// pointer has left keeps its pressed look.
	lblIcon.setImage(RM.getPluginImage("icn_list_folder_press.png"));
    }

    @Override
    public void mouseExit(MouseEvent e) {
	setBackground(COLOR_BG);
	lblValue.setForeground(RM.getColor(44, 46, 46));
	lblSelectionArrow.setForeground(RM.getColor(44, 46, 46));

	lblIcon.setImage(RM.getPluginImage("icn_folder_dim.png"));
    }

    @Override
    public void mouseHover(MouseEvent e) {

    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseDown(MouseEvent e) {
	// selectItem disposes every row, including this one, before it returns, so no code after this
	// call may touch this row's widgets.
	parentWCombo.selectItem(folderName, folderPath);

    }

    @Override
    public void mouseUp(MouseEvent e) {

    }

    /**
     * For a 512 x 28 row, the arrow is at x 6, y 8, the 20 px folder icon is at x 20, y 4, and the
     * name starts at x 44 with width 512 - 40 = 472.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
	super.setBounds(x, y, width, height);

	lblSelectionArrow.setBounds(6, (height - SELECT_ARROW_WIDTH) / 2,
		SELECT_ARROW_WIDTH, SELECT_ARROW_WIDTH);
	lblIcon.setBounds(20, (height - 20) / 2, 20, 20);
	lblValue.setBounds(44, 6, (width - 20 - 20), 15);
    }

    /**
     * This must be called before the first click, because mouseDown calls the stored parent combo.
     */
    public void setParentCombo(ComboFolderSelection _parentWCombo) {
	parentWCombo = _parentWCombo;
	child_on = false;

    }

    /**
     * The stored flag and the arrow's visibility change together here. ComboFolderSelection sets
     * the arrow directly through getSelectionArrow instead.
     */
    public void setSelected(boolean select) {
	isSelect = select;
	lblSelectionArrow.setVisible(select);
    }

    public boolean isSelected() {
	return this.isSelect;
    }

}
