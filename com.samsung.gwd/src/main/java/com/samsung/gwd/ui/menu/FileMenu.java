/*
 * File menu for new, open, save, save-as, recent projects, encrypted export and quit. It is
 * rebuilt on each show through CMenu.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.MenuItem;

public class FileMenu extends CMenu {

    public FileMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createPushMenuItem(this, Action.NEW_PROJECT);
        addSeparator();
        createPushMenuItem(this, Action.OPEN_PROJECT);
        createPushMenuItem(this, Action.SAVE);
        createPushMenuItem(this, Action.SAVE_AS);
        addSeparator();
        // The submenu is disabled only when the recent list is empty. Entries whose file is
        // missing are filtered later inside FileRecentMenu, not here.
        MenuItem recentItem = createDropDownMenuItem(new FileRecentMenu(this.getShell(), SWT.DROP_DOWN, PropertyManager.getString("file_menu_name_recent")));
        if (Config.INSTANCE.getRecentProjects().isEmpty()) {
            recentItem.setEnabled(false);
        }
        // The tooltip says that encrypted export requires a password and writes under a changed
        // file name, leaving the unlocked project file as it is.
        createPushMenuItem(this, Action.EXPORT_ENCRYPTED_PROJECT).setToolTipText("Protect your project by setting password\r\n" +
                "Once password added, your project cannot be open without entering it.\r\n" +
                "The file name is changed in order to maintain original project file as non-locked file.");
        createPushMenuItem(this, Action.QUIT);
    }

}
