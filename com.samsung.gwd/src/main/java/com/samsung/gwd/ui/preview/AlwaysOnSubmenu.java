/*
 * Builds a two-item dropdown that switches the always-on preview between high-colour and normal
 * ambient modes. Both item handlers write to the shared PreviewDataSet singleton, and updateItems
 * reads the same singleton back to mark the active item. When the current project reports no AOD
 * high support, the high-colour item is disabled and both handlers return without changing
 * anything.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Project;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.titlebar.AbstractDropdownMenu;
import com.samsung.gwd.ui.titlebar.DropdownMenuItem4;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Composite;

class AlwaysOnSubmenu extends AbstractDropdownMenu {
    /**
     * These strings are the item labels.
     */
    public static final String AOD_HIGH_COLOR = "High color";
    public static final String NORMAL = "Normal";
    DropdownMenuItem4 itemHighColor, itemNormal;

    public AlwaysOnSubmenu(Composite parent, int style) {
        super(parent, style);
        // The shell listener inherited from AbstractDropdownMenu is removed from this menu's
        // shell.
        getShell().removeShellListener(shellListener);
        setBackground(RM.getColor(213, 213, 213));
        width = 130;

        // The singleton is captured once and shared by both anonymous handlers.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        itemHighColor = addItem4(AOD_HIGH_COLOR, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                // This check runs on every execution, so a project that loses AOD high support
                // stops mode changes even if the item was enabled.
                if (!Project.getCurrent().hasAODHigh()) {
                    return null;
                }

                // high color
                previewDataSet.setAmbientMode(Project.AMBIENT_MODE_HIGH_COLOR);
                return null;
            }
        });

        itemNormal = addItem4(NORMAL, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                if (!Project.getCurrent().hasAODHigh()) {
                    return null;
                }
                // normal
                previewDataSet.setAmbientMode(Project.AMBIENT_MODE_OFF);
                return null;
            }
        });

        // Only the normal item is registered with TestBot, under this key.
        TestBot.INSTANCE.addControl("control.preview.ambient.sub.normal", itemNormal);
    }

    @Override
    protected void updateItems() {
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        // When the ambient mode is neither high colour nor off, neither item is marked as
        // selected.
        itemHighColor.setSelect(previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR);
        itemNormal.setSelect(previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_OFF);

        itemHighColor.setEnabled(Project.getCurrent().hasAODHigh());
    }
    
}
