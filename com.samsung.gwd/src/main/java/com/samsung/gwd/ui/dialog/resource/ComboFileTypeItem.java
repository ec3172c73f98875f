/*
 * Builds one row of the file-type pop-up: a label with the pattern, plus a check-arrow icon to its
 * left that is hidden by default. Hovering turns the row blue with white text, and leaving
 * restores COLOR_BG. A mouse down sends the row's value to the owning ComboFileType through
 * selectItem, so setParentCombo must be called before the row can be clicked. setBounds places the
 * child labels by hand for whatever size the row is given.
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

public class ComboFileTypeItem extends Composite implements MouseTrackListener, MouseListener {
	
	public static final int SELECT_ARROW_WIDTH = 12;
	/**
	 * This color is shared by all rows and restored in mouseExit, so each row's resting background
	 * is the same grey.
	 */
	public static final Color COLOR_BG = RM.getColor(193, 196, 196);
	private ComboFileType parentWCombo;
	
	private String value;
	private Label lblValue ;
	private Label lblSelectionArrow;
	
	boolean child_on;
	boolean childClickVisible;
	boolean isSelect = false;
	
	public ComboFileTypeItem(Composite parent, int style, String value) {
		super(parent, style);
		
		child_on = false;
		
		setBackground(COLOR_BG);
		// Forcing inherited backgrounds makes both labels take on the row color, so the hover
		// color fills the whole row and not just the gaps between labels.
		setBackgroundMode(SWT.INHERIT_FORCE);
    	
		lblValue  = new Label(this, SWT.NONE);
		lblValue .setFont(C.font.DEFAULT_10_REGULAR);
		lblValue.setLayoutData(BorderLayout.CENTER);
		setValue(value);
    	
		// The labels cover most of the row and would receive the events themselves, so the row
		// registers itself on each label as well as on the composite.
		lblValue.addMouseTrackListener(this);
		lblValue.addMouseListener(this);
		
		lblSelectionArrow = new Label(this, SWT.NONE);
		// The arrow is created hidden. setSelected and ComboFileType.selectItem are the only shown
		// code that changes its visibility.
		lblSelectionArrow.setImage(RM.getPluginImage("icn_text_select.png"));
		lblSelectionArrow.setVisible(false);
		lblSelectionArrow.addMouseListener(this);
		lblSelectionArrow.addMouseTrackListener(this);
		
		CompositeMouseListener.addMouseTrackListener(this, this);
		CompositeMouseListener.addMouseListenerAction(this, this);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		lblValue.setText(value);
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
		// The enter and exit handlers must set the same three properties, or a row could keep part
		// of its hover look after the pointer leaves.
		setBackground(RM.getColor(40,176,208));
		lblValue.setForeground(RM.getColor(255,255,255));
		lblSelectionArrow.setForeground(RM.getColor(255,255,255));
	}
	
	@Override
	public void mouseExit(MouseEvent e) {
		setBackground(COLOR_BG);
		lblValue.setForeground(RM.getColor(44, 46, 46));
		lblSelectionArrow.setForeground(RM.getColor(44,46,46));
	}
	
	@Override
	public void mouseHover(MouseEvent e) {
		
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		System.out.println("clicked");
		// A NullPointerException follows if setParentCombo has not been called yet.
		parentWCombo.selectItem(value);
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// For a 90 x 28 row, the arrow is 12 px square at x 6, centered with (28 - 12) / 2 = 8,
		// and the text is 70 px wide starting at x 20.
		super.setBounds(x, y, width, height);
		
		lblSelectionArrow.setBounds(6, (height-SELECT_ARROW_WIDTH)/2, SELECT_ARROW_WIDTH, SELECT_ARROW_WIDTH);
		lblValue.setBounds(20, 6, (width-20), 15);
	}

	public void setParentCombo(ComboFileType _parentWCombo) {
		parentWCombo = _parentWCombo;
		child_on = false;

	}

	/**
	 * Keeps the stored flag and the arrow's visibility in step. ComboFileType.createDropdownList
	 * uses this to mark the starting row.
	 */
	public void setSelected(boolean select)
	{
		isSelect = select;
		lblSelectionArrow.setVisible(select);
	}

	public boolean isSelected() {
		return this.isSelect;
	}

}
