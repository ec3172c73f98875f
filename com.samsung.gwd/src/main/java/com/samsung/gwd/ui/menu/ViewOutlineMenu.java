/*
 * Outline submenu with three check items that toggle editor overlay preferences: outlines, labels
 * and hover highlighting. Each item pairs a boolean preference key with an inline handler that
 * inverts that key and redraws the editor's event filter. The item's starting check state is read
 * from the same key on every show.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Decorations;

public class ViewOutlineMenu extends CMenu {

    /**
     * Public labels. Items are added in outline, label, highlight order, not in the order declared
     * here.
     */
    public static final String TEXT_LABEL =  PropertyManager.getString("view_menu_name_outlines_label");
    public static final String TEXT_OUTLINE = PropertyManager.getString("view_menu_name_outlines_outline");
    public static final String TEXT_HIGHLIGHT =  PropertyManager.getString("view_menu_name_outlines_highlight");

    public ViewOutlineMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        // The handler inverts the stored value rather than reading the item's mark. For example, a
        // stored true becomes false whatever the mark shows.
        createCheckMenuItem(this, TEXT_OUTLINE, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.outline",
                        !Config.INSTANCE.getPreferenceStore().getBoolean("show.outline"));
                // The redraw follows the write, so the next paint uses the new value.
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }
        },
        Config.INSTANCE.getPreferenceStore().getBoolean("show.outline"));

        // Same toggle-and-redraw pattern, applied to show.label.
        createCheckMenuItem(this, TEXT_LABEL, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.label",
                        !Config.INSTANCE.getPreferenceStore().getBoolean("show.label"));
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }

        }, Config.INSTANCE.getPreferenceStore().getBoolean("show.label"));

        // Same pattern again, applied to show.highlight.on.hover.
        createCheckMenuItem(this, TEXT_HIGHLIGHT, new AbstractHandler() {

            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.highlight.on.hover",
                        !Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover"));
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }

        }, Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover"));
    }
}
