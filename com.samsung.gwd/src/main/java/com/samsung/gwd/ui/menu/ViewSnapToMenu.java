/*
 * Supplies a drop-down of three check items that toggle the grid, object and align snapping
 * preferences; each item starts checked according to its stored boolean, and its handler flips
 * that same preference key.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Decorations;

public class ViewSnapToMenu extends CMenu {

    public ViewSnapToMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    protected void createMenuItems() {
        createCheckMenuItem(this, "Grid", new SetSnapToHandler("snap.to.grid"), Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.grid"));
        createCheckMenuItem(this, "Object", new SetSnapToHandler("snap.to.object"), Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.object"));
        createCheckMenuItem(this, "Snap Align", new SetSnapToHandler("snap.to.align"), Config.INSTANCE.getPreferenceStore().getBoolean("snap.to.align"));
    }

    class SetSnapToHandler extends AbstractHandler {
        private String prefId;

        public SetSnapToHandler(String _prefId) {
            prefId = _prefId;
        }

        /**
         * Reads the current stored value and writes its negation, so 'snap.to.grid' false becomes
         * true; the result depends on the store, not on the item's check state.
         */
        public Object execute(ExecutionEvent event) throws ExecutionException {
            Config.INSTANCE.getPreferenceStore().setValue(prefId, !Config.INSTANCE.getPreferenceStore().getBoolean(prefId));
            return null;
        }
    }

}
