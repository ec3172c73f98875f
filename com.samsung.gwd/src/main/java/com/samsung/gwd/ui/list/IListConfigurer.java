/*
 * Tells a list viewer how to build each row widget, how big every row is and how much vertical gap
 * sits between rows.
 */
package com.samsung.gwd.ui.list;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public interface IListConfigurer {
	
	public ListElement createListElement(Composite parent, IModel model);
	public Point getListElementSize();
	public int getVerticalMargin();
}
