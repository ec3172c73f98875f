/*
 * Supplies the tab names, tab strip height and active, inactive and page colors that TabFolder
 * reads when it builds and restyles its tabs.
 */
package com.samsung.gwd.ui;

import org.eclipse.swt.graphics.Color;

public interface ITabFolerConfigurer {
	
	/**
	 * 
	 * @return Array of tab names in order
	 */
	public String[] createTabs();
	
	public int getTabHeight();

	public Color getActiveTabForegroundColor();

	public Color getActiveTabBackgroundColor();

	public Color getDeActiveTabForegroundColor();

	public Color getDeActiveTabBackgroundColor();

	public Color getCompositeForegroundColor();

	public Color getCompositeBackgroundColor();

}
