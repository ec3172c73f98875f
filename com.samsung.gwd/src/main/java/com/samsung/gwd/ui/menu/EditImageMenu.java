/*
 * Builds a one-item image menu whose push item runs the swap-image action.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Decorations;

/**
 * Commands for the selected image.
 */
public class EditImageMenu extends CMenu {

    public EditImageMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createPushMenuItem(this, Action.SWAP_IMAGE);
    }
}
