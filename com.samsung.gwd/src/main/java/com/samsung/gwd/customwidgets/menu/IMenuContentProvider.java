/*
 * Contract for looking up a menu's submenus and its parent menu.
 */
package com.samsung.gwd.customwidgets.menu;

import com.samsung.gwd.ui.menu.Menu;

import java.util.List;

public interface IMenuContentProvider {
	public List<Menu> getSubMenus(Menu menu);

	public Menu getParent(Menu menu);
}
