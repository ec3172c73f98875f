/*
 * Edit menu that groups undo and redo, the clipboard, style copy, grouping, two submenus and
 * preferences, with separators between groups. It is rebuilt on each show through CMenu.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;

public class EditMenu extends CMenu {

    public EditMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createPushMenuItem(this, Action.UNDO);
        createPushMenuItem(this, Action.REDO);
        addSeparator();
        createPushMenuItem(this, Action.CUT);
        createPushMenuItem(this, Action.COPY);
        createPushMenuItem(this, Action.PASTE);
        addSeparator();
        createPushMenuItem(this, Action.STYLE_COPY);
        createPushMenuItem(this, Action.STYLE_PASTE);
        addSeparator();
        createPushMenuItem(this, Action.GROUP);
        createPushMenuItem(this, Action.UNGROUP);
        addSeparator();
        // A new image submenu is built on every show. Its cascade item is enabled only when
        // SWAP_IMAGE can execute at that moment.
        createDropDownMenuItem(new EditImageMenu(
            this.getShell(), SWT.DROP_DOWN, PropertyManager.getString("edit_menu_name_Image"))).setEnabled(Action.SWAP_IMAGE.canExecute());
        // The non-short-circuit OR calls both canExecute methods, and the submenu is enabled if
        // either showing or hiding a frame is possible.
        createDropDownMenuItem(new EditConditionalLineMenu(this.getShell(), SWT.DROP_DOWN, PropertyManager.getString("edit_menu_name_condition_line")))
                .setEnabled(Action.SHOW_FRAME.canExecute() | Action.HIDE_FRAME.canExecute());
        createPushMenuItem(this, Action.PREFERENCES);
    }
}
