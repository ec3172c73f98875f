package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.Project;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The row of conditional-line tabs with a plus button that opens the palette of condition kinds.
 * Each tab switches ConditionPart to its mode; a name is shown at most once.
 */
public class ConditionTabs extends Composite implements PropertyChangeListener {
	public static final String TIMELINE = "Timeline";
	public static final String WORKOUT = "Steps %";
	public static final String HOUR_12_24 = "12H/24H";
	public static final String UNIT_KM_MI = "Km / Mile";

	public static TabItem activeTab;
	List<TabItem> tabs = new ArrayList<TabItem>();
	Label btnPlus;
	TabPalette palette;

	/**
	 * A tab of a single mode, with no option menu.
	 */
	static class ModeTab extends TabItem {
		private String name;

		ModeTab(Composite parent, String name, ConditionalLineMode mode) {
			super(parent, SWT.NONE);
			this.name = name;
			this.lastMode = mode;
			lblTabDropdown.setVisible(false);
			lblSeparator.setImage(null);
			setSize(140, 27);
			setText(name);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void createOptionMenu() {
			menuItemContainer = new TabMenuItemContainer(UI.getInstance(), SWT.NONE);
		}
	}

	public ConditionTabs(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(62, 65, 66));
		EventManager.INSTANCE.addPropertyChangeListener("CONDITION_PALETTE_ITEM_SELECTED", this);

		btnPlus = new Label(this, SWT.CENTER);
		btnPlus.setText("+");
		btnPlus.setFont(C.font.DEFAULT_11_BOLD);
		btnPlus.setForeground(RM.getColor(255, 255, 255));
		btnPlus.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				if (palette.isVisible()) {
					palette.hide();
					return;
				}
				palette.show();
				// The palette opens upwards from the plus button, over the main window.
				Point pt = UI.getInstance().toControl(btnPlus.toDisplay(0, 0));
				palette.setLocation(pt.x, pt.y - palette.getSize().y);
				palette.moveAbove(null);
			}
		});
		palette = new TabPalette(UI.getInstance(), SWT.NONE);
		palette.hide();

		addNewTab(TIMELINE);
		activate(TIMELINE);

		TestBot.INSTANCE.addControl("control.condition.tabs.timeline", tabs.get(0));
		TestBot.INSTANCE.addControl("control.condition.tabs.plus.button", btnPlus);
		TestBot.INSTANCE.addControl("control.condition.tabs.palette", palette);
	}

	private TabItem find(String name) {
		for (TabItem tab : tabs) {
			if (tab.getName().equals(name))
				return tab;
		}
		return null;
	}

	/**
	 * Adds the tab for a palette name unless it is already there; unknown names add nothing.
	 */
	public void addNewTab(String name) {
		if (find(name) != null)
			return;
		TabItem tab;
		if (name.equals(TabBattery.NAME))
			tab = new TabBattery(this, SWT.NONE);
		else if (name.equals(TIMELINE))
			tab = new ModeTab(this, name, ConditionalLineMode.TIMELINE_HOUR);
		else if (name.equals(WORKOUT))
			tab = new ModeTab(this, name, ConditionalLineMode.WORKOUT_PEDOMETER);
		else if (name.equals(HOUR_12_24))
			tab = new ModeTab(this, name, ConditionalLineMode.TIME_12H_24H);
		else if (name.equals(UNIT_KM_MI))
			tab = new ModeTab(this, name, ConditionalLineMode.UNIT_KM_MI);
		else
			return;
		tab.setBackground(getBackground());
		tabs.add(tab);
		layoutTabs();
	}

	public void activate(String name) {
		TabItem tab = find(name);
		if (tab == null)
			return;
		deactivateAllTabs();
		tab.activate(true);
	}

	public void deactivateAllTabs() {
		for (TabItem tab : tabs)
			tab.activate(false);
	}

	public void removeTab(String name) {
		TabItem tab = find(name);
		if (tab != null)
			removeTab(tab);
	}

	/**
	 * The last tab stays. Closing the active tab activates the first one left.
	 */
	public void removeTab(TabItem tab) {
		if (tabs.size() <= 1 || !tabs.remove(tab))
			return;
		boolean wasActive = tab.isActive();
		tab.menuItemContainer.dispose();
		tab.dispose();
		layoutTabs();
		if (wasActive)
			tabs.get(0).activate(true);
	}

	private void layoutTabs() {
		int x = 0;
		for (TabItem tab : tabs) {
			tab.setLocation(x, 0);
			x += tab.getSize().x;
		}
		btnPlus.setBounds(x + 4, 4, 19, 19);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "CONDITION_PALETTE_ITEM_SELECTED") {
			palette.hide();
			Project project = Project.getCurrent();
			// Like a tab click, switching is allowed only while the root model is being edited.
			if (project == null || !project.getEditingModel().equals(project.getModelRoot()))
				return;
			String name = (String) evt.getNewValue();
			addNewTab(name);
			activate(name);
		}
	}
}
