/*
 * Holds a menu item's text, accelerator and style, and ties the item to the Menu given at
 * construction.
 */
package com.samsung.gwd.ui.menu;

public class MenuItem {

	private String text;
	private int accelerator;
	private int style;

	String toolTipText;
	Menu parent;
	Menu menu;

	/**
	 * Registers itself with the parent menu, so parent must not be null.
	 */
	public MenuItem(Menu parent, int style) {
		this.parent = parent;
		this.style = style;
		// The item is already in the parent's list before its text or accelerator is set.
		parent.addMenuItem(this);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getAccelerator() {
		return accelerator;
	}

	public void setAccelerator(int accelerator) {
		this.accelerator = accelerator;
	}

	public int getStyle() {
		return style;
	}
}
