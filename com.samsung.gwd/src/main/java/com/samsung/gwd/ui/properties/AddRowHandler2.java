/*
 * Grows the owner's image table by a single row and then calls resizeHeight to resize the table
 * and its scrolled content. A later deployItems resets the row count from the slot count.
 */
package com.samsung.gwd.ui.properties;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

class AddRowHandler2 extends AbstractHandler {
	final ImageActionUIControlSubPart.ChangeImageTableScroll scroll;
	AddRowHandler2 (ImageActionUIControlSubPart.ChangeImageTableScroll scroll) {
		this.scroll = scroll;
	}
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		scroll.getOwner().table.setRowCount(scroll.getOwner().table.getRowCount() + 1);
		scroll.resizeHeight();
		return null;
	}
}
