/*
 * Builds two rows, each wired to an action's name, translated shortcut and handler, and keeps
 * their enabled state in step with whether that action can currently run.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Composite;

/**
 * Edit submenu that turns the selected frames of the conditional line on or off.
 */
class ConditionalLineDropdownSubmenu extends AbstractDropdownMenu {

	DropdownMenuItem2 itemShowFrame;
	DropdownMenuItem2 itemHideFrame;

	public ConditionalLineDropdownSubmenu(Composite parent, int style) {
		super(parent, style);
		width = 200;

		itemShowFrame = addItem2(Action.SHOW_FRAME.getName(), Accelerators.translate(Action.SHOW_FRAME.getAccelerator()),
				Action.SHOW_FRAME.getHandler());
		itemHideFrame = addItem2(Action.HIDE_FRAME.getName(), Accelerators.translate(Action.HIDE_FRAME.getAccelerator()),
				Action.HIDE_FRAME.getHandler());
	}

	@Override
	protected void updateItems() {
		// Enablement is recomputed from canExecute on each call, not fixed at construction.
		itemShowFrame.setEnabled(Action.SHOW_FRAME.canExecute());
		itemHideFrame.setEnabled(Action.HIDE_FRAME.canExecute());
	}
}
