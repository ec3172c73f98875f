/*
 * Provides a composite that holds one IModel; setContent only stores it in the content field.
 */
package com.samsung.gwd.ui.list;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TreeElementViewer extends Composite{

	IModel content;
	
	public TreeElementViewer(Composite parent) {
		super(parent, SWT.NONE);
	
	}

	public void setContent(IModel content2) {
		this.content = content2;
		
		
	}
}
