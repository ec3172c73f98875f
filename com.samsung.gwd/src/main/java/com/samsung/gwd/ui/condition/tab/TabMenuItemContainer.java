package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Drop-up menu of a condition tab: items stacked 28 px apart over a 4 px shadow, at most one
 * selected.
 */
class TabMenuItemContainer extends Composite {
	static final int ITEM_HEIGHT = 28;
	static final int SHADOW = 4;

	List<TabMenuItem> menuItems = new ArrayList<TabMenuItem>();

	public TabMenuItemContainer(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(30, 31, 33));
	}

	public void add(TabMenuItem item) {
		item.setBounds(0, menuItems.size() * ITEM_HEIGHT, getBounds().width, ITEM_HEIGHT);
		menuItems.add(item);
		setSize(getBounds().width, menuItems.size() * ITEM_HEIGHT + SHADOW);
	}

	void select(TabMenuItem selected) {
		for (TabMenuItem item : menuItems)
			item.setSelect(item == selected);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The container lies on the main window, so it is raised over the parts when shown.
		if (visible)
			moveAbove(null);
	}
}
