/*
 * Builds a popup palette of text components, each bound to a data source such as battery,
 * pedometer, moon phase or weather, and adds a copy of the chosen one to the current project. The
 * constructor creates one template ModelText per entry, with sample text, font size and source.
 * addItem wraps each template in a TextPaletteItem whose selection listener clones the template,
 * positions the clone, runs the change as one command and then hides the palette. show() enables
 * or disables entries and sets their tooltips from the current project's device and viewer
 * settings. A global MOUSE_CLICKED event outside the palette hides it, and disposal unregisters
 * both event listeners.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ShadowPopupComposite;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class TextPalette extends ShadowPopupComposite implements DisposeListener {
	
	public static final String TEXT_PALETTE_HIDE = "TEXT_PALETTE_DISPOSED";
	
	public static final int WIDTH = 355;
	/**
	 * Passed to setMaxHeight once every item has been added, so it caps the height of the
	 * scrollable contents.
	 */
	public static final int HEIGHT = 307;
	/**
	 * Added to the x passed to setLocation, so the popup sits one pixel right of the requested
	 * position.
	 */
	public static final int SEPARATOR_WIDTH = 1;
	public static final int COLUMN_NUM = 4;
	
	/**
	 * The palette item that opened this popup. It stays null until setCaller runs, and hide()
	 * clears its selection.
	 */
	PaletteItem caller;

	TextPaletteItem normalText;
	
	TextPaletteItem battery;
	TextPaletteItem steps;
	TextPaletteItem batteryCharging;
	TextPaletteItem batteryLevel;
	
	TextPaletteItem moonphasePosition;
	TextPaletteItem moonphaseType;
	
	TextPaletteItem stepCounts;
	TextPaletteItem stepSpeeds;
	TextPaletteItem calories;
	TextPaletteItem distance;
	TextPaletteItem stepsGoal;
	TextPaletteItem heartrate;
	TextPaletteItem water;
	TextPaletteItem caffeine;
	TextPaletteItem floor;

	TextPaletteItem weatherType;
	TextPaletteItem temperature;
	TextPaletteItem humidity;
	TextPaletteItem cityName;
	TextPaletteItem updateTime;
	
	/**
	 * These three templates are also kept in fields; the other templates are reachable only
	 * through the items that hold them.
	 */
	ModelText modelcalories;
	ModelText modeldistance;
	ModelText modelspeed;

	
	/**
	 * Static, so the image is loaded once, when the class initializes, and every palette instance
	 * shares it.
	 */
	private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage("icn_scroll.9.png").getImageData(), new Rectangle(4, 4, 2, 2));
	
	public TextPalette(Composite parent, int style) {
		super(parent, style);
		// Registered here and removed in widgetDisposed, which the dispose listener added below
		// makes sure is called.
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);
		addDisposeListener(this);

		setColumnNum(COLUMN_NUM);
		getContentsComposite().setBackground(RM.getColor(0x9f, 0xa5, 0xa6));
		compContents.setScrollImage(SCROLL_IMAGE, null);
		
		ModelText txt;
		
		// Normal Text
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("Aa");
		txt.setFontSize(24);
		txt.setSource(Source.NONE);
		normalText = addItem("Normal Text", txt);
		normalText.setIcon(RM.getPluginImage("icon_copy_text_nor.png"), RM.getPluginImage("icon_copy_text_over.png"));
		
		// Battery
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100%");
		txt.setFontSize(24);
		txt.setSource(Source.BATTERY_PERCENT);
		battery = addItem("Battery (%)", txt);
		battery.setIcon(RM.getPluginImage("icon_battery_nor.png"), RM.getPluginImage("icon_battery_over.png"));

		// BatteryCharging
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("1");
		txt.setFontSize(22);
		txt.setSource(Source.BATTERY_CHARGING_STATUS);
		batteryCharging = addItem("Battery charging status (0/1)", txt);
		batteryCharging.setIcon(RM.getPluginImage("icon_battery_nor.png"), RM.getPluginImage("icon_battery_over.png"));
		// BatteryLevel
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setFontSize(22);
		txt.setSource(Source.BATTERY_LEVEL);
		batteryLevel = addItem("Battery Level", txt);
		batteryLevel.setIcon(RM.getPluginImage("icon_battery_nor.png"), RM.getPluginImage("icon_battery_over.png"));
		
		// Steps
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100%");
		txt.setFontSize(24);
		txt.setSource(Source.PEDOMETER_STEP_PERCENT);
		steps = addItem("Steps (%)", txt);
		steps.setIcon(RM.getPluginImage("icon_workout_nor.png"), RM.getPluginImage("icon_workout_over.png"));
		
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("10000");
		txt.setFontSize(22);
		txt.setSource(Source.PEDOMETER_STEP_COUNT);
		stepCounts = addItem("Step counts", txt);
		stepCounts.setIcon(RM.getPluginImage("icon_step_counts_nor.png"), RM.getPluginImage("icon_step_counts_over.png"));
		
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("10000");
		txt.setFontSize(22);
		txt.setSource(Source.PEDOMETER_STEP_GOAL);
		stepsGoal = addItem("Steps goal", txt);
		stepsGoal.setIcon(RM.getPluginImage("icon_steps_goal_nor.png"), RM.getPluginImage("icon_steps_goal_over.png"));
		
		modelspeed = new ModelText(ModelRoot.DUMMY);
		modelspeed.setColor(0, 0, 0);
		modelspeed.setText("20");
		modelspeed.setFontSize(22);
		modelspeed.setSource(Source.PEDOMETER_SPEED);
		stepSpeeds = addItem("Speed", modelspeed);
		stepSpeeds.setIcon(RM.getPluginImage("icon_speed_nor.png"), RM.getPluginImage("icon_speed_over.png"));
		
		modelcalories = new ModelText(ModelRoot.DUMMY);
		modelcalories.setColor(0, 0, 0);
		modelcalories.setText("10000");
		modelcalories.setFontSize(22);
		modelcalories.setSource(Source.PEDOMETER_CALORIE);
		calories = addItem("Burned calorie (kcal)", modelcalories);
		calories.setIcon(RM.getPluginImage("icon_burning_nor.png"), RM.getPluginImage("icon_burning_over.png"));
		
		modeldistance = new ModelText(ModelRoot.DUMMY);
		modeldistance.setColor(0, 0, 0);
		modeldistance.setText("10000");
		modeldistance.setFontSize(22);
		modeldistance.setSource(Source.PEDOMETER_DISTANCE);
		distance = addItem("Moved distance", modeldistance);
		distance.setIcon(RM.getPluginImage("icon_move_distance_nor.png"), RM.getPluginImage("icon_move_distance_over.png"));
		
		//Moon phase
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("27.99");
		txt.setFontSize(22);
		txt.setSource(Source.MOONPHASE_POSITION);
		moonphasePosition = addItem("Moon phase Position", txt);
		moonphasePosition.setIcon(RM.getPluginImage("icon_moon_nor.png"), RM.getPluginImage("icon_moon_over.png"));
		
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("7");
		txt.setFontSize(22);
		txt.setSource(Source.MOONPHASE_TYPE);
		moonphaseType = addItem("Moon phase Type", txt);
		moonphaseType.setIcon(RM.getPluginImage("icon_moon_02_nor.png"), RM.getPluginImage("icon_moon_02_over.png"));
		
		// Heartrate
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.HEARTRATE);
		heartrate = addItem("Heart rate (bpm)", txt);
		heartrate.setIcon(RM.getPluginImage("icon_heart_nor.png"), RM.getPluginImage("icon_heart_over.png"));
		
		// Water
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.WATER_INTAKE);
		water = addItem("Water Intake", txt);
		water.setIcon(RM.getPluginImage("icon_water_nor.png"), RM.getPluginImage("icon_water_over.png"));

		// Caffeine
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.CAFFEINE_INTAKE);
		caffeine = addItem("Caffeine Intake", txt);
		caffeine.setIcon(RM.getPluginImage("icon_caffeine_nor.png"), RM.getPluginImage("icon_caffeine_over.png"));

		// Floor
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.PEDOMETER_FLOOR);
		floor = addItem("Floor", txt);
		floor.setIcon(RM.getPluginImage("icon_floor_nor.png"), RM.getPluginImage("icon_floor_over.png"));

		// Weather
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.WEATHER_TYPE);
		// Weather type starts with the first display option of its source, like the last update
		// time entry further down.
		txt.setDisplayType(Source.WEATHER_TYPE.display[0]);
		weatherType = addItem("Weather type", txt);
		weatherType.setIcon(RM.getPluginImage("icon_weather_nor.png"), RM.getPluginImage("icon_weather_over.png"));

		// Temperature
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.CURRENT_TEMPERATURE);
		temperature = addItem("Temperature", txt);
		temperature.setIcon(RM.getPluginImage("icon_temperature_nor.png"), RM.getPluginImage("icon_temperature_over.png"));

		// Humidity
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("100");
		txt.setFontSize(22);
		txt.setSource(Source.WEATHER_HUMIDITY);
		humidity = addItem("Humidity", txt);
		humidity.setIcon(RM.getPluginImage("icon_humid_nor.png"), RM.getPluginImage("icon_humid_over.png"));

		// City Name
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("City");
		txt.setFontSize(22);
		txt.setSource(Source.WEATHER_CITY_NAME);
		cityName = addItem("City Name (Weather)", txt);
		cityName.setIcon(RM.getPluginImage("icon_location_nor.png"), RM.getPluginImage("icon_location_over.png"));

		// Last Update Time
		txt = new ModelText(ModelRoot.DUMMY);
		txt.setColor(0, 0, 0);
		txt.setText("City");
		txt.setFontSize(22);
		txt.setSource(Source.WEATHER_LAST_UPDATE_TIME);
		txt.setDisplayType(Source.WEATHER_LAST_UPDATE_TIME.display[0]);
		updateTime = addItem("Last update Time (Weather)", txt);
		updateTime.setIcon(RM.getPluginImage("icon_update_nor.png"), RM.getPluginImage("icon_update_over.png"));

		// Called after all items exist so the limit applies to the full contents.
		setMaxHeight(HEIGHT);
	}


	@Override
	public void setLocation(int x, int y) {
		// Keeps the bottom edge 26 pixels above UI.getInstance().resize.y. For example, with
		// resize.y = 600, height 307 and y = 400, 707 exceeds 574, so tempY becomes 600 - 26 - 307
		// = 267.
		int tempY = y;
		if (tempY + getBounds().height > UI.getInstance().resize.y - 26) {
			tempY = UI.getInstance().resize.y - 26 - getBounds().height;
		}
		super.setLocation(x + SEPARATOR_WIDTH, tempY);
	}

	public void show() {
		setVisible(true);
		// These flags are read from the current project on each call, so reopening the palette
		// reflects any change of device or viewer setting.
		final boolean isGearS = (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S);
		final boolean nativeViewerEnabled = Project.getCurrent().isNativeViewerEnabled();
		final boolean canUseNativeViewer = Project.getCurrent().canUseNativeViewer();
		/* Set enable|disable */
		batteryLevel.setEnabled(!isGearS);
		steps.setEnabled(!isGearS && !nativeViewerEnabled);
		moonphasePosition.setEnabled(!isGearS);
		moonphaseType.setEnabled(!isGearS);
		stepCounts.setEnabled(!isGearS && !nativeViewerEnabled);
		stepSpeeds.setEnabled(!isGearS && !nativeViewerEnabled);
		calories.setEnabled(!isGearS && !nativeViewerEnabled);
		distance.setEnabled(!isGearS && !nativeViewerEnabled);
		stepsGoal.setEnabled(!isGearS && !nativeViewerEnabled);
		heartrate.setEnabled(!isGearS && !nativeViewerEnabled);
		water.setEnabled(!isGearS && !nativeViewerEnabled);
		caffeine.setEnabled(!isGearS && !nativeViewerEnabled);
		floor.setEnabled(!isGearS && !nativeViewerEnabled);

		temperature.setEnabled(!isGearS && canUseNativeViewer);
		weatherType.setEnabled(!isGearS && canUseNativeViewer);
		humidity.setEnabled(!isGearS && canUseNativeViewer);
		cityName.setEnabled(!isGearS && canUseNativeViewer);
		updateTime.setEnabled(!isGearS && canUseNativeViewer);

		/* Set tooltip */
		steps.setToolTipText(null);
		stepCounts.setToolTipText(null);
		stepSpeeds.setToolTipText(null);
		calories.setToolTipText(null);
		distance.setToolTipText(null);
		stepsGoal.setToolTipText(null);
		heartrate.setToolTipText(null);
		water.setToolTipText(null);
		caffeine.setToolTipText(null);
		floor.setToolTipText(null);

		temperature.setToolTipText(null);
		weatherType.setToolTipText(null);
		humidity.setToolTipText(null);
		cityName.setToolTipText(null);
		updateTime.setToolTipText(null);


		// Health entries get the first compatibility notice only when they are disabled by the
		// native viewer. A Gear S device disables them with no tooltip.
		if (nativeViewerEnabled) {
			steps.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			stepCounts.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			stepSpeeds.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			calories.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			distance.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			stepsGoal.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			heartrate.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			water.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			caffeine.setToolTipText(C.str.COMPATIBILITY_TEXT1);
			floor.setToolTipText(C.str.COMPATIBILITY_TEXT1);
		}

		// Weather entries get the second compatibility notice whenever the native viewer cannot be
		// used, whatever the device.
		if (!canUseNativeViewer) {
			temperature.setToolTipText(C.str.COMPATIBILITY_TEXT2);
			weatherType.setToolTipText(C.str.COMPATIBILITY_TEXT2);
			humidity.setToolTipText(C.str.COMPATIBILITY_TEXT2);
			cityName.setToolTipText(C.str.COMPATIBILITY_TEXT2);
			updateTime.setToolTipText(C.str.COMPATIBILITY_TEXT2);
		}
	}

	public void hide() {
		// Deselects the opening palette item so it no longer appears pressed once the popup
		// closes.
		if (caller != null) {
			caller.setSelect(false);
		}
		setVisible(false);
		// The cast holds because addItem is the only place shown that fills items, and it always
		// adds TextPaletteItem instances.
		for (Control control : items) {
			TextPaletteItem item = ((TextPaletteItem)control);
			// Any info tooltip that is showing would otherwise stay on screen after the palette is
			// hidden.
			if (item.infoEnabled && item.infoTooltip != null) item.infoTooltip.setVisible(false);
		}
	}


	/**
	 * Returns the item so the constructor can set its icon. The name given here also becomes the
	 * clone's text when the template has a prefix.
	 */
	private TextPaletteItem addItem(final String name, ModelText model) {
		TextPaletteItem item = new TextPaletteItem(getContentsComposite(), SWT.NONE);
		item.setName(name);
		item.setModel(model);
		item.addTextPaletteItemListener(new TextPaletteItemListener() {
			@Override
			public void selected(ModelText obj) {
				// The clone is white and shows "Text" when the template has no prefix. Otherwise
				// it shows the palette entry's name, for example "Heart rate (bpm)".
				ModelText clone = obj.createClone(ModelRoot.DUMMY);
				clone.setColor(RM.getColor(255, 255, 255));
				if (clone.getPrefix() == null) {
					clone.setText("Text");
				} else {
					clone.setText(name);
				}
				// Weather components get the city "Current City" with latitude and longitude from
				// the preference store. If the weather key flag is off, the user is asked, and Yes
				// opens preferences on the APIs page. The compatibility warning popup follows in
				// either case.
				if (Project.getCurrent().isWeatherComponent(clone)) {
					clone.setCity("Current City", Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude"), Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude"));

					if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
						switch(MessagePopup.open(Application.getDisplay().getActiveShell(), SWT.YES | SWT.NO, C.str.WARNING, PropertyManager.getString("request_activate_api_for_data"))) {
							case SWT.YES:
								new PreferencesDialog(Application.getMainShell()).open("apis.page");
								break;
						}
					}
					MessagePopup.open(Application.getMainShell(), 4128, "text_palette_using_weather", SWT.OK, C.str.WARNING, C.str.COMPATIBILITY_TEXT2);
				}

				// Grouping the add and the placement into one compound command lets a single undo
				// remove both.
				CompoundCommand compoundCommand = new CompoundCommand();
				compoundCommand.add(new AddComponentCommand(clone));
				org.eclipse.draw2d.geometry.Rectangle rect = clone.getRect();
				// One pass over the root's children in order: each child whose position equals the
				// clone's current position moves the clone by 5 on both axes. For example, a clone
				// at (0,0) with children at (0,0) and then (5,5) ends at (10,10).
				for (ModelComponent model : Project.getCurrent().getModelRoot().getChildren()) {
					org.eclipse.draw2d.geometry.Rectangle rect2 = model.getRect();
					if (rect.x == rect2.x && rect.y == rect2.y) {
						rect.x += 5;
						rect.y += 5;
					}
				}
				// An offset that lands within 5 pixels of the screen edge, or beyond it, sends
				// that coordinate back to 0, using the current device's screen size.
				if (rect.x > Project.getCurrent().getDeviceSpec().screenWidth - 5) {
					rect.x = 0;
				}
				if (rect.y > Project.getCurrent().getDeviceSpec().screenHeight - 5) {
					rect.y = 0;
				}
				// A new Rectangle is built from the adjusted values rather than passing the
				// clone's own rectangle object.
				compoundCommand.add(new SetRectangleCommand(clone, new org.eclipse.draw2d.geometry.Rectangle(rect.x, rect.y, rect.width, rect.height)));
				Project.getCurrent().execute(compoundCommand);
				// The palette closes only after the command has been executed.
				TextPalette.this.hide();
			}
		});
		addItem(item);
		return item;
	}

	public void setCaller(PaletteItem caller) {
		this.caller = caller;
	}


	 /**
	  * Walks up the parent chain. It returns true when this palette is the control or one of its
	  * ancestors, and false after passing the top, where getParent gives null.
	  */
	 private boolean containsControl( Control obj ) {
       if ( obj == null )
           return false;
       if ( this.equals( obj ) )
           return true;
       return containsControl( obj.getParent() );
   }


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only MOUSE_CLICKED is acted on, and its old value is taken as the clicked control. A
		// click on a control that is not this palette or one of its descendants hides it.
		if ( evt.getPropertyName() == "MOUSE_CLICKED" ) {
           if ( !containsControl( (Control)evt.getOldValue() ) ) {
        	   hide();
           }
       }
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Both registrations from the constructor are removed before the superclass handles the
		// dispose.
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.root.changed", this);
		super.widgetDisposed(e);
	}
}
