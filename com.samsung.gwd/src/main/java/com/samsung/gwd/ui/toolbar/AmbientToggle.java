/*
 * Toolbar toggle for the project's ambient editing mode, with an arrow that opens a
 * ToolbarAODRemoveSubmenu. Once the project has its AOD high variant, a press on the body switches
 * between AMBIENT_MODE_OFF and AMBIENT_MODE_HIGH_COLOR through Project.setEditingMode. Before
 * that, any press runs Action.AOD_HIGH instead. Six EventManager events keep the enabled state,
 * the mode and the submenuVisiable flag in step; the flag is read back from the submenu's actual
 * visibility rather than trusted.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AmbientToggle extends Composite implements PaintListener, MouseListener, PropertyChangeListener {
	public static final int WIDTH = 79;
	public static final int HEIGHT = 24;
	public static final int BUTTONWITH = 16;
	public static final int BUTTONHEIGHT = 16;
	public static final int ARROWWITH = 7;
	public static final int ARROWHEIGHT = 11;
	
    public final static Color COLOR_DEFAULT = RM.getColor(0xf0, 0xf0, 0xf0);
    public final static Color COLOR_SELECT = RM.getColor(0x93, 0x95, 0x96);

	/**
	 * Local copy of the editing mode. Clicks here set it and editing.root.changed overwrites it.
	 */
	int ambient = Project.AMBIENT_MODE_OFF;

	Image imgAODEnabled = RM.getPluginImage("btn_toggle_off_169.png");
	Image imgAODEditingMood = RM.getPluginImage("btn_toggle_on_169.png");
	Image imgArrowDown = RM.getPluginImage("ic_always_arrow_down.png");
	Image imgArrowUp = RM.getPluginImage("ic_always_arrow_up.png");
	
	Image imgAODButtonNor = RM.getPluginImage("btn_toggle_nor.png");
	Image imgAODButtonDim = RM.getPluginImage("btn_toggle_dim.png");

	ToolbarAODRemoveSubmenu submenu;
	/**
	 * Only chooses which arrow image is painted.
	 */
	boolean submenuVisiable = false;

	public AmbientToggle(Composite parent, int style) {
		super(parent, style);

		setBounds(0, 0, WIDTH, HEIGHT);
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("esc.down", this);
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", this);
		addPaintListener(this);
		addMouseListener(this);

		// The submenu is created on the UI instance rather than on this toggle, so it is not
		// clipped to this 79x24 area.
		submenu = new ToolbarAODRemoveSubmenu(UI.getInstance(), SWT.NONE);
		TestBot.INSTANCE.addControl("control.toolbar.ambient.toggle", this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.drawImage(imgAODEnabled, 0, 0);

		// The knob is dimmed when no project is open, when the project lacks the AOD high variant,
		// or when the toggle is disabled. Otherwise the knob is normal, and the track shows the on
		// image only in high color mode.
		if (Project.getCurrent() == null || !Project.getCurrent().hasAODHigh() || !isEnabled()) {
			e.gc.drawImage(imgAODEnabled, 0, 0);
			e.gc.setForeground(COLOR_DEFAULT);
			e.gc.drawImage(imgAODButtonDim, 31, 4); 
		} else {
			if (ambient == Project.AMBIENT_MODE_HIGH_COLOR) {
				e.gc.drawImage(imgAODEditingMood, 0, 0);
				e.gc.setForeground(COLOR_SELECT);
				e.gc.drawImage(imgAODButtonNor, 31, 4); 
			} else {
				e.gc.drawImage(imgAODEnabled, 0, 0);
				e.gc.setForeground(COLOR_DEFAULT);
				e.gc.drawImage(imgAODButtonNor, 31, 4); 
			}
		}

		if (submenuVisiable) {
			e.gc.drawImage(imgArrowUp, 64, 7);
		} else {
			e.gc.drawImage(imgArrowDown, 64, 7);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Presses outside the 79x24 bounds are ignored. Project.getCurrent() is dereferenced
		// below, so a press expects an open project.
		if (!new Rectangle(0, 0, WIDTH, HEIGHT).contains(e.x, e.y)) {
			return;
		}

		if (Project.getCurrent().hasAODHigh()) {
			// The arrow zone runs from x 59 to 78 over the full height. A press at (65, 10) opens
			// or closes the submenu, and so does a right-button (button 3) press anywhere else.
			if (new Rectangle(59, 0, 20, HEIGHT).contains(e.x, e.y)) {
				submenuVisiable = !submenuVisiable;
				if (submenuVisiable) {
					// Anchors the submenu 236 pixels left of the window's right edge, just below
					// the toolbar. updateItems refreshes it before it is shown, and
					// moveAbove(null) raises it over all its siblings.
					submenu.setLocation(UI.getInstance().width - 217 - 19, UI.getInstance().toolbar.y + 25 + 8);
					submenu.updateItems();
					submenu.show();
					submenu.moveAbove(null);
					TestBot.INSTANCE.checkpoint("checkpoint.toolbar.ambient.toggle.sub.popup.open");
				} else {
					submenu.hide();
				}
			} else if (e.button == 3) {
				submenuVisiable = !submenuVisiable;
				if (submenuVisiable) {
					submenu.setLocation(UI.getInstance().width - 217 - 19, UI.getInstance().toolbar.y + 25 + 8);
					submenu.updateItems();
					submenu.show();
					submenu.moveAbove(null);
					TestBot.INSTANCE.checkpoint("checkpoint.toolbar.ambient.toggle.sub.popup.open");
				} else {
					submenu.hide();
				}
			} else {
				// Any other press flips between off and high color and pushes the new mode to the
				// project.
				if (ambient == Project.AMBIENT_MODE_OFF) {
					ambient = Project.AMBIENT_MODE_HIGH_COLOR;
					Project.getCurrent().setEditingMode(ambient);
				} else {
					ambient = Project.AMBIENT_MODE_OFF;
					Project.getCurrent().setEditingMode(ambient);
				}
			}
			
			redraw();
		} else {
			if (!Project.getCurrent().hasAODHigh()) {
				Action.AOD_HIGH.execute();
			}
			
			// The arrow flag is copied from the submenu here rather than toggled.
			submenuVisiable = submenu.isVisible();
			redraw();
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "editing.model.changed") {
			ModelComponent obj = (ModelComponent) evt.getNewValue();
			// Enabled only while nothing is being edited or the edited model is the project's
			// root.
			setEnabled(obj == null || Project.getCurrent().getModelRoot().equals(obj));
			redraw();
		} else if (evt.getPropertyName() == "project.closed") {
			redraw();
		} else if (evt.getPropertyName() == "editing.root.changed") {
			// The new value must be a non-null Integer holding the ambient mode.
			ambient = (Integer) evt.getNewValue();
			submenuVisiable = submenu.isVisible();
			redraw();
		} else if (evt.getPropertyName() == "MOUSE_CLICKED") {
			// Deferred with asyncExec so the submenu's visibility is read after the current event
			// has finished being handled.
			UI.getInstance().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					submenuVisiable = submenu.isVisible();
					redraw();
				}
			});
		} else if (evt.getPropertyName() == "esc.down") {
			UI.getInstance().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run(){
					submenuVisiable = submenu.isVisible();	
					redraw();
				}
			});
		} else if (evt.getPropertyName() == "REFRESH_TOOLBAR") {
			submenuVisiable = submenu.isVisible();
			redraw();
		}
	}
}
