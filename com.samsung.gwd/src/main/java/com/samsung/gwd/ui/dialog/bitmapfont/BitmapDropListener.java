package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.resource.ResourceModel;

import java.io.File;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * Sets the glyph of a bitmap font row from an image dropped on it: a file dragged from outside or
 * an image resource dragged from the resources panel. Only the first dropped item is used.
 */
class BitmapDropListener extends DropTargetAdapter {
	private final BitmapFontCharacterListElement element;

	BitmapDropListener(BitmapFontCharacterListElement element) {
		this.element = element;
	}

	private static ResourceModel getDraggedImage() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection) selection).getFirstElement();
			if (o instanceof ResourceModel && ((ResourceModel) o).getType().isImage()) {
				return (ResourceModel) o;
			}
		}
		return null;
	}

	static boolean isImageFile(String path) {
		String lower = path.toLowerCase();
		return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".bmp") || lower.endsWith(".gif");
	}

	private void setDnd(boolean dnd) {
		element.dnd = dnd;
		element.redraw();
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		if (!FileTransfer.getInstance().isSupportedType(event.currentDataType) && getDraggedImage() == null) {
			event.detail = DND.DROP_NONE;
			return;
		}
		// The operation stays the one SWT chose: the target allows only its default, DROP_MOVE.
		setDnd(true);
	}

	@Override
	public void dragLeave(DropTargetEvent event) {
		setDnd(false);
	}

	@Override
	public void drop(DropTargetEvent event) {
		setDnd(false);
		File file = null;
		if (event.data instanceof String[]) {
			String[] files = (String[]) event.data;
			if (files.length > 0 && isImageFile(files[0])) {
				file = new File(files[0]);
			}
		} else if (getDraggedImage() != null) {
			file = new File(getDraggedImage().getAbsolutePath());
		}
		if (file == null) {
			return;
		}
		element.addImage(file.getParent(), file.getName());
		element.redraw();
	}
}
