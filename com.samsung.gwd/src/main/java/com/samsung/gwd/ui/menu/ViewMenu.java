/*
 * View menu with an outline submenu and toggles for snap, grid, coordinate axis, ruler and pivot.
 * Each check item's starting state is read from its preference-store key on every show, so the
 * marks reflect changes made elsewhere.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;

public class ViewMenu extends CMenu {

    /**
     * These labels are resolved once, at class initialization.
     */
    private final static String TEXT_OUTLINES = PropertyManager.getString("view_menu_name_outlines");
    private final static String TEXT_SNAP_TO = PropertyManager.getString("view_menu_name_snap_to");
    private final static String TEXT_SHOW_COORDINATE_AXIS = PropertyManager.getString("view_menu_name_show_coordinate_axis");

    public ViewMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createDropDownMenuItem(new ViewOutlineMenu(this.getShell(), SWT.DROP_DOWN, TEXT_OUTLINES));
        addSeparator();
        // Both the Snap check state and the snap-to submenu below read the same enable.snap key.
        createCheckMenuItem(this, Action.SNAP,
                Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
        // Because enable.snap is read at show time, the snap-to submenu is usable only while
        // snapping was on when the menu opened.
        createDropDownMenuItem(new ViewSnapToMenu(this.getShell(), SWT.DROP_DOWN, TEXT_SNAP_TO))
                .setEnabled(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"));
        createCheckMenuItem(this, Action.SHOW_GRID,
                Config.INSTANCE.getPreferenceStore().getBoolean("show.grid"));

        // The coordinate axis has no Action. The inline handler inverts show.axis in the
        // preference store and then asks the editor's event filter to redraw, so the change
        // appears at once.
        createCheckMenuItem(
                this,
                TEXT_SHOW_COORDINATE_AXIS,
                new AbstractHandler() {

                    @Override
                    public Object execute(ExecutionEvent event) throws ExecutionException {
                        Config.INSTANCE.getPreferenceStore().setValue("show.axis",
                                !Config.INSTANCE.getPreferenceStore().getBoolean("show.axis"));
                        UI.getInstance().editor.eventFilter.redraw();
                        return null;
                    }
                }, Config.INSTANCE.getPreferenceStore().getBoolean("show.axis"));

        createCheckMenuItem(this, Action.SHOW_RULER,
                Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler"));
        addSeparator();
        createCheckMenuItem(this, Action.SHOW_PIVOT,
                Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot"));
    }
}
