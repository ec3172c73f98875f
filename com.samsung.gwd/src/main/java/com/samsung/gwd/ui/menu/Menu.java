/*
 * Lightweight menu model bound to an SWT Shell. It keeps a style, its items, an optional default
 * item and the item it cascades from, which is how the parent menu is found. Showing the menu is
 * left to an attached MenuViewer.
 */
package com.samsung.gwd.ui.menu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class Menu {

    public Menu(Shell parent, int style) {
        this.parent = parent;
        this.style = style;

    }

    public Menu(Menu parentMenu) {
        // A submenu shares its parent menu's shell and is always a drop-down.
        this(parentMenu.parent, SWT.DROP_DOWN);
    }

    public Menu(Shell parent) {
        this(parent, SWT.POP_UP);
    }

    public int getStyle() {
        return style;
    }

    void addMenuItem(MenuItem item) {

        // The item list is created on the first add.
        if (items == null) {
            items = new ArrayList<MenuItem>();
        }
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

    public void open(int x, int y) {
        // Opening does nothing until a viewer is attached.
        if (viewer != null) {
            viewer.open(x, y);

        }

    }

    Menu getParentMenu() {
        // A top-level menu has no cascade item, so this returns null.
        if (cascade != null) {
            return cascade.parent;
        }
        return null;
    }

    Shell parent;
    private int style;
    private MenuItem cascade;

    private MenuItem defaultItem;
    private List<MenuItem> items;
    MenuViewer viewer;

}
