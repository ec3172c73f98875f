/*
 * A scrollable list of WComboItem rows stacked top to bottom in their own shell, used both as a
 * combo's main list and as a sub-menu. Every add or remove lays the rows out again through
 * deployItems, which sets the list height and the content height from the row count. The list
 * listens for the application-wide MOUSE_CLICKED event, hides its shell when a click lands outside
 * itself, its rows and their sub-menus, and unregisters on dispose.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Drop down of combo box
 */
public class WComboDropdown extends ScrollableComposite implements DisposeListener {
	/**
	 * One-pixel gap between rows; deployItems adds the same gap as a literal 1.
	 */
	final static int ITEM_PADDING = 1;

	/**
	 * List order is display order; WCombo and WComboItem read and sort this list directly.
	 */
	ArrayList<WComboItem> items = new ArrayList<WComboItem>();

	public WComboDropdown(Composite parent, int style) {
		super(parent, style);
		addDisposeListener(this);

		// Removed again in widgetDisposed; propertyChange receives these events.
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);

		getContent().setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);

		// Setting doit to false cancels Escape traversal on the host shell.
		getShell().addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
	}

	public WComboItem addItem(String text) {
		// Rows are children of the scrolled content composite, not of this control.
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text);
		items.add(item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, int index) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text);
		items.add(index, item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, AbstractHandler handler) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, handler);
		items.add(item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, Shell subMenu) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, subMenu);
		items.add(item);
		deployItems();
		return item;
	}

	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, subMenu);
		items.add(item);
		deployItems();
		return item;
	}

	/**
	 * Rows are created first and laid out once at the end; the returned list holds only the new
	 * rows.
	 */
	public ArrayList<WComboItem> addItems(String[] texts) {
		ArrayList<WComboItem> ret = new ArrayList<WComboItem>();

		for (String text :texts) {
			WComboItem item = new WComboItem(getContent(), SWT.NONE, text);
			items.add(item);
			ret.add(item);
		}

		deployItems();
		return ret;
	}

	public void removeItem(String text) {
		// Only the first row with matching text is removed, and the break ends the loop right
		// after the list is changed during iteration. reset hides the row's sub-menu shell before
		// the row is disposed.
		for (WComboItem item :items) {
			if (item.getText().equals(text)) {
				items.remove(item);
				item.reset();
				item.dispose();
				break;
			}
		}

		deployItems();
	}

	public void removeAllItems() {
		for (WComboItem item :items) {
			item.dispose();
		}
		items.clear();

		deployItems();
	}

	/**
	 * Rows are HEIGHT apart plus one; for example, three rows sit at y 0, 29 and 58, the loop ends
	 * at 87, and the list and content height become 86.
	 */
	private void deployItems() {
		int y = 0;
		for (WComboItem item :items) {
			item.setBounds(0, y, getBounds().width, WComboItem.HEIGHT);
			y += WComboItem.HEIGHT + 1;
		}
		// This keeps the current width and moves the list to the origin of its parent.
		setBounds(0, 0, getBounds().width, y - 1);
		setContentHeight(y - 1);
	}

	public boolean contains(Object item) {
		return items.contains(item);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		super.widgetDisposed(e);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String name = evt.getPropertyName();
		// The clicked widget arrives as the event's old value.
		if (name == "MOUSE_CLICKED") {
			Widget widget = (Widget) evt.getOldValue();
			// Clicks on a row of this list or on a control inside it leave the list open.
			if (contains(widget)) {
				return;
			}

			if (RM.isAncestorControlOf(this, widget)) {
				return;
			}

			for (WComboItem item :items) {
				// A row's getParent returns its WCombo, so a click on the combo field is left to
				// the field's own toggle in mouseUp.
				if (item.getParent().equals(widget)) {
					return;
				}
				if (item.subMenu != null) {
					if (item.subMenu.contains(widget)) {
						return;
					}
				}
				if (item.shellSubMenu != null) {
					if (RM.isAncestorControlOf(item.shellSubMenu, widget)) {
						return;
					}
					// Sub-menu shells of rows examined before a matching row are already hidden
					// when the loop returns early.
					item.shellSubMenu.setVisible(false);
				}
			}

			if (!getShell().isDisposed()) {
				getShell().setVisible(false);
			}
		}
	}

	public WComboItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * Returns the first row with equal text, or null.
	 */
	public WComboItem getItem(String text) {
		for (WComboItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		
		return null;
	}
}
