package com.samsung.gwd.ui.editor.palette;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dropdown row that opens its sub-popup beside the popup while it is the highlighted row, and stays
 * highlighted while the pointer is over the sub-popup's rows.
 */
class DropdownItem2 extends DropdownItem {
	final PaletteDropdownMenu subMenu;

	public DropdownItem2(Composite parent, int style, PaletteDropdownMenu subMenu) {
		super(parent, style);
		this.subMenu = subMenu;
		subMenu.hide();
	}

	@Override
	public void paintControl(PaintEvent e) {
		super.paintControl(e);
		// an arrow at the right edge marks the row as opening a sub-popup
		e.gc.setBackground(e.gc.getForeground());
		e.gc.fillPolygon(new int[] { WIDTH - 16, HEIGHT / 2 - 4, WIDTH - 12, HEIGHT / 2, WIDTH - 16, HEIGHT / 2 + 4 });
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "COMPONENTS_POPUP_ITEM_FOCUSED" && evt.getOldValue() instanceof Control && subMenu.contains((Control) evt.getOldValue())) {
			return;
		}
		super.propertyChange(evt);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected && isEnabled()) {
			// Beside the popup that holds this row, level with the row, as the preview is placed.
			Composite popup = getParent().getParent().getParent();
			subMenu.moveAbove(null);
			subMenu.show();
			subMenu.setLocation(popup.getBounds().x + WIDTH - 1, popup.getBounds().y + getParent().getBounds().y + getBounds().y);
		} else {
			subMenu.hide();
		}
	}
}
