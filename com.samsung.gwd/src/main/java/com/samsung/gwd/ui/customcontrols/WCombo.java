/*
 * A single-line styled text field that works as a combo box. It draws an arrow icon at its right
 * edge and owns a popup WComboDropdown that holds the items. Item add, find, remove and select
 * calls are passed on to that popup, and each new item gets this combo as its parent. A mouse
 * release opens or closes the popup, and setDropdownVisible places it on screen against the main
 * application shell. SelectionChangedListener objects are told of changes by selectItem with
 * notify set, by the Enter key, and by focus loss when the text differs from the selected item.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The widget registers itself for each listener interface it implements in the constructor, and
 * widgetDisposed removes all of them except the dispose listener.
 */
public class WCombo extends WStyledText implements PaintListener, MouseListener, KeyListener, FocusListener, DisposeListener {
	
	/**
	 * Chooses which image set paintControl draws; CONTROL is the default and also the fallback
	 * case of the switch.
	 */
	public enum IconStyle{
		CONTROL,
		PROPERTIES,
		SORT
	}

	/**
	 * A fixed combo height that setDropdownVisible uses for the popup offset, in place of the
	 * widget's actual bounds.
	 */
	public static final int HEIGHT = 19;
	
	/**
	 * Gap in pixels between the combo and the popup when it opens below or above.
	 */
	static final int DROPDOWN_PADDING = 6;
	static final int ITEM_PADDING = 1;
	
	/**
	 * Set only by mouseDown and cleared by mouseUp, not by the focus callbacks; paintControl reads
	 * it to pick the pressed or focused icon.
	 */
	boolean isFocused = false;

	/**
	 * addSelectionChangedListener keeps this list free of duplicates; getSelectionChangedListener
	 * returns this same list, not a copy.
	 */
	ArrayList<SelectionChangedListener> listeners = new ArrayList<SelectionChangedListener>();

	/**
	 * Created on the combo's shell in the constructor and disposed in widgetDisposed; it holds the
	 * items and their selection state.
	 */
	WComboDropdown dropdown;

	/**
	 * These images are loaded per instance and are not final, because setBackground can replace
	 * IMAGE_DROPDOWN_OPEN_NOR.
	 */
	private Image IMAGE_CONTROL_OPEN_NOR = RM.getPluginImage("btn_dropdown_nor.png");
	private Image IMAGE_CONTROL_OPEN_DIM = RM.getPluginImage("btn_open_dim.png");
	private Image IMAGE_CONTROL_OPEN_PRESS = RM.getPluginImage("btn_dropdown_predown.png");
	private Image IMAGE_CONTROL_CLOSE_NOR = RM.getPluginImage("btn_dropdown_nor.png");
	private Image IMAGE_CONTROL_CLOSE_PRESS = RM.getPluginImage("btn_dropdown_preup.png");
	
	private Image IMAGE_DROPDOWN_OPEN_NOR = RM.getPluginImage("btn_open_nor.png");
	private Image IMAGE_DROPDOWN_OPEN_DIM = RM.getPluginImage("btn_open_dim.png");
	private Image IMAGE_DROPDOWN_OPEN_PRESS = RM.getPluginImage("btn_open_press.png");
	private Image IMAGE_DROPDOWN_CLOSE_NOR = RM.getPluginImage("btn_close_nor.png");
	private Image IMAGE_DROPDOWN_CLOSE_PRESS = RM.getPluginImage("btn_close_press.png");
	
	private Image IMAGE_PROPERTIES_OPEN_NOR = RM.getPluginImage("btn_dropdown_open_nor.png");
	private Image IMAGE_PROPERTIES_OPEN_FOCUS = RM.getPluginImage("btn_dropdown_open_foc.png");
	private Image IMAGE_PROPERTIES_CLOSE_NOR = RM.getPluginImage("btn_dropdown_close_nor.png");
	private Image IMAGE_PROPERTIES_CLOSE_FOCUS = RM.getPluginImage("btn_dropdown_close_foc.png");
	
	
	IconStyle iconStyle = IconStyle.CONTROL;

	/**
	 * SWT.SINGLE is always added. The right margin of 22 keeps text clear of the icon drawn 18 px
	 * from the right edge. The popup starts hidden through setDropdownVisible(false), which also
	 * clears the application's active combo.
	 */
	public WCombo(Composite parent, int style) {
		super(parent, style | SWT.SINGLE);
		
		this.setColorEnabled(RM.getColor(255,255,255), RM.getColor(45,46,48));
		this.setColorDisabled(RM.getColor(106,107,108), RM.getColor(40,40,40));
		this.addPaintListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addFocusListener(this);
		this.addDisposeListener(this);
		this.setForeground(RM.getColor(255,255,255));
		this.setFont(C.font.DEFAULT_10_REGULAR);
		this.setLeftMargin(8);
		this.setRightMargin(22);
		
		dropdown = new WComboDropdown(getShell());
		this.setDropdownVisible(false);
	}
	
	/**
	 * Adds the items but selects none, so the text stays empty until selectItem is called.
	 */
	public WCombo(Composite parent, int style, String[] texts) {
		this(parent, style);		
		addItems(texts);
	}

	@Override
	public void paintControl(PaintEvent e) {
		switch(iconStyle){
		case PROPERTIES:
			if (getEnabled()) {
				if (dropdown.isVisible()) {
					if (isFocused) {
						e.gc.drawImage(IMAGE_PROPERTIES_CLOSE_FOCUS, getBounds().width - 18, (getBounds().height - IMAGE_PROPERTIES_CLOSE_FOCUS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_PROPERTIES_CLOSE_NOR, getBounds().width - 18, (getBounds().height - IMAGE_PROPERTIES_CLOSE_NOR.getBounds().height) / 2);
					}
				} else {
					if (isFocused) {
						e.gc.drawImage(IMAGE_PROPERTIES_OPEN_FOCUS, getBounds().width - 18, (getBounds().height - IMAGE_PROPERTIES_OPEN_FOCUS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_PROPERTIES_OPEN_NOR, getBounds().width - 18, (getBounds().height - IMAGE_PROPERTIES_OPEN_NOR.getBounds().height) / 2);
					}
				}
			} else {
				e.gc.drawImage(IMAGE_DROPDOWN_OPEN_DIM, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_OPEN_DIM.getBounds().height) / 2);
			}
			break;
		case SORT:
			if (getEnabled()) {
				if (dropdown.isVisible()) {
					if (isFocused) {
						e.gc.drawImage(IMAGE_DROPDOWN_CLOSE_PRESS, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_CLOSE_PRESS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_DROPDOWN_CLOSE_NOR, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_CLOSE_NOR.getBounds().height) / 2);
					}
				} else {
					if (isFocused) {
						e.gc.drawImage(IMAGE_DROPDOWN_OPEN_PRESS, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_OPEN_PRESS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_DROPDOWN_OPEN_NOR, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_OPEN_NOR.getBounds().height) / 2);
					}
				}
			} else {
				e.gc.drawImage(IMAGE_DROPDOWN_OPEN_DIM, getBounds().width - 18, (getBounds().height - IMAGE_DROPDOWN_OPEN_DIM.getBounds().height) / 2);
			}
			break;
		case CONTROL:
		default:
			if (getEnabled()) {
				if (dropdown.isVisible()) {
					if (isFocused) {
						e.gc.drawImage(IMAGE_CONTROL_CLOSE_PRESS, getBounds().width - 18, (getBounds().height - IMAGE_CONTROL_CLOSE_PRESS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_CONTROL_CLOSE_NOR, getBounds().width - 18, (getBounds().height - IMAGE_CONTROL_CLOSE_NOR.getBounds().height) / 2);
					}
				} else {
					if (isFocused) {
						e.gc.drawImage(IMAGE_CONTROL_OPEN_PRESS, getBounds().width - 18, (getBounds().height - IMAGE_CONTROL_OPEN_PRESS.getBounds().height) / 2);
					} else {
						e.gc.drawImage(IMAGE_CONTROL_OPEN_NOR, getBounds().width - 18, (getBounds().height - IMAGE_CONTROL_OPEN_NOR.getBounds().height) / 2);
					}
				}
			} else {
				e.gc.drawImage(IMAGE_CONTROL_OPEN_DIM, getBounds().width - 18, (getBounds().height - IMAGE_CONTROL_OPEN_DIM.getBounds().height) / 2);
			}
			break;
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (dropdown.isVisible()) {
			setDropdownVisible(false);
		} else {
			setDropdownVisible(true);
		}
		isFocused = false;
		this.redraw();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.character == SWT.CR || e.character == SWT.LF) {
			for (SelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		}
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		dropdown.setSize(width, dropdown.getBounds().height);
		dropdown.setBestDropdownWidth();
		this.redraw();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled == true) {
			this.setForeground(enabledFg);
		} else {
			this.setForeground(disabledFg);
		}
		this.redraw();
	}

	public void deselectAll() {
		dropdown.deselectAll();
	}
	
	/**
	 * Hides the popup directly, so unlike setDropdownVisible(false) it skips reset and leaves the
	 * active combo alone. A null item only clears the selection, leaving the text unchanged and
	 * notifying no one. Otherwise the text is copied and all items are deselected before this one
	 * is marked.
	 */
	public void selectItem(WComboItem item, boolean notify) {
		dropdown.setVisible(false);
		if (item == null) {
			deselectAll();
			return;
		}
		setText(item.getText());
		deselectAll();
		item.setSelected(true);
		
		if (notify) {
			for (SelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		}
	}
	
	/**
	 * An unknown text makes findItem return null, which only deselects.
	 */
	public void selectItem(String text, boolean notify) {
		selectItem(findItem(text), notify);
	}

	public void selectItem(String text) {
		selectItem(findItem(text), false);
	}

	public WComboItem findItem(String text) {
		return dropdown.findItem(text);
	}

	/**
	 * Each addItem variant passes the item to the popup and then sets this combo as its parent.
	 */
	public WComboItem addItem(String text) {
		WComboItem item = dropdown.addItem(text);
		item.setParent(this);
		return item;
	}

	public WComboItem addItem(String text, int index) {
		WComboItem item = dropdown.addItem(text, index);
		item.setParent(this);
		return item;
	}

	public WComboItem addItem(String text, AbstractHandler handler) {
		WComboItem item = dropdown.addItem(text, handler);
		item.setParent(this);
		return item;
	}

	public WComboItem addItem(String text, Shell subMenu) {
		WComboItem item = dropdown.addItem(text, subMenu);
		item.setParent(this);
		return item;
	}

	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = dropdown.addItem(text, subMenu);
		item.setParent(this);
		return item;
	}

	public void addItems(String[] texts) {
		for (WComboItem item : dropdown.addItems(texts)) {
			item.setParent(this);
		}
	}

	/**
	 * A null array leaves the items unchanged, and an empty one clears them with nothing selected.
	 * Otherwise the first entry is selected without notification: {"A","B"} gives text "A".
	 */
	public void setItems(String[] texts) {
		if (texts == null) return;
		deleteAllItems();
		addItems(texts);
		if (texts.length > 0) {
			selectItem(texts[0], false);
		}
	}

	/**
	 * texts must not be null, since size() is called before any check.
	 */
	public void setItems(List<String> texts) {
		String[] array = new String[texts.size()];
		texts.toArray(array);
		setItems(array);
	}

	public void removeItem(String text) {
		dropdown.removeItem(text);
	}

	public void deleteAllItems() {
		dropdown.removeAllItems();
	}

	/**
	 * reset runs both when opening and when hiding. Trace with combo top y=500 and shell y=0,
	 * height 800: a 200 px popup fits below (500+19+200+6=725<800), so y=525. A 400 px popup fits
	 * above (500-400-6=94>0), so y=94. A 700 px popup fits neither way; since 500 is not less than
	 * 800-500-19=281, height becomes 500-0-6-5=489 and y becomes 5.
	 */
	public void setDropdownVisible(boolean visible) {
		if (dropdown.isDisposed()) return;
		
		dropdown.reset();

		if (visible) {
			int x = toDisplay(0, 0).x;
			int y = toDisplay(0, 0).y;
			int width = dropdown.getContentWidth();
			int height = dropdown.getContentHeight();
			Rectangle mainShellRect = Application.getMainShell().getBounds();

			// Open below the combo if it fits, else above, else clamp to the main shell
			if (y + HEIGHT + height + DROPDOWN_PADDING < mainShellRect.y + mainShellRect.height) {
				y = y + HEIGHT + DROPDOWN_PADDING;
			} else if (y - height - DROPDOWN_PADDING > mainShellRect.y) {
				y = y - height - DROPDOWN_PADDING;
			} else {
				if (y - mainShellRect.y < mainShellRect.height - y - HEIGHT) {
					y = y + HEIGHT + DROPDOWN_PADDING;
					height = mainShellRect.y + mainShellRect.height - y - 5;
				} else {
					height = y - mainShellRect.y - DROPDOWN_PADDING - 5;
					y = mainShellRect.y + 5;
				}
			}

			// Only the vertical placement is adjusted; x and width are used as computed.
			dropdown.setBounds(x, y, width, height);
			dropdown.open();
			dropdown.setActiveCombo();
			setFocus();
		} else {
			// Clears the active combo that dropdown.setActiveCombo set when the popup opened.
			Application.setActiveCombo(null);
			dropdown.setVisible(false);
		}
	}

	/**
	 * Rebuilds the items from their texts through setItems, so the first sorted item is selected
	 * without notification, and items first added with a handler or submenu return as plain text
	 * items.
	 */
	public void sortItems() {
		setItems(dropdown.sortItems());
	}

	public ArrayList<SelectionChangedListener> getSelectionChangedListener() {
		return listeners;
	}

	public void addSelectionChangedListener(SelectionChangedListener listener) {
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}

	public void removeSelectionChangedListener(SelectionChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}

	@Override
	public void mouseDown(MouseEvent e) {
		isFocused = true;
		this.redraw();
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		if (color.equals(RM.getColor(255, 255, 255))) {
			IMAGE_DROPDOWN_OPEN_NOR = RM.getPluginImage("btn_certification_arrow_nor.png");
		}
	}

	public WComboItem getItem(int index) {
		return dropdown.getItem(index);
	}
	
	public WComboItem getItem(String text) {
		return dropdown.getItem(text);
	}

	@Override
	public void focusGained(FocusEvent e) {}

	@Override
	public void focusLost(FocusEvent e) {
		if (isDisposed() || dropdown.isDisposed()) return;
		if (getSelectedText() != null && getText().equals(getSelectedText()) == false) {
			for (SelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		}
	}
	
	public String getSelectedText() {
		return dropdown.getSelectedText();
	}

	/**
	 * Sets both the popup size and its content width, because opening reads getContentWidth.
	 */
	public void setDropdownWidth(int width) {
		dropdown.setSize(width, dropdown.getBounds().height);
		dropdown.setContentWidth(width);
	}

	public void setBestDropdownWidth() {
		dropdown.setBestDropdownWidth();
	}
	
	@Override
	public boolean forceFocus() {
		if (getEditable() == false) return false;
		return super.forceFocus();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		this.removePaintListener(this);
		this.removeMouseListener(this);
		this.removeKeyListener(this);
		this.removeFocusListener(this);
		
		this.redraw();
		
		dropdown.dispose();
	}
	
	/**
	 * Texts with no matching item are skipped; each match is disabled and given the tooltip.
	 */
	public void disableItems(String[] texts, String tooltipText) {
		for(String text : texts) {
			WComboItem item = findItem(text);
			if( item != null ) {
				item.setEnabled(false);
				item.setToolTipText(tooltipText);
			}
		}
	}
	
	/**
	 * Texts with no match are skipped; the given tooltip replaces the one on each matched item.
	 */
	public void enableItems(String[] texts, String tooltipText) {
		for(String text : texts) {
			WComboItem item = findItem(text);
			if( item != null ) {
				item.setEnabled(true);
				item.setToolTipText(tooltipText);
			}
		}
	}
	
	/**
	 * No redraw happens here, so the new style shows on the next paint.
	 */
	public void setIconStyle(IconStyle iconStyle) {
		this.iconStyle = iconStyle;
	}
	
}
