/*
 * Viewer type constructed from a Menu and given one through setContents.
 */
package com.samsung.gwd.customwidgets.menu;

public class MenuViewer {

	public MenuViewer(Menu menu) {

	}

	public void setContents(Menu menu) {

	}
}
