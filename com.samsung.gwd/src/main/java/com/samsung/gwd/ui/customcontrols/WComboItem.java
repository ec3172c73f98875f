/*
 * Draws one row of a custom dropdown combo on a canvas and turns mouse events into highlighting,
 * submenu opening, selection and info tooltips. The constructors register the item as its own
 * paint, mouse, mouse-move and mouse-track listener, so the mouse handlers set the state flags
 * (mouseOver, selected, infoIconOver) and paintControl reads them back after each redraw.
 * setParent must be called before the mouse handlers fire, because mouseEnter and mouseUp reach
 * the owning WCombo through the parent field. When a submenu is present it is placed and opened on
 * hover; a release on a row without one selects it, closes the dropdown, shows the info popup and
 * runs the handler.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

public class WComboItem extends WCanvas {

	// Constants
	public static final int HEIGHT = 28;

	/**
	 * Also used as the vertical size of the selection mark: in a 28-pixel row the mark is drawn at
	 * y = (28 - 12) / 2 = 8.
	 */
	public static final int SELECT_ARROW_WIDTH = 12;
	/**
	 * The info icon sits 4 + 5 pixels in from the right edge; paintControl and mouseMove compute
	 * the same rectangle, so both must change together.
	 */
	public static final int INFO_ICON_WIDTH = 14;
	public static final int INFO_ICON_HEIGHT = 14;

	public static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(193, 196, 196);
	public static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(100, 173, 204);

	// Variables
	String text = "";
	/**
	 * displayText is what is painted, while text is what getText returns; the constructor sets
	 * both to the same string, and afterwards they change independently.
	 */
	String displayText = "";
	/**
	 * Set by mouseEnter and cleared by reset and clearFocus; it picks the focus images and white
	 * text in paintControl.
	 */
	boolean mouseOver = false;
	boolean selected = false;
	boolean enabled = true;
	/**
	 * Called on every mouseEnter of an enabled item, before the highlight is applied.
	 */
	FocusChangedListener listener;
	/**
	 * Owned by this item: dispose disposes it too.
	 */
	public CLabel separator = null;

	// Images
	private static final Image IMAGE_SELECT_NORMAL = RM.getPluginImage("icn_text_select.png");
	private static final Image IMAGE_SELECT_FOCUS = RM.getPluginImage("icn_text_focus.png");
	private static final Image IMAGE_ARROW_NORMAL = RM.getPluginImage("btn_arrow_more_nor.png");
	private static final Image IMAGE_ARROW_FOCUS = RM.getPluginImage("btn_arrow_more_over.png");
	private static final Image IMAGE_INFO_NORMAL = RM.getPluginImage("icn_info_marker_nor.png");
	private static final Image IMAGE_INFO_FOCUS = RM.getPluginImage("icn_info_marker_over_01.png");
	private static final Image IMAGE_INFO_OVER = RM.getPluginImage("icn_info_marker_over_02.png");

	/**
	 * Optional pair of icons drawn at x = width - 28, y = 0; left null, nothing is drawn.
	 */
	private Image icon_nor = null;
	private Image icon_over = null;
	
	// Etc
	public static String POPUP_TEXT_PART1;
	public static final String POPUP_TEXT_PART2 = "https://openweathermap.org/weather-conditions";
	public static final String POPUP_TEXT_PART3 =" to check the list of icons.";
	/**
	 * The owning combo, set by setParent; separate from the SWT parent composite given to the
	 * constructor.
	 */
	WCombo parent;
	AbstractHandler handler;
	/**
	 * A non-null value is what hasSubMenu tests, so it decides every submenu branch in this class.
	 */
	WComboDropdown subMenu;
	boolean infoEnabled;
	/**
	 * Recomputed on each mouseMove; true only while the pointer is inside the info icon rectangle.
	 */
	boolean infoIconOver;
	boolean hasSeparator = false;
	ToolTip infoTooltip;
	String infoText;

	public WComboItem(Composite parent, int style, String text) {
		super(parent, style);

		this.displayText = text;
		setText(text);

		setBackground(COLOR_BACKGROUND_NORMAL);
		setBackgroundMode(SWT.INHERIT_FORCE);
		setFont(C.font.DEFAULT_10_REGULAR);

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
	}

	public WComboItem(Composite parent, int style, String text, AbstractHandler handler) {
		this(parent, style, text);

		this.handler = handler;
	}

	public WComboItem(Composite parent, int style, String text, Shell shellSubMenu) {
		this(parent, style, text);

		// Wraps the given shell in a new dropdown created on this item's own shell.
		subMenu = new WComboDropdown(getShell(), shellSubMenu);
	}

	public WComboItem(Composite parent, int style, String text, WComboDropdown subMenu) {
		this(parent, style, text);

		this.subMenu = subMenu;
	}

	@Override
	public void paintControl(PaintEvent e) {
		// A disabled row is drawn at alpha 100 of 255, so its images and text appear faded.
		if (!enabled) { // When the object is not enabled
			e.gc.setAlpha(100);
			e.gc.setForeground(RM.getColor(148, 150, 150));
		}
		if (mouseOver) { // When the object is mouseOver

			if (icon_over != null) {
				e.gc.drawImage(icon_over, getBounds().width - 28, 0);
			}

			if (hasSubMenu()) {
				e.gc.drawImage(IMAGE_ARROW_FOCUS, getBounds().width - SELECT_ARROW_WIDTH - 8, 10);
			}

			if (selected) {
				e.gc.drawImage(IMAGE_SELECT_FOCUS, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}

			if (infoEnabled && !infoIconOver) {
				// Example: in a 200-pixel-wide row the icon goes at x = 200 - 4 - 5 - 14 = 177, y
				// = (28 - 14) / 2 = 7.
				e.gc.drawImage(IMAGE_INFO_FOCUS, getBounds().width - 4 - 5 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}

			if (infoEnabled && infoIconOver) {
				e.gc.drawImage(IMAGE_INFO_OVER, getBounds().width - 4 - 5 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}

			e.gc.setForeground(RM.getColor(0xff, 0xff, 0xff));
		} else {
			if (icon_nor != null) {
				e.gc.drawImage(icon_nor, getBounds().width - 28, 0);
			}

			if (hasSubMenu()) {
				e.gc.drawImage(IMAGE_ARROW_NORMAL, getBounds().width - SELECT_ARROW_WIDTH - 8, 10);
			}

			if (selected) {
				e.gc.drawImage(IMAGE_SELECT_NORMAL, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}

			if (infoEnabled) {
				e.gc.drawImage(IMAGE_INFO_NORMAL, getBounds().width - 4 - 5 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2);
			}

			e.gc.setForeground(RM.getColor(0x2c, 0x2e, 0x2e));
		}

		e.gc.setFont(getFont());
		// Text starts at x = 20 and is centered vertically: a 16-pixel-high string in a 28-pixel
		// row is drawn at y = 6.
		Point extent = e.gc.stringExtent(displayText);
		e.gc.drawText(displayText, 20, (getBounds().height - extent.y) / 2, true);		
	}

	public String getDisplayText() {
		return displayText;
	}
	
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
		redraw();
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		if (!enabled) {
			return;
		}

		if (hasSubMenu()) {
			int x, y, width, height;
			x = toDisplay(0, 0).x; // X of menu item
			y = toDisplay(0, 0).y; // Y of menu item (paren)

			// A custom shell reports its size through its bounds; otherwise the content size is
			// used.
			if (subMenu.isCustomShell()) {
				width = subMenu.getBounds().width;
				height = subMenu.getBounds().height;
			} else {
				width = subMenu.getContentWidth();
				height = subMenu.getContentHeight();
			}

			// The submenu opens to the right, overlapping the row by one pixel, if that keeps it
			// inside the main shell, and otherwise to the left; vertically it falls back to
			// aligning its bottom with the row's bottom. Example: row at x 500, width 200, submenu
			// width 150, shell right edge 800: 500 + 200 + 150 = 850 is not below 800, so x = 500
			// - 150 + 1 = 351.
			Rectangle mainShellRect = Application.getMainShell().getBounds();

			// X Position of submenu
			x = x + getBounds().width + width < mainShellRect.x + mainShellRect.width ? x + getBounds().width - 1 : x - width + 1;

			// Y Position of submenu
			y = y + height < mainShellRect.y + mainShellRect.height ? y : y - height + getBounds().height;

			subMenu.setBounds(x, y, width, height);
			subMenu.open();
			subMenu.setActiveCombo();
		}

		if (listener != null) {
			listener.changed(this);
		}

		// Asks the parent's dropdown to clear focus before this row takes the highlight colour.
		parent.dropdown.clearFocus();
		mouseOver = true;
		setBackground(COLOR_BACKGROUND_FOCUS);
		redraw();
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (!enabled) {
			return;
		}

		// On OSX a click on the info icon hides its tooltip.
		if (Application.OSX && infoEnabled && infoIconOver && !infoTooltip.isDisposed()) {
			infoTooltip.setVisible(false);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// A disabled row still closes the dropdown on release.
		if (!enabled) { // Don't pop out the menu when combo item is disabled
			parent.setDropdownVisible(false);
			return;
		}

		// A release after dragging off the row does nothing.
		if (e.x >= 0 && e.x < getBounds().width && e.y >= 0 && e.y < getBounds().height) { // Mouse up event should be occurred inside combo item.
			// A row with a submenu only reopens it; selection, popup and handler apply to leaf
			// rows.
			if (hasSubMenu()) {
				subMenu.setVisible(true);
				subMenu.open();
			} else {
				// reset and the final redraw run only while the widget is not disposed.
				parent.selectItem(this, true);
				parent.setDropdownVisible(false);

				if (!isDisposed()) {
					reset();
				}

				if (infoEnabled) {
					// display extra-info dialog
					if (infoIconOver && !infoTooltip.isDisposed()) {
						infoTooltip.setVisible(false);
					}

					// The single range stays null when infoText matches neither key, but then the
					// plain popup without ranges is used.
					StyleRange[] styleRange = new StyleRange[1];

					if (infoText.equals(PropertyManager.getString("weather_number_popup"))) {
						POPUP_TEXT_PART1 = "Show the number for the 18 icons provided by\r\n"
								+ "openweathermap.org.\r\n"
								+ "You can customize icons using a bitmap font for each number.\r\n"
								+ "Please visit:\r\n";

						styleRange[0] = new StyleRange();
						// The range starts right after PART1 and spans exactly PART2, so the
						// underline and colour land on that middle part of the joined message.
						styleRange[0].start =  POPUP_TEXT_PART1.length();
						styleRange[0].length = POPUP_TEXT_PART2.length();
						styleRange[0].underline = true;
						styleRange[0].foreground = RM.getColor(0, 150, 200);
					} else if (infoText.equals(PropertyManager.getString("weather_id_popup"))) {
						POPUP_TEXT_PART1 = "Show the weather conditions codes provided by\r\n"
								+ "openweathermap.org.\r\n"
								+ "You can customize icons using a bitmap font for each number.\r\n"
								+ "Please visit:\r\n";

						styleRange[0] = new StyleRange();
						styleRange[0].start =  POPUP_TEXT_PART1.length();
						styleRange[0].length = POPUP_TEXT_PART2.length();
						styleRange[0].underline = true;
						styleRange[0].foreground = RM.getColor(0, 150, 200);
					}

					if (infoText.equals(PropertyManager.getString("weather_number_popup")) ||
							infoText.equals(PropertyManager.getString("weather_id_popup"))) {
						String warningText = POPUP_TEXT_PART1 + POPUP_TEXT_PART2 + POPUP_TEXT_PART3;	
						MessagePopup.open(Application.getMainShell(), 4128, "compatibility warning", SWT.OK, C.str.WARNING, warningText, styleRange, POPUP_TEXT_PART2);
					} else {
						MessagePopup.open(Application.getMainShell(), 4128, "compatibility warning", SWT.OK, C.str.WARNING, infoText);
					}
				}
				
				// The handler runs after the dropdown has closed and any popup call has returned.
				if(handler != null) {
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
		if (!enabled) { // Don't change the image when combo item is disabled
			return;
		}

		// Cleared on every move, so leaving the icon rectangle hides the tooltip and switches back
		// to the plain info image.
		infoIconOver = false;
		if (infoEnabled) {
			Rectangle iconRect = new Rectangle(getBounds().width - 4 - 5 - INFO_ICON_WIDTH, (getBounds().height - INFO_ICON_HEIGHT) / 2, INFO_ICON_WIDTH, INFO_ICON_HEIGHT);
			if (iconRect.contains(e.x, e.y)) {
				infoIconOver = true;

				infoTooltip.setAutoHide(true);
				infoTooltip.setVisible(true);
			}

			if (!infoIconOver) {
				if (infoTooltip != null) {
					infoTooltip.setVisible(false);
				}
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

	/**
	 * The submenu gets the same owning combo.
	 */
	public void setParent(WCombo parent) {
		this.parent = parent;

		if (hasSubMenu()) {
			subMenu.setParent(parent);
		}
	}

	/**
	 * Any change of this row's selection also clears all selection inside its submenu.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;

		if (hasSubMenu()) {
			subMenu.deselectAll();
		}

		redraw();
	}
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Does not redraw; mouseUp redraws afterwards.
	 */
	public void reset() {
		mouseOver = false;
		setBackground(COLOR_BACKGROUND_NORMAL);

		if (hasSubMenu()) {
			subMenu.reset();
			subMenu.setVisible(false);
		}
	}

	@Override
	public void dispose() {
		if (subMenu != null) {
			subMenu.dispose();
			subMenu = null;
		}
		
		if (infoTooltip != null) {
			infoTooltip.dispose();
		}

		if (separator != null) {
			separator.dispose();
		}

		super.dispose();
	}

	/**
	 * Turns on the info icon; the balloon tooltip on the main shell starts hidden and is shown by
	 * mouseMove.
	 */
	public void setInfo(String strTooltip) {
		infoEnabled = true;
		infoText = strTooltip;

		infoTooltip = new ToolTip(Application.getMainShell(), SWT.BALLOON);
		infoTooltip.setMessage(infoText);
		infoTooltip.setVisible(false);
	}

	public void setIcon(Image normal, Image over) {
		this.icon_nor = normal;
		this.icon_over = over;
	}

	/**
	 * Does nothing unless info was enabled.
	 */
	public void removeInfo() {
		if (infoEnabled) {
			infoEnabled = false;

			if (!infoTooltip.isDisposed()) {
				infoTooltip.dispose();
			}
		}
	}

	// so that in OSX, tooltip will find its way to close
	public void hideTooltip() {
		// Only acts on OSX.
		if (Application.OSX && infoEnabled && !infoTooltip.isDisposed()) {
			infoTooltip.setVisible(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSeparator(boolean hasSeparator) {
		this.hasSeparator = hasSeparator;
	}

	public boolean hasSeparator() {
		return this.hasSeparator;
	}

	public boolean hasSubMenu() {
		if (subMenu != null) {
			return true;
		}

		return false;
	}

	/**
	 * Drops the highlight and passes the clear down to the submenu.
	 */
	public void clearFocus() {
		mouseOver = false;
		setBackground(COLOR_BACKGROUND_NORMAL);
		redraw();

		if (hasSubMenu()) {
			subMenu.clearFocus();
		}
	}
	
	public void setFocusChangeListener(FocusChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the item the pointer has just entered.
	 */
	public interface FocusChangedListener {
		public void changed(WComboItem item);
	}
}
