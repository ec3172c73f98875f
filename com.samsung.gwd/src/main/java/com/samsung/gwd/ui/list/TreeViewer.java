/*
 * A scrollable composite with horizontal and vertical scroll bars that stores a list configurer
 * and a root model for later use.
 */
package com.samsung.gwd.ui.list;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TreeViewer extends ScrollableComposite {

	IListConfigurer configurer;
	List<IModel> content;
	List<Composite> elements;
	IModel root;
	
	public TreeViewer(Composite parent) {
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	}

	/**
	 * Unlike ListViewer, these setters trigger no layout.
	 */
	public void setListConfigurer(IListConfigurer configurer) {
		this.configurer = configurer;
	}

	/**
	 * The model becomes root, which initialize reads; if root is null when initialize runs, it
	 * throws a NullPointerException.
	 */
	public void setContent(IModel content2) {
		root = content2;
	}

	/**
	 * root must be set first.
	 */
	protected void initialize(){
		for(IModel model : root.getChildren()){
			
		}
	}
}
