/*
 * Popup panel with a custom High color checkbox and Enable and Remove buttons that run
 * Action.AOD_HIGH, guarded by whether the current project hasAODHigh. The constructor subscribes
 * to four EventManager events and widgetDisposed drops them again. MAIN_WINDOW_CHANGED re-anchors
 * the panel under the toolbar, project.closed disposes it, REFRESH_TOOLBAR resets the controls
 * from the project, and MOUSE_CLICKED hides it on a click outside it. The checkbox listener
 * decides which of the two buttons is enabled.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.WCanvas;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class AlwaysOnState extends Composite implements PropertyChangeListener, DisposeListener, PaintListener {
	public static final int WIDTH = 330;
	public static final int HEIGHT = 71;
	ToolbarCheckbox checkHighColor;
	CheckboxListener highColorCheckboxListener;

	/**
	 * Vertical layout cursor. The constructor puts the checkbox row at 0 + 5 = 5; after adding 31
	 * it puts the button row at 31 + 9 = 40, so the 22 pixel buttons end at 62, inside HEIGHT 71.
	 * paintControl overwrites it with its own values.
	 */
	int nextY;

	/**
	 * Holds the panel itself for the anonymous handlers below, where this means the handler, so
	 * they can unregister and re-register the panel.
	 */
	Composite self;
	CertificationPopupButton btnGenerate;
	CertificationPopupButton btnRemove;

	public AlwaysOnState(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(230, 230, 230));
		setBackgroundMode(1073741824);
		self = this;

		// Each registration is paired with a removal in widgetDisposed. project.closed disposes
		// the panel, and that disposal runs the cleanup.
		EventManager.INSTANCE.addPropertyChangeListener("MAIN_WINDOW_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		addDisposeListener(this);
		addPaintListener(this);

		setBounds(0, 0, WIDTH, HEIGHT);

		nextY = 0;
		checkHighColor = new ToolbarCheckbox(this, SWT.NONE);
		checkHighColor.setBounds(13, nextY + 5, 16, 16);
		// When the box is checked exactly one button is enabled: Remove if the project already has
		// the high variant, Enable if not. When it is unchecked both are off. A project must be
		// open when the box is clicked.
		highColorCheckboxListener = new CheckboxListener() {
			@Override
			public void changed(boolean changed) {
				btnRemove.setEnabled(checkHighColor.getSelected() && Project.getCurrent().hasAODHigh());
				btnGenerate.setEnabled(checkHighColor.getSelected() && !Project.getCurrent().hasAODHigh());
			}
		};
		checkHighColor.addCheckboxListener(highColorCheckboxListener);
		TestBot.INSTANCE.addControl("control.toolbar.ambient.sub.high.color.checkbox", checkHighColor);

		CLabel lblHighColor = new CLabel(this, SWT.NONE);
		lblHighColor.setForeground(RM.getColor(0x23, 0x23, 0x25));
		lblHighColor.setFont(C.font.DEFAULT_11_REGULAR);
		lblHighColor.setBounds(39, nextY + 5, 135, 16);
		lblHighColor.setText("High color");

		nextY += 31;
		btnGenerate = new CertificationPopupButton(this);
		btnGenerate.setBounds(60, nextY + 9, 96, 22);
		btnGenerate.setText("Enable");
		btnGenerate.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The popup hides first. REFRESH_TOOLBAR is unsubscribed while the action runs, so
				// no refresh fired during it resets this panel; the subscription is restored
				// afterwards.
				setVisible(false);
				EventManager.INSTANCE.removePropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);

				if (checkHighColor.getSelected() && !Project.getCurrent().hasAODHigh()) {
					Action.AOD_HIGH.execute();
				}

				EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);
				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.toolbar.ambient.sub.generate.button", btnGenerate);
		btnRemove = new CertificationPopupButton(this);
		btnRemove.setBounds(164, nextY + 9, 96, 22);
		btnRemove.setText("Remove");
		btnRemove.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				setVisible(false);
				EventManager.INSTANCE.removePropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);

				// Remove runs the same Action.AOD_HIGH as Enable and differs only in requiring
				// that the project already has the variant.
				if (checkHighColor.getSelected() && Project.getCurrent().hasAODHigh()) {
					Action.AOD_HIGH.execute();
				}

				EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", (PropertyChangeListener) self);

				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.toolbar.ambient.sub.remove.button", btnRemove);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "MAIN_WINDOW_CHANGED") {
			// Keeps the right edge 30 pixels inside the window, just below the toolbar. For a
			// window width of 1280 and a toolbar y of 40, the location is (1280 - 330 - 30, 40 +
			// 25 + 8) = (920, 73).
			setLocation(UI.getInstance().width - WIDTH - 30, UI.getInstance().toolbar.y + 25 + 8);
		} else if (evt.getPropertyName() == "project.closed") {
			dispose();
		} else if (evt.getPropertyName() == "REFRESH_TOOLBAR") {
			// A refresh may arrive with no project open or after disposal; the controls are then
			// left untouched.
			if (Project.getCurrent() == null || isDisposed()) {
				return;
			}

			// The box is enabled first because setSelected ignores changes while it is disabled.
			// It starts checked only when the variant is absent, so Enable is offered and Remove
			// stays off.
			checkHighColor.setEnabled(true);
			checkHighColor.setSelected(!Project.getCurrent().hasAODHigh());
			btnGenerate.setEnabled(checkHighColor.getSelected());
			btnRemove.setEnabled(false);
			redraw();
		} else if (evt.getPropertyName() == "MOUSE_CLICKED") {
			if (!isVisible()) {
				return;
			}

			// The event's old value carries the clicked widget; widgets that are not Controls are
			// ignored.
			Widget widget = (Widget) evt.getOldValue();
			if (widget instanceof Control) {
				Control control = (Control) widget;
				// Clicks on the control registered as the ambient toolbar entry are left to that
				// control and do not hide the panel here.
				if (control == TestBot.INSTANCE.getControl("control.toolbar.ambient")) {
					return;
				}

				// hide only when the click landed outside this popup
				while (control != UI.instance.getShell()) {
					if (control == this) {
						return;
					}
					control = control.getParent();
				}
				setVisible(false);
			}
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MAIN_WINDOW_CHANGED", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.removePropertyChangeListener("REFRESH_TOOLBAR", this);
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		// The checkbox keeps its own listener list, so that entry is removed as well.
		checkHighColor.removeCheckboxListener(highColorCheckboxListener);
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(RM.getColor(195, 195, 198));
		// The divider line sits at y 30 and the shaded area starts at 31, below the checkbox row
		// and behind the button row.
		nextY = 30;
		e.gc.drawLine(0, nextY, WIDTH, nextY);
		nextY++;
		e.gc.setBackground(RM.getColor(214, 214, 214));
		e.gc.fillRectangle(0, nextY, WIDTH, nextY + 40);
	}

	/**
	 * Image-based 16x16 checkbox. paintControl picks the pressed or the normal image and fades it
	 * when disabled. A mouse release flips the state and then notifies each listener with the new
	 * value.
	 */
	private class ToolbarCheckbox extends WCanvas {
		ArrayList<CheckboxListener> listeners = new ArrayList<CheckboxListener>();
		boolean selected = false;
		final Image imgCheckboxNor = RM.getPluginImage("btn_check_nor.png");
		final Image imgCheckboxPre = RM.getPluginImage("btn_check_pre.png");

		public ToolbarCheckbox(Composite parent, int style) {
			super(parent, style);
			setSize(16, 16);
			addPaintListener(this);
			addMouseListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			if (!isEnabled()) {
				e.gc.setAlpha(0x99);
			}

			if (selected) {
				e.gc.drawImage(imgCheckboxPre, 0, 0);
			} else {
				e.gc.drawImage(imgCheckboxNor, 0, 0);
			}
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}

		@Override
		public void mouseDown(MouseEvent e) {
		}

		@Override
		public void mouseUp(MouseEvent e) {
			setSelected(!selected);

			for (CheckboxListener listener : listeners) {
				listener.changed(selected);
			}
		}

		public void setSelected(boolean selected) {
			// While disabled the stored state is kept, so callers must enable the box before
			// setting it.
			if (isEnabled()) {
				this.selected = selected;
				redraw();
			}
		}

		public boolean getSelected() {
			return selected;
		}

		public void addCheckboxListener(CheckboxListener listener) {
			// Adding the same listener twice has no effect, so each listener is called once per
			// click.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeCheckboxListener(CheckboxListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			redraw();
		}
	}

	@SuppressWarnings("unused")
	private class InfoBox extends Canvas implements PaintListener {
		private Image imgNormal = RM.getPluginImage("ic_info_gear_nor.png");

		public InfoBox(Composite parent, int style) {
			super(parent, style);
			setSize(22, 22);
			addPaintListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			e.gc.drawImage(imgNormal, 0, 0);
		}

		public void setTooltipText(String text) {
			CToolTip.install(this, text);
		}
	}
}
