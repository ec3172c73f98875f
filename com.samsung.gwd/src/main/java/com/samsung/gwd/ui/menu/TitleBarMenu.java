/*
 * Builds a window menu bar whose constructor adds one cascade header per drop-down menu, in the
 * fixed order File, Edit, Project, View, Help; each header takes its label from its drop-down and
 * opens that drop-down when clicked.
 */
package com.samsung.gwd.ui.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class TitleBarMenu extends Menu {
    /**
     * @function TitleBarMenu
     */
    public TitleBarMenu(Decorations parent) {
        super(parent, SWT.BAR);
        initMenuItems();
    }

    private void initMenuItems() {
        addMenuItems(new FileMenu(getShell(), SWT.DROP_DOWN, "File"));
        addMenuItems(new EditMenu(getShell(), SWT.DROP_DOWN, "Edit"));
        addMenuItems(new ProjectMenu(getShell(), SWT.DROP_DOWN, "Project"));
        addMenuItems(new ViewMenu(getShell(), SWT.DROP_DOWN, "View"));
        addMenuItems(new HelpMenu(getShell(), SWT.DROP_DOWN, "Help"));
    }

    private void addMenuItems(CMenu item) {
        MenuItem menuHeader = new MenuItem(TitleBarMenu.this, SWT.CASCADE);
        menuHeader.setText(item.getText());
        menuHeader.setMenu(item);
    }

    /**
     * SWT rejects widget subclasses outside its own packages unless this check is overridden.
     */
    @Override
    protected void checkSubclass() {
        // Allow subclassing
    }

}
