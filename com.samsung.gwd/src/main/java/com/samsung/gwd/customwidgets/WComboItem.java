/*
 * One clickable row of a combo dropdown, drawn by hand. The paint handler draws a check icon when
 * selected, an arrow when a sub-menu shell is attached, an optional info marker, and the text,
 * with different images and text colour while hovered. mouseEnter sets hover on this row, clears
 * it on other rows and opens this row's sub-menu beside it. A release inside the row either opens
 * the sub-menu or, for a leaf row, has the owning WCombo select it, hides the dropdown, warns when
 * an info marker is set, and runs the attached handler.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dropdown item(text) of combo box
 */
public class WComboItem extends WCanvas {
	/**
	 * Row height used by WComboDropdown's layout and WCombo.setBounds.
	 */
	public static final int		HEIGHT 					= 28;
	/**
	 * Used as the check icon's height when centring it vertically.
	 */
	public static final int 	SELECT_ARROW_WIDTH		= 12;
	/**
	 * The info marker box is shared by paintControl and the hit test in mouseMove.
	 */
	public static final int		INFO_ICON_WIDTH			= 14;
	public static final int 	INFO_ICON_HEIGHT		= 14;
	public static final Color	COLOR_BACKGROUND_NORMAL = RM.getColor(193, 196, 196);
	public static final Color	COLOR_BACKGROUND_FOCUS 	= RM.getColor(100, 173, 204);
	String text 		= "";
	boolean mouseOver 	= false;
	boolean selected	= false;
	
	/* Resource */
	private final Image IMAGE_SELECT_NORMAL = RM.getPluginImage("icn_text_select.png");
	private final Image IMAGE_SELECT_FOCUS	= RM.getPluginImage("icn_text_focus.png");
	private final Image IMAGE_ARROW_NORMAL	= RM.getPluginImage("btn_arrow_more_nor.png");
	private final Image IMAGE_ARROW_FOCUS	= RM.getPluginImage("btn_arrow_more_over.png");
	private final Image IMAGE_INFO_NORMAL	= RM.getPluginImage("icn_info_marker_nor.png");
	private final Image IMAGE_INFO_FOCUS	= RM.getPluginImage("icn_info_marker_over_01.png");
	private final Image IMAGE_INFO_OVER		= RM.getPluginImage("icn_info_marker_over_02.png");
	
	/* Item parent */
	WCombo parent;
	
	/**
	 * Run through EasyExecute after a leaf row is selected.
	 */
	AbstractHandler handler;
	/**
	 * Only the WComboDropdown constructor sets subMenu, while both sub-menu constructors set
	 * shellSubMenu; a non-null shellSubMenu is what makes a row open a sub-menu instead of
	 * selecting.
	 */
	WComboDropdown subMenu;
	Shell shellSubMenu;
	
	/**
	 * Set by setInfo and cleared by removeInfo; infoIconOver is recomputed on every mouse move.
	 */
	boolean infoEnabled;
	boolean infoIconOver;
	Tooltip2 infoTooltip;
	String featureName;

	public WComboItem(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
		setBackground(COLOR_BACKGROUND_NORMAL);
		setBackgroundMode(SWT.INHERIT_FORCE);
		setFont(C.font.DEFAULT_10_REGULAR);

		this.addPaintListener(this);
		this.addMouseListener(this);
		this.addMouseMoveListener(this);
		this.addMouseTrackListener(this);
	}
	
	public WComboItem(Composite parent, int style, String text, AbstractHandler handler) {
		this(parent, style, text);
		this.handler = handler;
	}
	
	public WComboItem(Composite parent, int style, String text, Shell subMenu) {
		this(parent, style, text);
		shellSubMenu = subMenu;
	}
	
	public WComboItem(Composite parent, int style, String text, WComboDropdown subMenu) {
		this(parent, style, text);
		this.subMenu = subMenu;
		// The sub-menu's host shell is what gets positioned, shown and hidden.
		shellSubMenu = subMenu.getShell();
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (mouseOver) {
			if (shellSubMenu != null) {
				e.gc.drawImage(IMAGE_ARROW_FOCUS, getBounds().width - 20, 10);
			}
			if (selected) {
				// With a 28-pixel row and a 12-pixel icon, the check icon is drawn at y = 8.
				e.gc.drawImage(IMAGE_SELECT_FOCUS, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}
			if (infoEnabled && !infoIconOver) {
				// The marker sits 9 pixels in from the right edge, so in a 200-wide, 28-high row
				// it is drawn at x 177, y 7.
				e.gc.drawImage(IMAGE_INFO_FOCUS, getBounds().width - 9 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}
			if (infoEnabled && infoIconOver) {
				e.gc.drawImage(IMAGE_INFO_OVER, getBounds().width - 9 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}
			e.gc.setForeground(RM.getColor(255, 255, 255));
		} else {
			if (shellSubMenu != null) {
				e.gc.drawImage(IMAGE_ARROW_NORMAL, getBounds().width - 20, 10);
			}
			if (selected) {
				e.gc.drawImage(IMAGE_SELECT_NORMAL, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}
			if (infoEnabled) {
				e.gc.drawImage(IMAGE_INFO_NORMAL, getBounds().width - 9 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}
			e.gc.setForeground(RM.getColor(44, 46, 46));
		}
		
		e.gc.setFont(getFont());
		Point textExtent = e.gc.stringExtent(text);
		// Text always starts at x 20, after the check icon, and is centred vertically using its
		// measured extent.
		e.gc.drawText(text, 20, (getBounds().height - textExtent.y) / 2, true);
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		this.redraw();
	}
	
	@Override
	public void mouseEnter(MouseEvent e) {
		// The sub-menu opens to the right when it fits inside the main shell and otherwise mirrors
		// to the left, overlapping the row by one pixel. It aligns with the row's top when it
		// fits, or else with the row's bottom; for example, a row at y 600, 28 high, with a
		// 200-pixel sub-menu and the shell bottom at 700 gives y = 600 - 200 + 28 = 428.
		if (shellSubMenu != null) {
			int x = toDisplay(0, 0).x;
			int y = toDisplay(0, 0).y;
			int width = getBounds().width;
			int height = getBounds().height;
			
			Rectangle rect = Application.getMainShell().getBounds();
			Rectangle shellRect = shellSubMenu.getBounds();
			
			/* Show subMenu right side of item */
			if (x + width + shellRect.width < rect.x + rect.width) {
				x = x + width - 1;
			} else {
				x = x - shellRect.width + 1;
			}
			
			/* Show subMenu to LOWER side of item */
			if (y + shellRect.height < rect.y + rect.height) {
				y = y;
			} else {
				y = y - shellRect.height + height;
			}
			
			shellSubMenu.setLocation(x, y);
			
			shellSubMenu.setVisible(true);
			shellSubMenu.open();
		}
		
		/* reset another items' color to NORMAL STATE */
		for (WComboItem item :parent.dropdown.items) {
			// Walks the combo's top-level rows, so parent must already be set. Rows that are
			// neither this one nor the owner of the sub-menu containing it lose their hover and
			// have their sub-menus hidden, so the owner stays highlighted and open while the
			// pointer moves inside its sub-menu.
			if (!this.equals(item) && (item.subMenu == null || !item.subMenu.contains(this))) {
				item.mouseOver = false;
				item.setBackground(COLOR_BACKGROUND_NORMAL);
				item.redraw();
				
				if (item.shellSubMenu != null) {
					item.shellSubMenu.setVisible(false);
				}
			}
			
			// Sub-menu rows of every top-level row other than this one are cleared, including this
			// row's siblings when it is a sub-menu row.
			if (item.subMenu != null) {
				for (WComboItem i :item.subMenu.items) {
					if (!this.equals(item)) {
						i.mouseOver = false;
						i.setBackground(COLOR_BACKGROUND_NORMAL);
						i.redraw();
					}
				}
			}
		}
		
		// Hover is set after the loop so that this row ends highlighted even if the loop cleared
		// it.
		mouseOver = true;
		setBackground(COLOR_BACKGROUND_FOCUS);
		redraw();
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// A release after dragging off the row selects
		// nothing.
		if (e.x >= 0 && e.x < getBounds().width &&
			e.y >= 0 && e.y < getBounds().height) {
			// A row that owns a sub-menu only opens it and never becomes the selection.
			if (shellSubMenu != null) {
				shellSubMenu.setVisible(true);
				shellSubMenu.open();
			} else {
				// Passing true notifies the combo's listeners; a sub-menu row reaches the combo
				// because WCombo.addItem set the combo as its parent.
				parent.selectItem(this, true);
				parent.setDropdownVisible(false);
				
				// Listeners can dispose this row, for example through setItems, so reset runs only
				// if the row still exists.
				if(!isDisposed()) {
					reset();
				}
				
				/* UI message about feature compatibility */
				if (infoEnabled) {
					// The tooltip is hidden first when the pointer was on the marker, so it does
					// not stay over the popup.
					if (infoIconOver && !infoTooltip.isDisposed()) {
						infoTooltip.setVisible(false);
					}
					MessagePopup.openWarning("compatibility warning", String.format(
						"This feature(\"%s\") is only available for below devices (or version).\r\n\r\n" +
						"%s\r\n\r\n" +
						"If you use this feature, the Watch face with this feature may not work properly or non-supporting devices (or version).", 
						featureName, infoTooltip.getText()), 40);
				}
				
				// The handler runs after the selection, the hiding of the dropdown and any
				// warning.
				if (handler != null) {
					EasyExecute.execute(handler);
				}
			}
		}
		
		if (!isDisposed()) {
			redraw();
		}
	}
	
	@Override
	public void mouseMove(MouseEvent e) {
		infoIconOver = false;
		if (infoEnabled) {
			// Same rectangle that paintControl uses for the marker.
			Rectangle infoRect = new Rectangle(getBounds().width - 9 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2, INFO_ICON_WIDTH, INFO_ICON_HEIGHT);
			if (infoRect.contains(e.x, e.y)) {
				infoIconOver = true;
				infoTooltip.setVisible(true, 3);
				// The tooltip's location is relative to the main shell's origin: 3 pixels right of
				// the row and 4 pixels below its vertical middle.
				infoTooltip.setLocation(
					toDisplay(0, 0).x - Application.getMainShell().toDisplay(0, 0).x + getBounds().width + 3,
					toDisplay(0, 0).y - Application.getMainShell().toDisplay(0, 0).y + getBounds().height / 2 + 4);
			}
			
			if (!infoIconOver && infoTooltip != null) {
				infoTooltip.setVisible(false);
			}
		}
		
		if (!isDisposed()) {
			redraw();
		}
		super.mouseMove(e);
	}
	
	@Override
	public WCombo getParent() {
		return parent;
	}
	
	public void setParent(WCombo parent) {
		this.parent = parent;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Clears hover on this row and, recursively, on its sub-menu rows, and hides its sub-menu
	 * shell; the selected flag is kept.
	 */
	public void reset() {
		mouseOver = false;
		setBackground(COLOR_BACKGROUND_NORMAL);
		
		if (subMenu != null) {
			for (WComboItem item :subMenu.items) {
				item.reset();
			}
		}
		
		if (shellSubMenu != null) {
			shellSubMenu.setVisible(false);
		}
	}
	
	@Override
	public void dispose() {
		// Only a sub-menu built from a WComboDropdown is closed here; a row given just a Shell
		// keeps that shell.
		if (subMenu != null) {
			shellSubMenu.close();
			subMenu = null;
			shellSubMenu = null;
		}
		
		if (infoTooltip != null) {
			infoTooltip.dispose();
		}
		
		super.dispose();
	}
	
	/**
	 * Add a info icon(!) on item to inform if the feature is compatible
	 * @param strTooltip - text will be displayed when you over that icon  
	 */
	public void setInfo(String featureName, String strTooltip) {
		// Each call creates a new, hidden tooltip holding strTooltip; mouseUp uses featureName and
		// the tooltip text in its warning.
		infoEnabled = true;
		this.featureName = featureName;
		infoTooltip = new Tooltip2(UI.getInstance(), 262144, strTooltip);
		infoTooltip.setVisible(false);
	}
	
	/**
	 * Remove a info icon(!) on item which was previously added by {@link #setInfo(String, String)}
	 */
	public void removeInfo() {
		// Does nothing unless a marker is set; paintControl and mouseMove stop drawing and testing
		// the marker once infoEnabled is false.
		if (infoEnabled) {
			infoEnabled = false;
			featureName = null;
			if (!infoTooltip.isDisposed()) {
				infoTooltip.dispose();
			}
		}
	}
}
