/*
 * A label serves as a styled header strip, with fixed colors, font and 20-pixel side margins. When
 * SWT.CLOSE is given, an image button that closes the enclosing shell is added and kept at the
 * top-right corner. Dragging the header offers its parent composite as a local selection while the
 * editor's drop target is swapped out.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

public class CommonHeader extends CLabel {
	
	/**
	 * Stays null unless SWT.CLOSE was in the style, which is why setBounds checks it.
	 */
	ImageButton btnClose;

	public CommonHeader(Composite parent, int style) {
		// SWT.CLOSE is masked off before the style reaches CLabel; it is read only to decide on
		// the close button.
		super(parent, (style & ~SWT.CLOSE));
		setForeground(C.clr.PART_HEADER_FG);
		setBackground(C.clr.COMMON_HEADER_BG);
		setFont(C.font.DEFAULT_11_REGULAR);
		setLeftMargin(20);
		setRightMargin(20);
		
		if (Util.containsStyle(style, SWT.CLOSE)) {
			btnClose = new ImageButton(this, SWT.NONE,
					RM.getPluginImage("btn_popup_close_normal.png"),
					RM.getPluginImage("btn_popup_close_mouseover.png"),
					RM.getPluginImage("btn_popup_close_press.png"));
			btnClose.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// Closes the whole shell holding the header, not just the header.
					getShell().close();
					return null;
				}
			});
		}
		
		// The editor's drop target is removed while the header is dragged and rebuilt when the drag ends.
		DragSource dragSource = new DragSource(this, DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		dragSource.addDragListener(new DragSourceListener() {

			@Override
			public void dragStart(DragSourceEvent event) {
				UI.getInstance().editor.eventFilter.dropTarget.dispose();
				// The parent composite, not the header itself, is what a drop receives.
				LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(parent));
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				// A new target is built because the one disposed in dragStart cannot be reused;
				// the editor's stored dropListener is attached again below.
				UI.getInstance().editor.eventFilter.dropTarget = new DropTarget(UI.getInstance().editor.eventFilter, DND.DROP_NONE);
				UI.getInstance().editor.eventFilter.dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
				UI.getInstance().editor.eventFilter.dropTarget.addDropListener(UI.getInstance().editor.eventFilter.dropListener);
				// Clearing the selection keeps a later drop from seeing this parent.
				LocalSelectionTransfer.getTransfer().setSelection(null);
			}
		});
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (null != btnClose) {
			// For width 300 the 18x18 button sits at x 274, leaving 8 pixels to its right.
			btnClose.setBounds(width - 26, 6, 18, 18);
		}
	}
}
