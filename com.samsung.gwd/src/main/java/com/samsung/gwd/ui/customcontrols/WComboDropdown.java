/*
 * Builds a popup list of WComboItem rows inside a vertically scrolling composite, on a tool shell
 * made here or on a shell the caller supplies. Each row is 28 pixels tall with one pixel of
 * padding below it. Every add, remove and resize path ends in deployItems, which lays out the rows
 * again and resizes the scrollable content. One focus listener shared by all rows hides the other
 * rows' submenus, and a global MOUSE_CLICKED listener hides the dropdown when a click lands
 * outside it and its submenus. That global listener is removed when the shell is disposed.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class WComboDropdown implements DisposeListener, PropertyChangeListener {

	/*
	 * 
	 * Constants
	 * 
	 */

	final static int ITEM_PADDING = 1;

	/*
	 * 
	 * Data members
	 * 
	 */

	private ArrayList<WComboItem> items = new ArrayList<WComboItem>();
	/**
	 * Either a SWT.TOOL shell created in the constructor or the caller's subShell; customShell
	 * records which one it is.
	 */
	private Shell shell;
	private ScrollableComposite composite;
	private boolean customShell;
	/**
	 * One instance is given to every row, so a focus change in any row can close the submenus
	 * opened from the other rows.
	 */
	private WComboItem.FocusChangedListener listener;

	/*
	 * 
	 * Constructors
	 * 
	 */

	public WComboDropdown(Shell parent, Shell subShell) {

		// With no subShell, a zero-sized tool shell is created, and its real size comes later from
		// setSize or setBounds.
		if (subShell == null) {
			shell = new Shell(parent, SWT.TOOL);
			shell.setSize(0, 0);
			customShell = false;
		} else {
			shell = subShell;
			customShell = true;
		}
		shell.addDisposeListener(this);

		shell.addListener(SWT.Traverse, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// Cancelling the escape traversal keeps Escape from running SWT's default
				// traversal on this shell.
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					event.doit = false;
				}

			}
		});

		OsWindows.INSTANCE.setAltF4Handler(shell, new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				return null;
			}
		});

		composite = new ScrollableComposite(shell, SWT.V_SCROLL);
		composite.getContent().setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
		// Content height starts at the shell's height, which is 0 for a shell created here.
		composite.setContentHeight(shell.getBounds().height);
		listener = new WComboItem.FocusChangedListener() {

			@Override
			public void changed(WComboItem item) {

				for (WComboItem i : items) {
					// The submenu of every other row that has one is hidden, unless the focused
					// row lives inside that submenu, so focusing a submenu row leaves its parent's
					// submenu open.
					if (!item.equals(i)
							&& (i.subMenu == null || !i.subMenu
									.contains(item)) && i.hasSubMenu()) {
						i.subMenu.shell.setVisible(false);
					}
				}
			}
		};
		// The listener is registered globally here and removed only in widgetDisposed, so the
		// dropdown keeps reacting to clicks until its shell is disposed.
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
	}

	public WComboDropdown(Shell parent) {
		this(parent, null);
	}

	/*
	 * 
	 * Public methods
	 * 
	 */

	public WComboItem addItem(String text) {
		WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text);
		item.setFocusChangeListener(listener);
		items.add(item);
		deployItems();
		return item;
	}

	/**
	 * The index follows ArrayList.add, so it must be between 0 and the current item count.
	 */
	public WComboItem addItem(String text, int index) {
		WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text);
		item.setFocusChangeListener(listener);
		items.add(index, item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, AbstractHandler handler) {
		WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text, handler);
		item.setFocusChangeListener(listener);
		items.add(item);
		deployItems();
		return item;
	}

	/**
	 * The item keeps text as its value and shows displayText.
	 */
	public WComboItem addItem(String text, String displayText, AbstractHandler handler) {
		WComboItem item = addItem(text, handler);
		item.setDisplayText(displayText);
		return item;
	}

	public WComboItem addItem(String text, Shell subMenu) {
		WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text, subMenu);
		item.setFocusChangeListener(listener);
		items.add(item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text, subMenu);
		item.setFocusChangeListener(listener);
		items.add(item);
		deployItems();
		return item;
	}

	/**
	 * Rows are laid out once, after all of them are added, not once per row.
	 */
	public ArrayList<WComboItem> addItems(String[] texts) {
		ArrayList<WComboItem> ret = new ArrayList<WComboItem>();
		for (String text : texts) {
			WComboItem item = new WComboItem(composite.getContent(), SWT.NONE, text);
			item.setFocusChangeListener(listener);
			items.add(item);
			ret.add(item);
		}
		deployItems();
		return ret;
	}

	public void removeItem(String text) {
		// Only the first row whose text matches is removed. The loop breaks right after the list
		// changes, so the for-each iterator is never advanced over a modified list.
		for (WComboItem item : items) {
			if (item.getText().equals(text)) {
				items.remove(item);
				item.reset();
				item.dispose();
				break;
			}
		}
		deployItems();
	}

	/**
	 * Unlike removeItem, rows are disposed here without being reset first.
	 */
	public void removeAllItems() {
		for (WComboItem item : items) {
			item.dispose();
		}
		items.clear();
		deployItems();
	}

	/**
	 * Every row gets the composite's current width and a fixed height of 28. With three items y
	 * ends at 87 and the content height becomes 86, so the padding after the last row is left out.
	 */
	private void deployItems() {
		int y = 0;
		for (WComboItem item : items) {
			item.setBounds(0, y, composite.getBounds().width, 28);
			y += 28 + ITEM_PADDING;
		}
		composite.setContentHeight(y - 1);
	}

	/**
	 * Only the top-level rows are checked, not the rows of any submenu.
	 */
	public boolean contains(Object item) {
		return items.contains(item);
	}

	/*
	 * 
	 * DisposeListener interface
	 * 
	 */

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
	}

	/*
	 * 
	 * PropertyChangeListener interface
	 * 
	 */

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (name == "MOUSE_CLICKED") {
			// The clicked widget travels in the event's old value.
			Widget widget = (Widget) evt.getOldValue();
			// Check if the clicked control is within this combo dropdown or its submenus
			if (contains(widget)) {
				return;
			} else if (RM.isAncestorControlOf(composite, widget)) {
				return;
			} else if (RM.isAncestorControlOf(shell, widget)) {
				return;
			} else {
				// Rows are checked in order. A click on a row's parent or inside its submenu
				// returns at once; otherwise that row's submenu is hidden before the next row is
				// checked.
				for (WComboItem item : items) {
					if (item.getParent().equals(widget)) {
						return;
					}
					if (item.subMenu != null && item.subMenu.contains(widget)) {
						return;
					}
					if (item.hasSubMenu()) {
						if (RM.isAncestorControlOf(item.subMenu.shell, widget)) {
							return;
						}
						item.subMenu.setVisible(false);
					}
				}
				// Hide the combo dropdown
				if (composite.isDisposed() || shell.isDisposed()) {
					return;
				}
				shell.setVisible(false);
				// This undoes setActiveCombo, which stores this dropdown's shell as the active
				// combo.
				Application.setActiveCombo(null);
				for (WComboItem item : items) {
					item.hideTooltip();
				}
			}
		}
	}

	/*
	 * 
	 * Auxilliary methods
	 * 
	 */

	public WComboItem getItem(int index) {
		return items.get(index);
	}

	public WComboItem getItem(String text) {
		for (WComboItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The shell is resized first, then the composite is stretched to fill it, and then the rows
	 * are laid out again at the new width.
	 */
	public void setSize(int width, int height) {
		shell.setSize(width, height);
		composite.setBounds(0, 0, shell.getBounds().width, shell.getBounds().height);
		composite.setContentWidth(width);
		for (WComboItem item : items) {
			item.setSize(width, 28);
		}
		deployItems();
	}

	public Rectangle getBounds() {
		return shell.getBounds();
	}

	public void setContentWidth(int width) {
		composite.setContentWidth(width);
	}

	/**
	 * Same order as setSize: shell first, then the composite is fitted to it, then the rows are
	 * laid out again.
	 */
	public void setBounds(int x, int y, int width, int height) {
		shell.setBounds(x, y, width, height);
		composite.setBounds(0, 0, shell.getBounds().width, shell.getBounds().height);
		deployItems();
	}

	public int getContentHeight() {
		return composite.getContent().getBounds().height;
	}

	public int getContentWidth() {
		return composite.getContent().getBounds().width;
	}

	public boolean isVisible() {
		return shell.isVisible();
	}

	public void setVisible(boolean visible) {
		shell.setVisible(visible);
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void open() {
		shell.open();
	}

	public void dispose() {
		if (shell != null) {
			shell.dispose();
		}
	}

	public void setLocation(int x, int y) {
		shell.setLocation(x, y);
	}

	public void reset() {
		for (WComboItem item : items) {
			item.reset();
		}
	}

	public void deselectAll() {
		for (WComboItem item : items) {
			item.setSelected(false);
		}
	}

	/**
	 * Top-level rows are searched in order, and for a row with a submenu whose own text does not
	 * match, that submenu's rows are searched right after it. Only one level deep is searched.
	 */
	public WComboItem findItem(String text) {
		for (WComboItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			} else if (item.hasSubMenu()) {
				for (WComboItem i : item.subMenu.items) {
					if (i.getText().equals(text)) {
						return i;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Rows are sorted in place with the case-sensitive String.compareTo, but deployItems is not
	 * called, so row positions on screen stay as they were until the next layout.
	 */
	public String[] sortItems() {
		Comparator<WComboItem> comparator = new Comparator<WComboItem>() {

			@Override
			public int compare(WComboItem a, WComboItem b) {
				return a.getText().compareTo(b.getText());
			}
		};
		items.sort(comparator);
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; ++i) {
			texts[i] = items.get(i).getText();
		}
		return texts;
	}

	/**
	 * Returns the text of the first selected row, or null if no row is selected.
	 */
	public String getSelectedText() {
		for (WComboItem item : items) {
			if (item.isSelected()) {
				return item.getText();
			}
		}
		return null;
	}

	/**
	 * Uses the widest text + 30, plus another 30 if any item has info enabled, and never shrinks
	 * below the current width. For example, widest 120 gives 150, or 180 with info; a 200-wide
	 * shell stays 200. With no item yet (callers set the bounds before the items) nothing changes.
	 */
	public void setBestDropdownWidth() {
		if (items.isEmpty())
			return;

		int bestWidth = 0;
		boolean hasInfo = false;
		// Every row's text is measured with the first row's font.
		Font font = getItem(0).getFont();

		for (WComboItem i : items) {
			Dimension dim = TextUtilities.INSTANCE.getTextExtents(i.getText(), font);
			if (bestWidth < dim.width) {
				bestWidth = dim.width;
			}
			if (i.infoEnabled) {
				hasInfo = true;
			}
		}

		bestWidth += 30;

		if (hasInfo) {
			bestWidth += 30;
		}

		if (bestWidth < getBounds().width) {
			bestWidth = getBounds().width;
		}

		setSize(bestWidth, getBounds().height);
		setContentWidth(bestWidth);
	}

	public void setParent(WCombo parent) {
		for (WComboItem i : items) {
			i.setParent(parent);
		}
	}

	public void clearFocus() {
		for (WComboItem i : items) {
			i.clearFocus();
		}
	}

	public int getItemCount() {
		return items.size();
	}

	public boolean isCustomShell() {
		return customShell;
	}

	/**
	 * Stores this dropdown's shell as the application's active combo; a click outside the dropdown
	 * clears it again.
	 */
	public void setActiveCombo() {
		Application.setActiveCombo(shell);
	}
}
