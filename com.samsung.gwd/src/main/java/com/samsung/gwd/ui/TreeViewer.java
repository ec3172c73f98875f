package com.samsung.gwd.ui;

import com.samsung.gwd.resource.ResourceModelFolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A ListViewer over a tree of resources: each folder is followed by its children, depth first,
 * and every one of them gets its own element from the configurer.
 */
public class TreeViewer extends ListViewer {

	public TreeViewer(Composite parent) {
		super(parent);
	}

	@Override
	public void setContents(List<?> contents) {
		List<Object> rows = new ArrayList<Object>();
		addRows(rows, contents);
		super.setContents(rows);
	}

	private static void addRows(List<Object> rows, List<?> models) {
		for (Object model : models) {
			rows.add(model);
			if (model instanceof ResourceModelFolder)
				addRows(rows, ((ResourceModelFolder) model).getChildren());
		}
	}
}
