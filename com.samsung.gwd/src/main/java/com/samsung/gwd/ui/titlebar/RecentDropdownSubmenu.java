/*
 * Lists recent projects from the config, numbered, each opening its project through a
 * RecentProjectHandler. The list is rebuilt from scratch on each update. Projects whose file no
 * longer exists are skipped, at most 20 entries are shown, and a disabled placeholder appears when
 * none remain.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Config;
import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.action.file.RecentProjectHandler;

import java.io.File;

import org.eclipse.swt.widgets.Composite;

class RecentDropdownSubmenu extends AbstractDropdownMenu {
    private final static int MAX_RECENT_PROJECT_COUNT = 20;
    
    DropdownMenuItem itemEmpty;
    
    public RecentDropdownSubmenu(Composite parent, int style) {
        super(parent, style);
        setBackground(COLOR_BACKGROUND);
        
        this.width = 360;

        // Disabled placeholder with no handler, shown until the first update rebuilds the list.
        itemEmpty = addItem("Empty", null);
        itemEmpty.setEnabled(false);
    }

    @Override
    protected void updateItems() {
        // The placeholder field is cleared so it no longer points at a removed item.
        if (itemEmpty != null) {
            removeItem(itemEmpty);
            itemEmpty = null;
        }
        
        removeAllItem();

        int cnt = 1;
        for (final ProjectInfo recent : Config.INSTANCE.getRecentProjects()) {
            // The file path is plain concatenation, so path must end with a separator: path
            // "/work/" and name "demo" give "/work/demo.gwd".
            if (!new File(recent.path + recent.name
                    + ".gwd").exists()) {
                continue;
            }

            // Numbers count only listed projects, since missing files skip this line: "1  demo
            // [/work/]" first. After the 20th entry cnt is 21, which ends the loop.
            addItem(cnt++ + "  " + recent.name + " ["
                    + recent.path + "]", new RecentProjectHandler(recent.path, recent.name));
            
            if (cnt == MAX_RECENT_PROJECT_COUNT + 1) {
                break;
            }
        }

        if (items.isEmpty()) {
            itemEmpty = addItem("(Empty)", null);
            itemEmpty.setEnabled(false);
        }
    }
}
