/*
 * Answers each menu-detect event in the editor with a freshly built popup, unless no project is
 * open, an animation model is being edited, or the shared EditorEventFilter reports a rotate,
 * resize, drag, move, pivot move or text edit in progress. What the popup holds depends on the
 * current project's selection. The popup made on the previous event is disposed first, and the new
 * one replaces it in TestBot under a fixed name.
 */
package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.Key;

import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds a new context menu for the editor on every menu-detect event.
 */
class EditorMenuDetectListener implements MenuDetectListener {

	/**
	 * Only read here, to ask whether a pointer or text operation is under way.
	 */
	private EditorEventFilter eventFilter;

	/**
	 * Popup from the previous event, disposed before the next one is built so that popups do not
	 * pile up on the main shell.
	 */
	private Menu lastMenu;

	EditorMenuDetectListener(final EditorEventFilter eventFilter) {
		this.eventFilter = eventFilter;
	}

	@Override
	public void menuDetected(final MenuDetectEvent e) {
		if (Project.getCurrent() == null) {
			return;
		}
		// No menu while an animation is being edited or while a pointer operation is in progress.
		if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) {
			return;
		}
		if (eventFilter.isRotating() || eventFilter.isResizing() || eventFilter.isDragging() || eventFilter.isMoving()
				|| eventFilter.isTextEditing() || eventFilter.isMovingPivot()) {
			return;
		}
		/*
		 * reset the modifier key state
		 */
		Key.ctrl = false;
		Key.shift = false;
		Key.alt = false;

		if (lastMenu != null && !lastMenu.isDisposed()) {
			lastMenu.dispose();
		}
		final Menu menu = new Menu(Application.getMainShell(), SWT.POP_UP);
		lastMenu = menu;
		// The previous menu under this name is replaced, so TestBot always sees the menu currently
		// open.
		TestBot.INSTANCE.removeMenu("control.editor.shortcut");
		TestBot.INSTANCE.addMenu("control.editor.shortcut", menu);

		// With nothing selected, the menu has only Paste and the View submenu.
		if (Project.getCurrent().getSelectedChildren().isEmpty()) {
			Action.PASTE.createMenuItem(menu);
		} else {

			// shorten a long id in the middle
			if (Project.getCurrent().getSelectedChildren().size() == 1) {
				// A single selected child gets its id as a push item at the top of the menu, set
				// off by a separator.
				final MenuItem viewMenuItem = new MenuItem(menu, SWT.PUSH);
				String text = Project.getCurrent().getSelectedChildren().get(0).getId();
				if (text != null) {
					Dimension dim = TextUtilities.INSTANCE.getTextExtents(text, C.font.DEFAULT_10_REGULAR);
					final int max_text_width = 100;
					if (dim.width > max_text_width) {
						// The last four characters stay whole. The front loses one character at a
						// time, and front plus end is measured again in the 10-point font until it
						// is no wider than 100. Then "..." goes between them, so
						// "background_image_0001" comes out as something like "backgro...0001".
						// The width is measured without the "...".
						String front = text.substring(0, text.length() - 4);
						String end = text.substring(text.length() - 4);
						while (dim.width > max_text_width) {
							front = front.substring(0, front.length() - 1);
							dim = TextUtilities.INSTANCE.getTextExtents(front + end, C.font.DEFAULT_10_REGULAR);
						}
						text = front + "..." + end;
					}
				}
				viewMenuItem.setText(text != null ? text : "");
				new MenuItem(menu, SWT.SEPARATOR);
			}

			Action.CUT.createMenuItem(menu);
			Action.COPY.createMenuItem(menu);
			Action.PASTE.createMenuItem(menu);
			new MenuItem(menu, SWT.SEPARATOR);
			Action.DELETE.createMenuItem(menu);
			new MenuItem(menu, SWT.SEPARATOR);
			Action.RESET_PIVOT.createMenuItem(menu);
			new MenuItem(menu, SWT.SEPARATOR);
			Action.SWAP_IMAGE.createMenuItem(menu);
			new MenuItem(menu, SWT.SEPARATOR);
			Action.GROUP.createMenuItem(menu);
			Action.UNGROUP.createMenuItem(menu);
			new MenuItem(menu, SWT.SEPARATOR);
			Action.SAVE_AS_COMPLICATION.createMenuItem(menu);
		}

		// The View submenu, with its four check items, is added whatever the selection.
		new MenuItem(menu, SWT.SEPARATOR);
		final Menu viewSubMenu = new Menu(Application.getMainShell(), SWT.DROP_DOWN);
		final MenuItem viewMenuItem = new MenuItem(menu, SWT.CASCADE);
		viewMenuItem.setText("View");
		viewMenuItem.setMenu(viewSubMenu);

		Action.SHOW_PIVOT.createMenuItem(viewSubMenu, SWT.CHECK);
		Action.SHOW_RULER.createMenuItem(viewSubMenu, SWT.CHECK);
		Action.SHOW_GRID.createMenuItem(viewSubMenu, SWT.CHECK);
		Action.SNAP.createMenuItem(viewSubMenu, SWT.CHECK);

		menu.setVisible(true);
	}

}
