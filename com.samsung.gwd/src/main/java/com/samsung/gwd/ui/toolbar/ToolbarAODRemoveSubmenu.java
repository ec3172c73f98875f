/*
 * Offers a dropdown submenu with a single item, sized 217 pixels wide on a light grey background.
 * Choosing the item runs the AOD_HIGH action, but only when the current project reports that
 * state. The menu listens for REFRESH_TOOLBAR events from construction on, and drops out of that
 * listener list only while the action runs.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.titlebar.AbstractDropdownMenu;
import com.samsung.gwd.ui.titlebar.DropdownMenuItem4;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Composite;

class ToolbarAODRemoveSubmenu extends AbstractDropdownMenu {

	public static final String AOD_HIGH_COLOR_REMOVE = "Remove Always-on state";
	Composite self;
	DropdownMenuItem4 itemAODRemove;

	public ToolbarAODRemoveSubmenu(Composite parent, int style) {

		super(parent, style);
		// Passing this here and casting self in the handler both rely on the superclass making
		// this menu a PropertyChangeListener.
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", this);
		setBackground(RM.getColor(213, 213, 213));

		width = 217;
		// Kept so the anonymous handler can pass the menu itself, since this inside the handler
		// refers to the handler object.
		self = this;

		itemAODRemove = addItem4("Remove Always-on state", new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// stop listening while the action runs so the toolbar refresh does not re-enter this menu
				EventManager.INSTANCE.removePropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);
				// When the project lacks the state, choosing the item only removes and re-adds the
				// listener.
				if (Project.getCurrent().hasAODHigh()) {
					Action.AOD_HIGH.execute();
				}
				EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);
				return null;
			}
		});
	}

	@Override
	protected void updateItems() {
		// Clears the item's selection mark, so the item never shows as selected after a refresh.
		itemAODRemove.setSelect(false);
	}
}
