/*
 * Shows a scrollable vertical list, with one ListElement for each model. Setting the configurer or
 * the contents calls refresh, which does nothing until both are set. refresh disposes the old rows
 * and asks the configurer to create a new row for each model inside the scrolled content area. It
 * stacks the rows top to bottom and then sizes the content to fit them.
 */
package com.samsung.gwd.ui.list;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ListViewer extends ScrollableComposite {

	IListConfigurer configurer;
	List<IModel> contents;
	List<ListElement> elements = new ArrayList<ListElement>();

	public ListViewer(Composite parent) {
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	}

	public void setListConfigurer(IListConfigurer configurer) {
		this.configurer = configurer;
		refresh();
	}

	public void setContents(List<IModel> contents) {
		this.contents = contents;
		refresh();
	}

	public void refresh() {
		if (configurer == null || contents == null)
			return;
		// Every refresh rebuilds all rows, so earlier row widgets are disposed rather than reused.
		for (ListElement element : elements) {
			element.dispose();
		}
		elements.clear();
		int y = 0;
		Point size = configurer.getListElementSize();
		int verticalMargin = configurer.getVerticalMargin();
		for (IModel model : contents) {
			ListElement element = configurer.createListElement(getContent(), model);
			element.setSize(size);
			element.setLocation(0, y);
			elements.add(element);
			// Each row starts one row height plus one margin below the previous row's start.
			y += verticalMargin + size.y;
		}
		
		// The last margin is dropped: 3 rows of height 40 with margin 10 leave y at 150, so the
		// height is 140, and an empty list gives 0.
		setContentSize(size.x, contents.isEmpty() ? 0 : y-verticalMargin);
	}
}
