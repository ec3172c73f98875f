/*
 * Base class for the application's SWT menus, which rebuild their contents each time they are
 * displayed. The constructor registers the menu as its own MenuListener. menuShown then disposes
 * all current items and calls the subclass's createMenuItems. That method adds items through the
 * create*MenuItem helpers and addSeparator. No item exists until the menu is first shown, and each
 * enabled or checked state is read at that moment; it is not kept in sync afterward.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Application;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class CMenu extends Menu implements MenuListener {

    /**
     * Label of the cascade item that opens this menu. The constructor always overwrites the
     * default, and createDropDownMenuItem reads it through getText.
     */
    protected String text = "Menu";

    /**
     * Called by menuShown after every old item has been disposed, so implementations must add all
     * items from scratch, reading current state each time.
     */
    protected abstract void createMenuItems();

    public CMenu(Decorations shell, int style, String text) {
        super(shell, style);

        this.text = text;
        // Without this registration menuShown never runs, and the menu stays empty.
        addMenuListener(this);
    }

    public String getText() {
        return text;
    }

    /**
     * Always adds the cascade item to this menu, never to another parent, and labels it with the
     * submenu's own text.
     */
    public MenuItem createDropDownMenuItem(CMenu item) {
        final MenuItem menuHeader = new MenuItem(this, SWT.CASCADE);

        menuHeader.setText(item.getText());
        menuHeader.setMenu(item);
        return menuHeader;
    }

    /**
     * The enabled state and accelerator are sampled from the action once, when the item is
     * created. A click calls action.execute, and default selection does nothing.
     */
    public MenuItem createPushMenuItem(Menu parent, final Action action) {
        MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
        menuItem.setText(action.getName());
        menuItem.setAccelerator(action.getAccelerator());
        menuItem.setEnabled(action.canExecute());
        menuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                action.execute();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        return menuItem;
    }

    /**
     * In this handler variant no accelerator is set, and the item keeps SWT's default enabled
     * state. The handler receives a null event, and an ExecutionException is only printed.
     */
    public MenuItem createPushMenuItem(Menu parent, String text, final AbstractHandler handler) {
        MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
        menuItem.setText(text);
        menuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    handler.execute(null);
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        return menuItem;
    }

    /**
     * SWT flips the check mark by itself on a click. The listener only runs the action, so
     * isChecked sets just the starting mark.
     */
    public MenuItem createCheckMenuItem(Menu parent, final Action action, boolean isChecked) {
        MenuItem menuItem = new MenuItem(parent, SWT.CHECK);
        menuItem.setText(action.getName());
        menuItem.setAccelerator(action.getAccelerator());
        menuItem.setEnabled(action.canExecute());
        menuItem.setSelection(isChecked);
        menuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                action.execute();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        return menuItem;
    }

    /**
     * Works like the previous overload but shows caller-supplied text instead of the action's
     * name.
     */
    public MenuItem createCheckMenuItem(Menu parent, String text, final Action action, boolean isChecked) {
        MenuItem menuItem = new MenuItem(parent, SWT.CHECK);
        menuItem.setText(text);
        menuItem.setAccelerator(action.getAccelerator());
        menuItem.setEnabled(action.canExecute());
        menuItem.setSelection(isChecked);
        menuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                action.execute();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        return menuItem;
    }

    /**
     * Neither an accelerator nor an enabled state is set here. The null event and the printed-only
     * exception match the push handler variant.
     */
    public MenuItem createCheckMenuItem(Menu parent, String text, final AbstractHandler handler, boolean isChecked) {
        MenuItem menuItem = new MenuItem(parent, SWT.CHECK);
        menuItem.setSelection(isChecked);
        menuItem.setText(text);
        menuItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    handler.execute(null);
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        return menuItem;
    }

    /**
     * Empty override of SWT's subclass check, which would otherwise reject subclasses of Menu from
     * outside SWT.
     */
    protected void checkSubclass() {
    }

    protected void addSeparator() {
        new MenuItem(this, SWT.SEPARATOR);
    }

    @Override
    public void menuHidden(MenuEvent e) {

    }

    @Override
    public void menuShown(MenuEvent e) {
        Application.LOGGER.info("menu shown");
        // Items are rebuilt every time so their enabled/checked states are current
        for (MenuItem item : getItems()) {
            item.dispose();
        }
        // The source is this menu, because each CMenu registers only itself as a listener.
        CMenu cm = (CMenu) e.getSource();
        cm.createMenuItems();
    }
}
