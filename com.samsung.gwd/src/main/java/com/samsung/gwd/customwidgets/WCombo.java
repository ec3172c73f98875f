/*
 * A single-line styled text field works as a combo box. It paints a dropdown arrow at its right
 * edge, and a mouse release toggles a tool shell that holds a WComboDropdown list of WComboItem
 * rows. Items are added through this class so that each row gets a back reference to the combo,
 * which rows use to call selectItem and setDropdownVisible when clicked. The selected state lives
 * on the rows, while the text field holds the shown value. Registered listeners receive the text
 * on Enter, on a selection with callDialog true, and on focus loss when the text differs from the
 * selected row.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Comparator;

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
 * ComboBox with only edit-line, dropdown.
 */
public class WCombo extends WStyledText implements PaintListener, MouseListener, KeyListener, FocusListener, DisposeListener {
	/**
	 * Height assumed for the combo when the dropdown is placed above or below it; the control's
	 * actual bounds are not consulted for this.
	 */
	public static final int HEIGHT = 19;
	/**
	 * Vertical gap in pixels between the combo and its dropdown list.
	 */
	final static int DROPDOWN_PADDING = 6;
	final static int ITEM_PADDING = WComboDropdown.ITEM_PADDING;

	/**
	 * Notified in list order with the current text; addSelectionChangedListener keeps duplicates
	 * out, and getSelectionChangedListener hands out this live list.
	 */
	ArrayList<WComboSelectionChangedListener> listeners = new ArrayList<WComboSelectionChangedListener>();
	Shell shellDropdown;
	WComboDropdown dropdown;
	/**
	 * setBackground swaps this image when the background becomes white.
	 */
	private Image IMAGE_DROPDOWN_ARROW = RM.getPluginImage("btn_dropdown.png");

	final static Color COLOR_FOREGROUND_NORMAL = RM.getColor(255, 255, 255);
	final static Color COLOR_FOREGROUND_DISABLED = RM.getColor(128, 128, 128);
	final static Color COLOR_BACKGROUND_NORMAL = RM.getColor(40, 40, 40);
	final static Color COLOR_BACKGROUND_DISABLED = RM.getColor(113, 116, 117);

	public WCombo(Composite parent, int style) {
		// SWT.SINGLE is always added, so the field stays one line whatever style the caller
		// passes.
		super(parent, style | SWT.SINGLE);

		setForeground(RM.getColor(255, 255, 255));
		setBackground(RM.getColor(45, 46, 48));

		addPaintListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
		addDisposeListener(this);

		setForeground(RM.getColor(255, 255, 255));
		setFont(C.font.DEFAULT_10_REGULAR);
		setLeftMargin(8);
		// The 22-pixel right margin keeps typed text clear of the arrow, which paintControl draws
		// 18 pixels in from the right edge.
		setRightMargin(22);

		// The dropdown lives in its own tool shell owned by this control's shell, so it can extend
		// past the parent composite's bounds; widgetDisposed disposes it with this combo.
		shellDropdown = new Shell(getShell(), SWT.TOOL);

		// V_SCROLL lets the rows scroll when setDropdownVisible shrinks the list to fit the main
		// shell.
		dropdown = new WComboDropdown(shellDropdown, SWT.V_SCROLL);

		// Starts hidden; this also resets every row's hover state.
		setDropdownVisible(false);
	}

	public WCombo(Composite parent, int style, String[] items) {
		this(parent, style);
		addItems(items);
	}


	@Override
	public void paintControl(PaintEvent e) {
		// The arrow is centred vertically with integer division, so a 9-pixel-high image in a
		// 19-pixel control is drawn at y = 5.
		e.gc.drawImage(
			IMAGE_DROPDOWN_ARROW,
			getBounds().width - 18,
			(getBounds().height - IMAGE_DROPDOWN_ARROW.getBounds().height) / 2);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}

	@Override
	public void mouseDown(MouseEvent e) {}

	@Override
	public void mouseUp(MouseEvent e) {
		// Each release toggles the list, so a second click on the field closes it.
		if (shellDropdown.isVisible()) {
			setDropdownVisible(false);
		} else {
			setDropdownVisible(true);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Either CR or LF counts as Enter; listeners get the typed text even when it matches no
		// row, and no row's selected flag changes.
		if (e.character == '\r' ||
			e.character == '\n') {
			for (WComboSelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		} else {
			return;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The list and its top-level rows follow the combo's new width; the list keeps its height,
		// and sub-menu rows are not resized here.
		super.setBounds(x, y, width, height);
		dropdown.setSize(width, dropdown.getBounds().height);
		for (WComboItem item: dropdown.items) {
			item.setSize(width, WComboItem.HEIGHT);
		}
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The enabled colours replace the ones set in the constructor, so the first call changes
		// the background even when enabled.
		super.setEnabled(enabled);

		if (enabled) {
			setForeground(COLOR_FOREGROUND_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
		} else {
			setForeground(COLOR_FOREGROUND_DISABLED);
			setBackground(COLOR_BACKGROUND_DISABLED);
		}

		redraw();
	}

	/**
	 * Clears top-level rows and one level of sub-menu rows; deeper nesting is not visited.
	 */
	public void deselectAll() {
		for (WComboItem item :dropdown.items) {
			item.setSelected(false);

			if (item.subMenu != null) {
				for (WComboItem i :item.subMenu.items) {
					i.setSelected(false);
				}
			}
		}
	}

	public void selectItem(WComboItem item, boolean callDialog) {
		// A null item, for example a findItem miss, leaves both the text and the selection
		// unchanged.
		if (item == null) {
			return;
		}
		setText(item.getText());

		// Deselecting before marking the new row leaves exactly one row selected across the list
		// and its sub-menus.
		deselectAll();
		item.setSelected(true);

		// With callDialog true every listener receives the new text; with false the change is
		// silent.
		if (callDialog) {
			for (WComboSelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		} else {
			return;
		}
	}
	
	public void selectItem(String text, boolean callDialog) {
		selectItem(findItem(text), callDialog);
	}

	public void selectItem(String text) {
		selectItem(findItem(text), false);
	}

	/**
	 * Searches each top-level row and then that row's own sub-menu rows, so with duplicate texts
	 * the first match in that order wins; it returns null when nothing matches.
	 */
	public WComboItem findItem(String text) {
		for (WComboItem item :dropdown.items) {
			if (item.getText().equals(text)) {
				return item;
			}

			if (item.subMenu != null) {
				for (WComboItem i :item.subMenu.items) {
					if (i.getText().equals(text)) {
						return i;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void setText(String string) {
		super.setText(string);
	}

	/**
	 * Every addItem overload sets this combo as the row's parent, which the row's mouse handlers
	 * need.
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

	/**
	 * Rows already in the sub-menu also get this combo as parent so that clicking them selects
	 * through it; rows added to the sub-menu later are not covered.
	 */
	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = dropdown.addItem(text, subMenu);
		for (WComboItem i :subMenu.items) {
			i.setParent(this);
		}
		item.setParent(this);
		return item;
	}

	public void addItems(String[] texts) {
		ArrayList<WComboItem> items = dropdown.addItems(texts);
		for (WComboItem item :items) {
			item.setParent(this);
		}
	}

	/**
	 * Replaces all rows and silently selects the first text; an empty array leaves the field's
	 * text as it was.
	 */
	public void setItems(String[] texts) {
		deleteAllItems();
		addItems(texts);

		if (texts.length > 0) {
			selectItem(texts[0], false);
		}
	}

	/**
	 * Neither the field text nor the listeners are touched, even when the removed row was the
	 * selected one.
	 */
	public void removeItem(String text) {
		dropdown.removeItem(text);
	}

	public void deleteAllItems() {
		dropdown.removeAllItems();
	}

	public void setDropdownVisible(boolean visible) {
		// After disposal the call does nothing.
		if (shellDropdown.isDisposed()) {
			return;
		}

		for (WComboItem item :dropdown.items) {
			item.reset();
		}
		if (visible) {
			int x = toDisplay(0,0).x;
			int y = toDisplay(0,0).y;
			int width = dropdown.getBounds().width;
			// The list height comes from the content height, which is the sum of the row heights
			// and the gaps between them.
			int height = dropdown.getContent().getBounds().height;

			// Placement stays within the main application shell's bounds. Below is preferred, then
			// above, and otherwise the list is clipped 5 pixels inside the main shell on the side
			// with more room.
			Rectangle rect = Application.getMainShell().getBounds();

			/* Show dropdown to LOWER side */
			if (y + WCombo.HEIGHT + height + DROPDOWN_PADDING < rect.y + rect.height) {
				y += WCombo.HEIGHT + DROPDOWN_PADDING;

			/* Show dropdown to UPPER side */
			} else if (y - height - DROPDOWN_PADDING > rect.y) {
				// For example, with the main shell at y 0 and 800 high, a combo at y 700 and a
				// 200-pixel list, the lower test gives 925, which does not fit below 800, so the
				// list opens above at y = 700 - 206 = 494.
				y -= height + DROPDOWN_PADDING;

			/* Show dropdown to LOWER side and shrink height */
			} else if (y - rect.y < rect.height -y - WCombo.HEIGHT) {
				y += WCombo.HEIGHT + DROPDOWN_PADDING;
				// The list ends 5 pixels above the main shell's bottom edge.
				height = rect.y + rect.height - y - 5;

			/* Show dropdown to UPPER side and shrink height */
			} else {
				// The list spans from 5 pixels below the main shell's top edge down to the padding
				// above the combo.
				height = y - rect.y - DROPDOWN_PADDING - 5;
				y = rect.y + 5;
			}

			shellDropdown.setSize(0, 0);
			shellDropdown.setVisible(true);
			// The list fills its shell, both at the chosen height.
			dropdown.setBounds(0, 0, width, height);
			shellDropdown.setBounds(x, y, width, height);
			shellDropdown.open();

		} else {
			shellDropdown.setVisible(false);
		}
	}

	/**
	 * Sorts by String.compareTo and then rebuilds through setItems. Every row is recreated as a
	 * plain text row, and the first sorted text becomes selected without notifying listeners.
	 */
	public void sortItems() {
		Comparator<WComboItem> compare = new Comparator<WComboItem>() {
			@Override
			public int compare(WComboItem o1, WComboItem o2) {
				return o1.getText().compareTo(o2.getText());
			}
		};
		dropdown.items.sort(compare);

		String[] texts = new String[dropdown.items.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = dropdown.items.get(i).getText();
		}

		setItems(texts);
	}
	
	public ArrayList<WComboSelectionChangedListener> getSelectionChangedListener() {
		return listeners;
	}

	public void addSelectionChangedListener(WComboSelectionChangedListener selectionChangedListener) {
		if (!listeners.contains(selectionChangedListener)) {
			listeners.add(selectionChangedListener);
		}
	}

	public void removeSelectionChangedListener(WComboSelectionChangedListener selectionChangedListener) {
		listeners.remove(selectionChangedListener);
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// Only a white background switches the arrow image; setting any other colour afterwards
		// does not restore the original image.
		if (color.equals(RM.getColor(255, 255, 255))) {
			IMAGE_DROPDOWN_ARROW = RM.getPluginImage("btn_certification_arrow_nor.png");
		}
	}
	
	/**
	 * An out-of-range index throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public WComboItem getItem(int index) {
		return dropdown.getItem(index);
	}
	
	/**
	 * Unlike findItem, this looks only at top-level rows.
	 */
	public WComboItem getItem(String text) {
		return dropdown.getItem(text);
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// getSelectedText returns null when no top-level row is selected, including when a
		// sub-menu row is, so in that case listeners are always notified.
		if (!getText().equals(getSelectedText()) ) {
			
			for (WComboSelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		} else {
			return;
		}
	}
	
	/**
	 * Checks only top-level rows and returns the first selected one, or null when none is
	 * selected.
	 */
	public String getSelectedText() {
		for (WComboItem item : dropdown.items) {
			if (item.isSelected()) {
				return item.getText();
			}
		}
		return null;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Disposing the shell disposes the dropdown, which drops its global click listener.
		shellDropdown.dispose();
	}
}
