/*
 * A View submenu of checkable items that switch editor overlays: outlines, labels and highlight on
 * hover. Each item's handler flips one boolean in the config preference store and redraws the
 * editor's event filter. The check marks are re-read from that store in updateItems, which show
 * calls before the submenu becomes visible.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

class OutlinesDropdownSubmenu extends AbstractDropdownMenu implements PropertyChangeListener {
    public static final String TEXT_LABEL = PropertyManager.getString("view_menu_name_outlines_label");
    public static final String TEXT_OUTLINE = PropertyManager.getString("view_menu_name_outlines_outline");
    public static final String TEXT_HIGHLIGHT = PropertyManager.getString("view_menu_name_outlines_highlight");
    
    final Color COLOR_BACKGROUND = RM.getColor(0xd5, 0xd5, 0xd5);

    DropdownMenuItem4 itemLabel;
    DropdownMenuItem4 itemOutline;
    DropdownMenuItem4 itemOutlineHighlight;
    DropdownMenuItem4 itemOff;

    DropdownMenuItem4 selectedItem = itemOff;

    public OutlinesDropdownSubmenu(Composite parent, int style) {
        super(parent, style);
        
        this.width = 160;

        // Each handler reads the current preference, stores its negation, and redraws the event
        // filter so the overlay change is visible at once.
        itemOutline = addItem4(TEXT_OUTLINE, new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.outline", !Config.INSTANCE.getPreferenceStore().getBoolean("show.outline"));
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }
        });

        itemLabel = addItem4(TEXT_LABEL, new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.label", !Config.INSTANCE.getPreferenceStore().getBoolean("show.label"));
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }
        });

        itemOutlineHighlight = addItem4(TEXT_HIGHLIGHT, new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws ExecutionException {
                Config.INSTANCE.getPreferenceStore().setValue("show.highlight.on.hover", !Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover"));
                UI.getInstance().editor.eventFilter.redraw();
                return null;
            }
        });


    }

    @Override
    protected void updateItems() {
        // Check marks are taken from the store rather than kept by the items, so they match the
        // preferences however those were changed.
        itemLabel.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.label"));
        itemOutline.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.outline"));
        itemOutlineHighlight.setSelect(Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover"));
    }

    /**
     * Syncs the check marks before the submenu appears.
     */
    @Override
    public void show() {
        updateItems();
        setVisible(true);
    }
}
