/*
 * Builds a single swap-image row from its action and enables it only while that action can
 * execute.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.action.Action;

import org.eclipse.swt.widgets.Composite;

/**
 * Edit submenu for the selected image.
 */
class ImageDropdownSubmenu extends AbstractDropdownMenu {

	DropdownMenuItem itemSwapImage;

	public ImageDropdownSubmenu(Composite parent, int style) {
		super(parent, style);
		width = 200;

		itemSwapImage = addItem(Action.SWAP_IMAGE.getName(), Action.SWAP_IMAGE.getHandler());
	}

	@Override
	protected void updateItems() {
		// Re-evaluated on every call.
		itemSwapImage.setEnabled(Action.SWAP_IMAGE.canExecute());
	}
}
