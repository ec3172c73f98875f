package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.action.AddComponentHandler;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EasyExecute;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * Drops onto the canvas: resources dragged from the resources panel become components, and files
 * dragged from outside are imported as images (fonts are registered).
 */
class EditorDropListener extends DropTargetAdapter {
	private final EditorEventFilter eventFilter;

	EditorDropListener(EditorEventFilter eventFilter) {
		this.eventFilter = eventFilter;
	}

	/** The dragged resource model, or null when the local selection holds something else. */
	private static ResourceModel getDraggedResource() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).getFirstElement() instanceof ResourceModel) {
			return (ResourceModel) ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	private static boolean isFileDrag(DropTargetEvent event) {
		return FileTransfer.getInstance().isSupportedType(event.currentDataType);
	}

	private void setDnd(boolean dnd) {
		eventFilter.dnd = dnd;
		eventFilter.redraw();
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		if (getDraggedResource() == null && !isFileDrag(event)) {
			event.detail = DND.DROP_NONE;
			return;
		}
		setDnd(true);
	}

	@Override
	public void dragLeave(DropTargetEvent event) {
		setDnd(false);
	}

	@Override
	public void drop(DropTargetEvent event) {
		setDnd(false);
		if (event.data instanceof String[]) {
			EasyExecute.execute(new ImportImageHandler((String[]) event.data, ResourceManager.ResourceType.IMAGE));
		} else {
			ResourceModel dragged = getDraggedResource();
			if (dragged == null) {
				return;
			}
			// Every selected resource is dropped, except those inside a selected folder; the
			// dragged one is selected by its drag source.
			List<ResourceModel> selected = ResourceModelRoot.instance.getSelectList();
			List<ResourceModel> list = new ArrayList<>();
			for (ResourceModel m : selected) {
				boolean inSelectedFolder = false;
				for (ResourceModel m2 : selected) {
					inSelectedFolder |= m2 != m && m2.contains(m);
				}
				if (!inSelectedFolder) {
					list.add(m);
				}
			}
			if (!selected.contains(dragged)) {
				list.add(dragged);
			}
			EasyExecute.execute(new AddComponentHandler(list));
		}
		UI.getInstance().editor.forceFocus();
	}
}
