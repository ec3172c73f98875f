/*
 * Supplies the per-model composites for ListViewer, plus the fixed element size and vertical gap
 * it uses to stack them.
 */
package com.samsung.gwd.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public interface IListConfigurer {

	public Composite createListElement(Composite parent, Object model);

	public Point getListElementSize();

	public int getVerticalMargin();
	
}
