package com.samsung.gwd.ui.menu;

import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Decorations;

/**
 * Turns the selected frames of the conditional line on or off.
 */
public class EditConditionalLineMenu extends CMenu {

    public EditConditionalLineMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        createPushMenuItem(this, Action.SHOW_FRAME);
        createPushMenuItem(this, Action.HIDE_FRAME);
    }
}
