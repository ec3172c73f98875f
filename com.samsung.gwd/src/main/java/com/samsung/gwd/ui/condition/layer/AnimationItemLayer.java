/*
 * The component row of a layer list for timed conditions. Pressing it selects the model: with Ctrl
 * held it uses SELECT, otherwise PRIMARY. It then moves the frames footer to the start of the
 * model's first condition item and fires REFRESH_PROPERTIES. A right-click opens a fresh popup
 * with a single Delete entry, which runs a RemoveComponentCommand through the current project.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class AnimationItemLayer extends ComponentLayer {

	public AnimationItemLayer(Composite parent, int style, ModelComponent model) {
		super(parent, style, model);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (Key.ctrl) {
			Project.getCurrent().select(model, Project.Selection.SELECT);
		} else {
			Project.getCurrent().select(model, Project.Selection.PRIMARY);
		}
		// Components with no condition items keep the footer where it is, since there is no start
		// frame to jump to.
		if (model.getCondition().items.size() > 0) {
			FramesFooter.setCurrentValue(model.getCondition().items.get(0).getStart());
		}
		Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", this.model, null);
	}

	@Override
	public void menuDetected(MenuDetectEvent e) {
		createContextMenu(e.x, e.y);
	}

	@Override
	protected void createContextMenu(int x, int y) {
		// Each right-click builds a new menu, so the previous one is disposed first rather than
		// left alive alongside it.
		if (this.popupMenu != null && !this.popupMenu.isDisposed()) {
			this.popupMenu.dispose();
		}
		this.popupMenu = new Menu(getShell(), SWT.POP_UP);

		MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
		menuItem.setText("Delete");
		menuItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Deleting goes through Project.execute with a command object rather than changing
				// the model directly.
				Project.getCurrent().execute(new RemoveComponentCommand(model));
			}
		});
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);
	}
}
