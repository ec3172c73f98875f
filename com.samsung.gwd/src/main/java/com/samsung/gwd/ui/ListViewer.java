/*
 * Stacks one configurer-built composite per model vertically inside a scrollable area. Setting
 * either the configurer or the contents calls refresh, which does nothing until both are set. Once
 * both are set, refresh disposes the old elements and rebuilds them all. redrawElements only
 * re-stacks the surviving elements after some were disposed elsewhere.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ListViewer extends ScrollableComposite {

	IListConfigurer configurer;
	List<?> contents;
	List<Composite> elements = new ArrayList<>();;

	public ListViewer(Composite parent) {
		super(parent, SWT.V_SCROLL | SWT.H_SCROLL);
	}

	public void setListConfigurer(IListConfigurer cf) {
		this.configurer = cf;

		refresh();
	}

	public List<?> getContents() {
		return contents;
	}

	public void setContents(List<?> contents) {
		this.contents = contents;

		refresh();
	}

	public List<Composite> getElements() {
		return elements;
	}

	public void refresh() {
		if (configurer == null || contents == null)
			return;

		for (Composite element : elements)
			element.dispose();
		elements.clear();

		int y = 0;
		Point size = configurer.getListElementSize();
		int margin = configurer.getVerticalMargin();
		for (Object model : contents) {
			Composite element = configurer.createListElement(getContent(), model);
			element.setSize(size);
			element.setLocation(0, y);
			elements.add(element);

			y += size.y + margin;
		}

		// Content height drops the trailing margin and adds one. For example, two elements of
		// height 30 with margin 5 end at y = 70, so the height is 70 - 5 + 1 = 66.
		setContentSize(size.x, y - margin + 1);

	}

	/**
	 * Needs a configurer set. It prunes elements that were disposed externally before
	 * repositioning the rest with the same spacing as refresh.
	 */
	public void redrawElements() {
		elements.removeIf(new Predicate<Composite>() {
			@Override
			public boolean test(Composite c) {
				return c.isDisposed();
			}
		});

		int y = 0;
		Point size = configurer.getListElementSize();
		int margin = configurer.getVerticalMargin();
		for (Composite element : elements) {
			element.setSize(size);
			element.setLocation(0, y);

			y += size.y + margin;
		}

		setContentSize(size.x, y - margin + 1);
	}
}
