/*
 * Builds the palette dropdown for complications: one item per built-in category, each opening a
 * ComplicationsSubPopup over that category's subfolder, plus a "Custom" item backed by a
 * CustomComplicationsSubPopup. Each category name is both the label and the subfolder name, so
 * "Time" reads from folderPath/Time. On each refresh, updateItems enables or disables four
 * categories based on the project's weather setting. It also throws away the custom item and
 * builds it again, so its sub-popup is made anew every time.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class ComplicationsDropdown extends PaletteDropdownMenu
{
	public ComplicationsDropdown(Composite parent, int style, final String folderPath, Image iconBg)
	{
		super(parent, style);
		
		// With no open project no items are built, and every item field stays null.
		if(Project.getCurrent() == null) return;
		
		// Kept because updateItems needs the icon background to rebuild the custom item.
		this.iconBg = iconBg;
		
		ddItemTime = addItem(TIME, RM.getPluginImage("icn_time.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + TIME, iconBg));
		ddItemBattery = addItem(BATTERY, RM.getPluginImage("icn_battery.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + BATTERY, iconBg));
		ddItemWorkout = addItem(WORKOUT, RM.getPluginImage("icn_workout.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + WORKOUT, iconBg));
		ddItemWater = addItem(WATER, RM.getPluginImage("icn_water.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + WATER, iconBg));
		ddItemCaffeine = addItem(CAFFEINE, RM.getPluginImage("icn_caffeine.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + CAFFEINE, iconBg));
		ddItemHeartRate = addItem(HEART_RATE, RM.getPluginImage("icn_heart.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + HEART_RATE, iconBg));		
		ddItemGyroEffect = addItem(GYRO_EFFECT, RM.getPluginImage("icn_effect.png"), new ComplicationsSubPopup(UI.getInstance(), SWT.NONE, folderPath + File.separator + GYRO_EFFECT, iconBg));

		// The custom popup reads Path.COMPLICATION rather than a subfolder of folderPath.
		ddCustom = addItem(CUSTOM, RM.getPluginImage("icn_custom_complication.png"), new CustomComplicationsSubPopup(UI.getInstance(), SWT.NONE, Path.COMPLICATION, iconBg));		
	}
	
	@Override
	protected void updateItems()
	{
		// Workout, Water, Caffeine and Heart Rate are disabled while weather is enabled and
		// enabled again when it is off; the null checks cover a dropdown built with no project.
		if(ddItemWorkout != null) ddItemWorkout.setEnabled(!Project.getCurrent().isWeatherEnabled());
		if(ddItemWater != null) ddItemWater.setEnabled(!Project.getCurrent().isWeatherEnabled());
		if(ddItemCaffeine != null) ddItemCaffeine.setEnabled(!Project.getCurrent().isWeatherEnabled());
		if(ddItemHeartRate != null) ddItemHeartRate.setEnabled(!Project.getCurrent().isWeatherEnabled());
		
		// The old custom item is removed and disposed before a new one is added, so the menu never
		// holds two custom entries.
		removeItem(ddCustom);
		ddCustom.dispose();
		ddCustom = addItem(CUSTOM, RM.getPluginImage("icn_custom_complication.png"), new CustomComplicationsSubPopup(UI.getInstance(), SWT.NONE, Path.COMPLICATION, iconBg));		
	}
	
	/**
	 * These strings serve both as item labels and as subfolder names under the complications
	 * folder, so renaming one also changes which folder is read.
	 */
	public static final String TIME = "Time";	
	public static final String BATTERY = "Battery";
	public static final String WORKOUT = "Workout";
	public static final String WATER = "Water";
	public static final String CAFFEINE = "Caffeine";
	public static final String NOTIFICATION = "Notification";
	public static final String SHORTCUT = "Shortcut";
	public static final String CALENDAR = "Calendar";
	public static final String MOON = "Moon";
	public static final String HEART_RATE = "Heart Rate";	
	public static final String GYRO_EFFECT = "Effect";
	
	public static final String CUSTOM = "Custom";	
	
	DropdownItem ddItemTime;	
	DropdownItem ddItemBattery;
	DropdownItem ddItemWorkout;
	DropdownItem ddItemWater;
	DropdownItem ddItemCaffeine;
	DropdownItem ddItemNotification;
	DropdownItem ddItemShortcut;
	DropdownItem ddItemCalendar;
	DropdownItem ddItemMoon;
	DropdownItem ddItemHeartRate;	
	DropdownItem ddItemGyroEffect;
	
	DropdownItem ddCustom;
	
	
	Image iconBg;
}
