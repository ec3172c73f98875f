/*
 * Shows a Menu by opening a new Shell, a child of the menu's parent shell, at the given screen
 * position. Both a menu and a configurer must be set first, or open does nothing.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.ui.ListViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class MenuViewer {
    public void setMenuConfigurer(IMenuConfigurer configurer) {
        this.configurer = configurer;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void open(int x, int y) {
        if (menu != null && configurer != null) {

            Shell shell = new Shell(menu.parent);
            shell.setLocation(x, y);

            shell.open();

        }
    }

    Menu menu;
    IMenuConfigurer configurer;
    ListViewer listViewer;
    Composite bar;
}
