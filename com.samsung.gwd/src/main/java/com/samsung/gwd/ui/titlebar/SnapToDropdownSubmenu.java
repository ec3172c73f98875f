package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Config;
import com.samsung.gwd.action.view.GridHandler;
import com.samsung.gwd.action.view.ObjectHandler;
import com.samsung.gwd.action.view.SnapAlignHandler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.widgets.Composite;

/**
 * View submenu choosing what snapping aligns to. Each row's handler flips one preference, and its
 * check is read back from the store before each showing.
 */
class SnapToDropdownSubmenu extends AbstractDropdownMenu {

	private static final String[] TEXTS = { "Grid", "Object", "Snap Align" };
	private static final String[] KEYS = { "snap.to.grid", "snap.to.object", "snap.to.align" };

	private final DropdownMenuItem4[] itemsSnapTo = new DropdownMenuItem4[KEYS.length];

	public SnapToDropdownSubmenu(Composite parent, int style) {
		super(parent, style);
		width = 160;

		AbstractHandler[] handlers = { new GridHandler(), new ObjectHandler(), new SnapAlignHandler() };
		for (int i = 0; i < KEYS.length; i++) {
			itemsSnapTo[i] = addItem4(TEXTS[i], handlers[i]);
		}
	}

	@Override
	protected void updateItems() {
		for (int i = 0; i < KEYS.length; i++) {
			itemsSnapTo[i].setSelect(Config.INSTANCE.getPreferenceStore().getBoolean(KEYS[i]));
		}
	}
}
