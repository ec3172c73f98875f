/*
 * A condition tab whose dropdown switches the conditional line between battery-increase and
 * battery-decrease modes. The constructor shows the increase text and mode, createOptionMenu
 * builds the two menu entries with increase preselected, and propertyChange turns a later menu
 * selection into a ConditionPart.setMode call.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TabBattery extends TabItem {
	public static final String NAME = "Battery %";
	public static final String MENU_ITEM_TEXT_BATTERY_INCREASE = "Battery % (Inc)";
	public static final String MENU_ITEM_TEXT_BATTERY_DECREASE = "Battery % (Dec)";
	
	TabMenuItem tabBatteryInc;
	TabMenuItem tabBatteryDec;

	public TabBattery(Composite parent, int style) {
		super(parent, style);
		this.setSize(140, 27);
		this.lblTabDropdown.setVisible(false);
		this.lblSeparator.setImage(null);
		this.setText(MENU_ITEM_TEXT_BATTERY_INCREASE);
		// Starts on BATTERY_INCREASE so the mode matches both the shown text and the entry
		// preselected in createOptionMenu.
		this.lastMode = ConditionalLineMode.BATTERY_INCREASE;
	}
	
	@Override
	public String getName() {
		return TabBattery.NAME;
	}
	
	@Override
	public void createOptionMenu() {
		menuItemContainer = new TabMenuItemContainer(UI.getInstance(), SWT.NONE);
		// The container opens at the tab's x and the conditional line's y, with height 0.
		menuItemContainer.setBounds(this.getBounds().x, UI.getInstance().condtionalLine.y, 140, 0);	
		
		tabBatteryInc = new TabMenuItem(menuItemContainer, SWT.NONE);
		tabBatteryInc.setText(TabBattery.MENU_ITEM_TEXT_BATTERY_INCREASE);
		menuItemContainer.add(tabBatteryInc);
		tabBatteryInc.setSelect(true);
		
		tabBatteryDec = new TabMenuItem(menuItemContainer, SWT.NONE);
		tabBatteryDec.setText(TabBattery.MENU_ITEM_TEXT_BATTERY_DECREASE);
		menuItemContainer.add(tabBatteryDec);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		if (evt.getPropertyName() == "CONDITION_TAB_MENU_ITEM_SELECT") {
			// Only entries from this tab's own container count. Selections from other tabs are
			// ignored. The container must already exist from createOptionMenu.
			if (menuItemContainer.menuItems.contains((TabMenuItem)evt.getNewValue())) {
				// Any entry other than the increase text selects BATTERY_DECREASE.
				if (((TabMenuItem)evt.getNewValue()).getText() == MENU_ITEM_TEXT_BATTERY_INCREASE) {
					ConditionPart.setMode(ConditionalLineMode.BATTERY_INCREASE);
				} else {
					ConditionPart.setMode(ConditionalLineMode.BATTERY_DECREASE);
				}
			}
		}
	}

}
