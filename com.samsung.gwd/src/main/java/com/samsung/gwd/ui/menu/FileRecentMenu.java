/*
 * Builds the recent-projects submenu from Config's recent list. It adds one numbered push item per
 * project whose .gwd file exists on disk, and each item opens that project through its own
 * RecentProjectHandler.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;
import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.action.file.RecentProjectHandler;

import java.io.File;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.MenuItem;

public class FileRecentMenu extends CMenu {

    /**
     * Upper bound on the number of items listed.
     */
    private static final int MAX_RECENT_PROJECT_COUNT = 20;

    public FileRecentMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        // Next display number. It rises only when an item is added, so it also counts the items.
        int cnt = 1;

        for (final ProjectInfo recent : Config.INSTANCE.getRecentProjects()) {
            // Path and name are joined with no separator inserted, and then .gwd is appended.
            File gwdFile = new File(recent.path + recent.name + ".gwd");
            // A missing file is skipped without using a number, so the shown numbering has no
            // gaps.
            if (gwdFile.exists()) {
                MenuItem menuItem = new MenuItem(this, SWT.PUSH);
                menuItem.setText(cnt++ + "  " + recent.name + " [" + recent.path + "]");
                // Each item gets its own handler, which captures this entry's path and name.
                final RecentProjectHandler handler = new RecentProjectHandler(recent.path, recent.name);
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
                // cnt is one more than the number of items added, so it reaches 21 after the 20th
                // item. For example, with 25 existing projects, items 1 to 20 appear and the rest
                // are dropped.
                if (cnt == MAX_RECENT_PROJECT_COUNT + 1) {
                    break;
                }
            }
        }
    }

}
