/*
 * The base widget for one tab in the condition tab strip. The tab paints its title and a close
 * label, and has a dropdown arrow that opens an option menu of TabMenuItems built by the subclass
 * in createOptionMenu. It listens on EventManager for three events: picking a menu item renames
 * the tab, clicking elsewhere closes the menu, and a change of editing model decides whether the
 * close label is shown. Activating a tab updates ConditionTabs.activeTab and restores the tab's
 * lastMode into ConditionPart. Tabs can only be switched or closed while the editing model is the
 * root.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class TabItem extends Composite implements PaintListener, MouseListener, PropertyChangeListener, DisposeListener {
	public final static int OPTION_BUTTON_WIDTH = 15;
	public final static int OPTION_BUTTON_HEIGHT = 15;

	String text;
	TransparentLabel lblTabDropdown;
	Label lblSeparator;
	Label lblClose;

	TabMenuItemContainer menuItemContainer;
	boolean active = false;
	boolean menuOpen = false;
	String currentText;
	public ConditionalLineMode lastMode;
	/**
	 * Keeps a reference to the tab for the anonymous mouse adapters, where `this` would mean the
	 * adapter.
	 */
	TabItem self;
	final Image imgCloseSel = RM.getPluginImage("btn_tap_close_01.png");
	final Image imgCloseNor = RM.getPluginImage("btn_tap_close_02.png");

    final Image imgArrowNormal = RM.getPluginImage("btn_smartobject_nor.png");
    final Image imgArrowDim = RM.getPluginImage("btn_smartobject_02_nor.png");
    final Image imgArrowSelected = RM.getPluginImage("btn_smartobject_sel.png");

	public TabItem(Composite parent, int style) {
		super(parent, style);

		self = this;
		// These registrations are removed again in widgetDisposed, so the tab stops reacting once
		// it is disposed.
		EventManager.INSTANCE.addPropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		this.addPaintListener(this);
		this.addMouseListener(this);
		this.addDisposeListener(this);

		lblSeparator = new Label(this, SWT.NONE);
		lblSeparator.setBounds(140, 6, 1, 15);
		lblSeparator.setImage(RM.getPluginImage("icn_tap_split.png"));

		lblClose = new Label(this, SWT.NONE);
		lblClose.setBounds(150, 6, 15, 15);
		lblClose.setImage(imgCloseNor);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Closing a tab is allowed only while the root model is being edited, and not
				// while editing inside a group or animation.
				if (Project.getCurrent().getEditingModel().equals(Project.getCurrent().getModelRoot())) {
					ConditionPart.conditionTabs.removeTab(self);
				}
			}
		});

		lblTabDropdown = new TransparentLabel(this, SWT.CENTER);
		lblTabDropdown.setBounds(117, 6, 15, 15);
		lblTabDropdown.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// On an inactive tab the arrow does nothing; the menuOpen flag flips on each
				// mouse-up to toggle the menu.
				if (active) {
					menuOpen = !(menuOpen);
					if (menuOpen) {
						showOptionMenu();
					} else {
						hideOptionMenu();
					}
				}
			}
		});

		// Through the setSize override this also moves the close label: 172 - 22 = 150, which
		// matches the x bound set above.
		setSize(172, 27);
		// createOptionMenu must assign menuItemContainer, because hideOptionMenu dereferences it
		// on the very next line.
		createOptionMenu();
		hideOptionMenu();
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		Point extent = e.gc.stringExtent(text);
		if (active) {
			e.gc.setForeground(RM.getColor(255, 255, 255));
		} else {
			e.gc.setForeground(RM.getColor(140, 141, 141));
		}
		// Centres the title vertically in the 27-pixel tab: text 15 pixels high is drawn at y =
		// (27 - 15) / 2 = 6.
		e.gc.drawText(text, 12, (27 - extent.y) / 2, true);
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Clicking an inactive tab deactivates every tab first, so only one is active at a time;
		// clicking the active tab does nothing.
		if (active == false && Project.getCurrent().getEditingModel().equals(Project.getCurrent().getModelRoot())) {
			ConditionPart.conditionTabs.deactivateAllTabs();
			activate(true);
		}

	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Keeps the close label 22 pixels in from the right edge whatever width the tab is given.
		lblClose.setLocation(width - 22, 6);
	}

	public void activate(boolean active) {
		if (isDisposed())
			return;

		// Styling and the mode change run only on a real state change, while the redraw happens on
		// every call.
		if (this.active != active) {
			this.active = active;
			if (active) {
				this.setBackground(C.clr.COMMON_HEADER_BG);
				lblClose.setImage(imgCloseSel);
				lblTabDropdown.setImage(imgArrowNormal);
				ConditionTabs.activeTab = this;

				// Each tab remembers its own line mode, and activating it hands that mode back to
				// ConditionPart.
				ConditionPart.setMode(lastMode);

			} else {
				this.setBackground(RM.getColor(62, 65, 66));
				lblClose.setImage(imgCloseNor);
				lblTabDropdown.setImage(imgArrowDim);
				// A tab that loses focus must not leave its option menu floating, so the menu
				// closes and the flag resets.
				if (menuOpen) {
					hideOptionMenu();
				}
				this.menuOpen = false;
			}
		}
		redraw();
	}

	public void setText(String text) {
		this.text = text;
		this.redraw();
	}

	public boolean isActive() {
		return active;
	}

	public abstract void createOptionMenu();

	public void showOptionMenu() {
		menuItemContainer.setVisible(true);
		// place the menu above the conditional line: 28 per item plus a 4 pixel shadow
		menuItemContainer.setLocation(
				getBounds().x,
				UI.getInstance().condtionalLine.y - menuItemContainer.menuItems.size()
						* 28 - 4);
		lblTabDropdown.setImage(imgArrowSelected);
	}

	public void hideOptionMenu() {
		menuItemContainer.setVisible(false);

		if (active) {
			lblTabDropdown.setImage(imgArrowNormal);
		} else {
			lblTabDropdown.setImage(imgArrowDim);
		}
	}

	public abstract String getName();

	@Override
	public void dispose() {

		EventManager.INSTANCE.removePropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		super.dispose();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName() == "CONDITION_TAB_MENU_ITEM_SELECT") {
			// Every tab receives this event, so only the tab whose container holds the selected
			// item closes its menu and takes that item's text as its title.
			if (menuItemContainer.menuItems.contains((TabMenuItem) evt.getNewValue())) {
				menuOpen = false;
				hideOptionMenu();
				setText(((TabMenuItem) evt.getNewValue()).getText());
			}
		} else if (evt.getPropertyName() == "MOUSE_CLICKED") {
			// The old value carries the clicked widget, and a click on this tab's own arrow is
			// left to the arrow's handler so that the menu can toggle.
			if (!evt.getOldValue().equals(lblTabDropdown)) {
				hideOptionMenu();
				menuOpen = false;
			}
		} else if (evt.getPropertyName() == "editing.model.changed") {
			// The close label is hidden when this is the only tab, or when the editing model is
			// anything other than the root.
			lblClose.setVisible(((ConditionTabs) getParent()).tabs.size() != 1 && (evt.getNewValue().equals(Project.getCurrent().getModelRoot())));
		}

	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.model.changed", this);
	}

}
