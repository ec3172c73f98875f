/*
 * Holds a menu's items, its default item and the cascade MenuItem it hangs from; the parent menu
 * is reached through that item's parent field.
 */
package com.samsung.gwd.customwidgets.menu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class Menu {

	private int style;
	private MenuItem cascade;
	private List<MenuItem> items;
	private MenuItem defaultItem;

	public Menu(Shell parent, int style) {

	}

	/**
	 * The item list is created on the first add, so it stays null for a menu with no items.
	 */
	void addMenuItem(MenuItem item) {
		if (items == null)
			items = new ArrayList<MenuItem>();

		items.add(item);
	}

	MenuItem getParentItem() {
		return cascade;
	}

	void setParentItem(MenuItem parentItem) {
		cascade = parentItem;
	}

	MenuItem getDefaultItem() {
		return defaultItem;
	}

	void setDefaultItem(MenuItem defaultItem) {
		this.defaultItem = defaultItem;
	}

	Menu getParentMenu() {
		if (cascade!= null)
			return cascade.parent;

		return null;
	}

	public int getStyle() {
		return style;
	}
}
