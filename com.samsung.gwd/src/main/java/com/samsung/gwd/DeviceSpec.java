/*
 * Describes target screens: a shape code, pixel width and height, and per-device tables of data
 * sources, launchable apps and manifest feature strings. The constructor is private, so the fixed
 * instances declared here are the only specs there are. Equality compares only shape and size, and
 * getResolution gives the same sizes from the shape code alone. The lookups scan the source table
 * in order and return the first match or null.
 */
package com.samsung.gwd;

import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.properties.App;

import org.eclipse.draw2d.geometry.Dimension;

public class DeviceSpec {
	
	/**
	 * Shape codes kept in screenType; Capture and getResolution branch on them.
	 */
	public static final int BAND = 0;
	public static final int CIRCLE = 1;
	public static final int RECT = 2;
	public static final int UNKNOWN = 3;
	
	public static final DeviceSpec GEAR_S3 = new DeviceSpec(
        "Gear S3, Gear Sport, Galaxy Watch, Galaxy Watch Active",
		CIRCLE, 360, 360, 
		new Source[] {
			Source.NONE, Source.BATTERY_PERCENT, Source.BATTERY_LEVEL, Source.BATTERY_CHARGING_STATUS,
			Source.PEDOMETER_STEP_PERCENT, Source.PEDOMETER_STEP_COUNT, Source.PEDOMETER_SPEED, Source.PEDOMETER_CALORIE, Source.PEDOMETER_DISTANCE, Source.PEDOMETER_STEP_GOAL, Source.PEDOMETER_FLOOR,
			Source.HEARTRATE, 
			Source.WATER_INTAKE,
			Source.CAFFEINE_INTAKE,
			Source.MOONPHASE_POSITION, Source.MOONPHASE_TYPE,
			Source.WEATHER_TYPE, Source.CURRENT_TEMPERATURE, Source.WEATHER_HUMIDITY, Source.WEATHER_CITY_NAME, Source.WEATHER_LAST_UPDATE_TIME
		}, new App[] {
			App.NONE, App.ALARM, App.BATTERY_STATUS, App.CONTACTS, App.EMAIL, App.FIND_MY_DEVICE, App.GALLERY, App.MESSAGES, 
			App.MUSIC_PLAYER, App.PHONE, App.S_HEALTH, App.S_HEALTH_STEPS, App.S_HEALTH_HEARTRATE, App.S_HEALTH_CAFFEINE, App.S_HEALTH_WATER, App.S_HEALTH_FLOORS, App.S_HEALTH_STEP_SPEED,
			App.S_VOICE, App.SCHEDULE, App.SETTINGS, App.WEATHER, App.CUSTOM, App.APP_SWITCHER
		}, new String[] {
			"http://ixvanix.org/feature/screen.shape.circle",
			"http://ixvanix.org/feature/screen.size.normal.360.360"
		});

	/**
	 * The circle device under its older name; the same object as GEAR_S3.
	 */
	public static final DeviceSpec GEAR_S2 = GEAR_S3;

	public static final DeviceSpec GEAR_FIT2 = new DeviceSpec(
			"Gear Fit 2, Gear Fit 2 Pro",
			BAND, 216, 432, 
			new Source[] {
				Source.NONE, Source.BATTERY_PERCENT, Source.BATTERY_LEVEL, Source.BATTERY_CHARGING_STATUS,
				Source.PEDOMETER_STEP_PERCENT, Source.PEDOMETER_STEP_COUNT, Source.PEDOMETER_SPEED, Source.PEDOMETER_CALORIE, Source.PEDOMETER_DISTANCE, Source.PEDOMETER_STEP_GOAL, Source.PEDOMETER_FLOOR,
				Source.HEARTRATE, 
				Source.WATER_INTAKE,
				Source.CAFFEINE_INTAKE,
				Source.MOONPHASE_POSITION, Source.MOONPHASE_TYPE, 
			}, new App[] {
				App.NONE, App.FIND_MY_DEVICE, App.MUSIC_PLAYER,
				App.S_HEALTH_STEPS, App.S_HEALTH_HEARTRATE, App.S_HEALTH_CAFFEINE, App.S_HEALTH_WATER, App.S_HEALTH_FLOORS, App.S_HEALTH_TODAY,
				App.SCHEDULE_FIT2, App.SETTINGS, App.WEATHER, App.CUSTOM
			}, new String[] {
				"http://ixvanix.org/feature/screen.shape.band",
				"http://ixvanix.org/feature/screen.size.normal.216.432"
			});

	public static final DeviceSpec GEAR_S = new DeviceSpec(
        "Gear S",
		RECT, 360, 480, 
		new Source[] {
			Source.NONE, Source.BATTERY_PERCENT, Source.BATTERY_CHARGING_STATUS,
		}, new App[] {
				App.NONE, App.ALARM, App.WEATHER, App.MUSIC_PLAYER,
				App.GALLERY, App.CONTACTS, App.EMAIL, App.SETTINGS, App.MESSAGES, App.S_VOICE, App.SCHEDULE, App.FIND_MY_DEVICE, App.CUSTOM
		}, new String[] {
			"http://ixvanix.org/feature/screen.shape.rectangle",
			"http://ixvanix.org/feature/screen.size.normal.360.480"
		});

	/**
	 * Its tables are null, so the table getters return null and the lookups need a spec that has
	 * tables; with size 0x0 it equals only another unknown spec of that size.
	 */
	public static final DeviceSpec UNKNOWN_DEVICE = new DeviceSpec("Unknown", UNKNOWN, 0, 0, null, null, null); //$NON-NLS-1$

	public final String name;
	public final int screenType;
	public final int screenWidth;
	public final int screenHeight;
	
	/**
	 * The getters return these arrays themselves, not copies, so a change to an element is seen by
	 * every user of the spec.
	 */
	private final Source[] sourceTable;
	private final App[] AppListTable;
	private final String[] featureTable;

	private DeviceSpec(String name, int screenType, int screenWidth, int screenHeight, Source[] sourceTable, App[] appListTable, String[] featureTable) {
		this.name = name;
		this.screenType = screenType;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.sourceTable = sourceTable;
		AppListTable = appListTable;
		this.featureTable = featureTable;
	}
	
	/**
	 * Name and tables are ignored: two specs with the same shape and size are equal, and any
	 * argument that is not a DeviceSpec, null included, gives false.
	 */
	@Override
	public boolean equals(Object oSpec) {
		if (oSpec instanceof DeviceSpec) {
			if (screenType != ((DeviceSpec) oSpec).screenType || screenWidth != ((DeviceSpec) oSpec).screenWidth || screenHeight != ((DeviceSpec) oSpec).screenHeight) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Same rule as equals(Object), for a shape and size given as plain ints.
	 */
	public boolean equals(int screenType, int screenWidth, int screenHeight) {
		if (this.screenType != screenType || this.screenWidth != screenWidth || this.screenHeight != screenHeight) {
			return false;
		}

		return true;
	}

	public Source[] getSourceTable() {
		return sourceTable;
	}

	public App[] getOpenAppTable() {
		return AppListTable;
	}

	public String[] getManifestFeature() {
		return featureTable;
	}

	/**
	 * Matches on Source.name; the first match wins and null means none.
	 */
	public Source getCondition(String name) {
		for (int i = 0; i < sourceTable.length; i++) {
			if (sourceTable[i].name.equals(name))
				return sourceTable[i];
		}
		return null;
	}
	
	/**
	 * Matches on Source.id, skipping entries whose id is null.
	 */
	public Source getConditionBySource(String source) {
		for (int i = 0; i < sourceTable.length; i++) {
			if (sourceTable[i].id != null && sourceTable[i].id.equals(source))
				return sourceTable[i];
		}
		return null;
	}
	
	/**
	 * Sizes follow the shape code alone and match the fixed specs; UNKNOWN and any other code fall
	 * back to 360x360, the circle size.
	 */
	public static Dimension getResolution(int selectedDeviceSpec) {
		switch (selectedDeviceSpec) {
		case BAND : return new Dimension(216, 432);
		case CIRCLE : return new Dimension(360, 360);
		case RECT : return new Dimension(360, 480);
		}
		
		return new Dimension(360, 360);
	}
}
