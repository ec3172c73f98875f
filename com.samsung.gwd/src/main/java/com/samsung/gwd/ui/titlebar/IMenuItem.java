package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.action.Action;

/**
 * One row of a custom menu: it runs an action, or opens a cascade menu.
 */
public interface IMenuItem {

	void setAction(Action action);

	void setCascadeMenu(IMenu cascadeMenu);

	IMenu getCascadeMenu();

	void setFocusedItem(boolean focused);

	void setText(String text);

	void setEnabled(boolean enabled);
}
