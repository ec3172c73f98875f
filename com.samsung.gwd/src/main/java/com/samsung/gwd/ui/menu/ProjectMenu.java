/*
 * Project menu for run, build, upload, IAP and certificate actions, the always-on toggle and
 * uninstall. It is rebuilt on each show.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Decorations;

public class ProjectMenu extends CMenu {

    public ProjectMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createPushMenuItem(this, Action.RUN_ON_DEVICE);
        createPushMenuItem(this, Action.BUILD);
        addSeparator();
        createPushMenuItem(this, Action.UPLOAD);
        // The tooltip gives the minimum Tizen version that IAP settings support.
        createPushMenuItem(this, Action.IAP_SETTINGS).setToolTipText("Supporting Device\r\n" +
                "- Tizen version 2.3.2.3 or higher");
        createPushMenuItem(this, Action.AUTHOR_CERTIFICATE);
        createPushMenuItem(this, Action.DISTRIBUTE_CERTIFICATE);
        addSeparator();
        // When no project is open the item starts unchecked. It shows this fixed label rather than
        // the action's name.
        createCheckMenuItem(this, "Always-on state", Action.AOD_HIGH,
                Project.getCurrent() == null ? false : Project.getCurrent().hasAODHigh());
        createPushMenuItem(this, Action.UNINSTALL);
    }

}
