/*
 * Submenu with a single always-on check item for AOD_HIGH, checked from the current project's
 * setting on each show.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Decorations;

public class ProjectAODMenu extends CMenu {
    public ProjectAODMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        // The tooltip names the supported devices.
        createCheckMenuItem(this, Action.AOD_HIGH, Project.getCurrent().hasAODHigh()).setToolTipText("Supporting Device\r\n" +
                "- Gear S3, Gear Sport");
    }
}
