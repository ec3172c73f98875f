package com.samsung.gwd.ui.properties;

import com.samsung.gwd.command.SetAsButtonHandler;
import com.samsung.gwd.ui.titlebar.AbstractDropdownMenu;
import com.samsung.gwd.ui.titlebar.DropdownMenuItem4;

import org.eclipse.swt.widgets.Composite;

/**
 * Drawer of the properties header. Its one item turns the component shown in the panel into an
 * action button, or back; PropertiesPart keeps the item's check mark in step with the model.
 */
class DrawerPopup extends AbstractDropdownMenu {

	DropdownMenuItem4 item;

	public DrawerPopup(Composite parent, int style) {
		super(parent, style);
		width = 180;
		item = addItem4("Set as Action Button", new SetAsButtonHandler());
	}

	@Override
	protected void updateItems() {
	}
}
