/*
 * Holds the tap action configured for one model component and plays it in preview. It stores the
 * action kind, the chosen app, a trigger state, an ordered list of replacement images and the tap
 * count. The set methods map UI strings to the ACTION_STATE and ACTION_DETAIL_TRIGGER_STATE enums,
 * and the get methods map them back; unknown strings become null. runAction uses the stored kind
 * to cycle images, show a notice popup, refresh weather or rotate a temperature unit, firing
 * "redraw.figure" on the model. The run state (clickcnt, origin_image, run_image) is cleared by
 * exitRunAction and refreshed from property change events.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE;
import com.samsung.gwd.gef.models.ActionConfigEnum.ACTION_STATE;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.properties.App;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Weather;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ActionConfig implements PropertyChangeListener {
	public static String ACTION_STATE_NONE = "None";
	public static String ACTION_STATE_OPEN_APP = "Open App";
	public static String ACTION_STATE_ACTION_TIRGGER = "Action Tirgger";
	public static String ACTION_STATE_CHANGE_IMAGE = "Change Image";
	public static String ACTION_STATE_TIME_ZONE_SELECTOR = "Time zone Selector";
	public static String ACTION_STATE_UPDATE_WEATHER_DATA = "Update Weather Data";
	public static String ACTION_STATE_CHANGE_TEMPERATURE_UNIT = "Change Temperature Unit";

	public static String ACTION_DETAIL_STATE_NONE = "None";
	public static String ACTION_DETAIL_STATE_PLAY = "Play";
	public static String ACTION_DETAIL_STATE_PAUSE = "Pause";
	public static String ACTION_DETAIL_STATE_STOP = "Stop";
	public static String ACTION_DETAIL_STATE_PLAY_STOP_TOGGLE = "Play-Stop Toggle";
	public static String ACTION_DETAIL_STATE_PLAY_PAUSE_TOGGLE = "Play-Pause Toggle";

	public static String ACTION_CLICK_TAP = "Tap";
	public static String ACTION_CLICK_DOUBLE_TAP = "Double Tap";

	public static final int MAX_IMAGE_NUM = 100;
	/** Change-image slots the properties panel offers. */
	public static int maxImage = 12;
	App selectedApp;
	ACTION_STATE actionState;
	ACTION_DETAIL_TRIGGER_STATE triggerState;
	/**
	 * Replacement images in the order runAction shows them. While a project is open, an entry's
	 * path is stored relative to the project XML directory.
	 */
	List<ActionImage> images;
	App[] apps;
	/**
	 * Written only through setSelectorTimezone; exitRunAction and both model constructors reset it
	 * to null.
	 */
	public String SelectorTimezone;

	/**
	 * origin_image is the model's own image, captured on the first image-change run, and run_image
	 * is what the figure should show meanwhile; both are null outside a run.
	 */
	Image origin_image;
	Image run_image;
	ModelComponent obj;
	/**
	 * Position of the next image in the cycle; it stays within 0 to images.size().
	 */
	private int clickcnt;
	/**
	 * customAppId keeps the id given to setSelectAppId when no table entry matched;
	 * clickActionCount is 1 for a tap and 2 for a double tap.
	 */
	String customAppId = "";
	int clickActionCount = 1;

	/**
	 * Pairs a loaded image with the path it was stored under.
	 */
	private class ActionImage {
		Image image;
		String path;

		public ActionImage(Image image, String path) {
			this.image = image;
			this.path = path;
		}
	}

	/**
	 * Builds a config with no model, so runAction returns at once and no listener is registered.
	 */
	public ActionConfig(App[] apps) {
		images = new ArrayList<ActionImage>();
		this.apps = apps;
	}

	public ActionConfig(ModelComponent obj, App[] apps) {
		this(obj, null, apps);
	}

	public ActionConfig(ModelComponent obj) {
		// Takes the app table from the current project's device spec, so a project must be open.
		this(obj, null, Project.getCurrent().getDeviceSpec().getOpenAppTable());
	}

	/**
	 * Registers on the model in both cases, but only a copy from org also listens for
	 * "model.image.changed" on EventManager. The copy takes the settings and new ActionImage
	 * wrappers around the same Image objects, while the tap position and timezone start fresh.
	 */
	public ActionConfig(ModelComponent obj, ActionConfig org, App[] apps) {
		obj.addPropertyChangeListener(this);

		images = new ArrayList<ActionImage>();
		if (org == null) {
			this.selectedApp = null;
			this.actionState = null;
			this.triggerState = null;
			this.origin_image = null;
			this.run_image = null;
			this.clickcnt = 0;
			this.SelectorTimezone = null;

			this.obj = obj;
			this.apps = apps;

			return;
		}
		this.selectedApp = org.selectedApp;
		this.actionState = org.actionState;
		this.triggerState = org.triggerState;
		this.customAppId = org.customAppId;
		this.clickActionCount = org.clickActionCount;
		for (ActionImage actionImage : org.images) {
			images.add(new ActionImage(actionImage.image, actionImage.path));
		}

		this.clickcnt = 0;
		this.SelectorTimezone = null;

		this.obj = obj;
		this.apps = apps;

		EventManager.INSTANCE.addPropertyChangeListener(
				"model.image.changed", this);
	}

	/**
	 * Open App needs an app, Action Trigger needs a trigger state and Change Image needs at least
	 * one image; the other kinds are ready once set.
	 */
	public boolean isActionReady() {
		if (actionState == null)
			return false;

		if (actionState == ACTION_STATE.OPEN_APP) {
			if (selectedApp == null)
				return false;
		} else if (actionState == ACTION_STATE.ACTION_TRIGGER) {
			if (triggerState == null)
				return false;
		} else if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			if (images.isEmpty()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * action must not be null; any string outside the known labels, including "None", clears the
	 * state.
	 */
	public void setActionState(String action) {
		if (action.equals(ACTION_STATE_OPEN_APP))
			this.actionState = ACTION_STATE.OPEN_APP;
		else if (action.equals(ACTION_STATE_ACTION_TIRGGER))
			this.actionState = ACTION_STATE.ACTION_TRIGGER;
		else if (action.equals(ACTION_STATE_CHANGE_IMAGE))
			this.actionState = ACTION_STATE.CHANGE_IMAGE;
		else if (action.equals(ACTION_STATE_TIME_ZONE_SELECTOR))
			this.actionState = ACTION_STATE.TIMEZONE_SELECTOR;
		else if (action.equals(ACTION_STATE_UPDATE_WEATHER_DATA))
			this.actionState = ACTION_STATE.UPDATE_WEATHER;
		else if (action.equals(ACTION_STATE_CHANGE_TEMPERATURE_UNIT))
			this.actionState = ACTION_STATE.CHANGE_TEMP_UNIT;
		else
			this.actionState = null;
	}

	public ACTION_STATE getActionState() {
		return this.actionState;
	}

	/**
	 * Inverse of setActionState, returning "None" for a null state.
	 */
	public String getActionState2() {
		if (this.actionState == ACTION_STATE.OPEN_APP) {
			return ACTION_STATE_OPEN_APP;
		} else if (this.actionState == ACTION_STATE.ACTION_TRIGGER) {
			return ACTION_STATE_ACTION_TIRGGER;
		} else if (this.actionState == ACTION_STATE.CHANGE_IMAGE) {
			return ACTION_STATE_CHANGE_IMAGE;
		} else if (this.actionState == ACTION_STATE.TIMEZONE_SELECTOR)
			return ACTION_STATE_TIME_ZONE_SELECTOR;
		else if (this.actionState == ACTION_STATE.UPDATE_WEATHER)
			return ACTION_STATE_UPDATE_WEATHER_DATA;
		else if (this.actionState == ACTION_STATE.CHANGE_TEMP_UNIT)
			return ACTION_STATE_CHANGE_TEMPERATURE_UNIT;
		return ACTION_STATE_NONE;
	}

	/**
	 * Lists "None" followed by the ids of ModelImage objects that are direct children of the model
	 * root, in child order.
	 */
	public List<String> getListenerList() {
		List<String> modelList = new ArrayList<String>();
		modelList.add("None");
		List<ModelComponent> objList = Project.getCurrent().getModelRoot()
				.getChildren();
		List<ModelComponent> lithenerList = new ArrayList<ModelComponent>();

		for (int i = 0; i < objList.size(); i++) {
			ModelComponent temp = objList.get(i);
			if (temp instanceof ModelImage) {
				lithenerList.add(temp);
			}
		}

		for (int i = 0; i < lithenerList.size(); i++) {
			ModelComponent temp = lithenerList.get(i);
			if (temp instanceof ModelImage) {
				modelList.add((((ModelImage) temp).getId()));
			}
		}

		return modelList;
	}

	/**
	 * Leaves the selection unchanged when no table entry has this name; app and the table must not
	 * be null.
	 */
	public void setSelectApp(String app) {
		for (int i = 0; i < getActiveTable().length; i++) {
			if (app.equals(getActiveTable()[i].AppName)) {
				this.selectedApp = getActiveTable()[i];
				return;
			}
		}
	}

	/**
	 * An id with no table match selects App.CUSTOM and keeps the id, so getSelectAppId later
	 * returns it unchanged.
	 */
	public void setSelectAppId(String appId) {
		for (int i = 0; i < getActiveTable().length; i++) {
			if (appId.equals(getActiveTable()[i].AppId)) {
				this.selectedApp = getActiveTable()[i];
				return;
			}
		}
		this.selectedApp = App.CUSTOM;
		this.customAppId = appId;
	}

	public String getSelectApp() {
		if (selectedApp == null || selectedApp.AppName == null)
			return null;
		return new String(selectedApp.AppName);
	}

	/**
	 * For the custom entry, the stored customAppId is returned instead of a table id.
	 */
	public String getSelectAppId() {
		if (selectedApp == null || selectedApp.AppName == null)
			return null;
		if (App.CUSTOM.AppName.equals(selectedApp.AppName))
			return customAppId;
		return selectedApp.AppId;
	}

	public boolean isCustom(String appName) {
		return App.CUSTOM.AppName.equals(appName);
	}

	public String getSeletorTimezone() {
		return this.SelectorTimezone;
	}

	public void setSelectorTimezone(String SelectorTimezone) {
		this.SelectorTimezone = SelectorTimezone;
	}

	public boolean isPreset() {
		if (selectedApp == null)
			return false;
		return selectedApp.preset;
	}

	/**
	 * state must not be null; an unknown label clears the trigger state.
	 */
	public void setTriggerState(String state) {
		if (state.equals(ACTION_DETAIL_STATE_PLAY))
			this.triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY;
		else if (state.equals(ACTION_DETAIL_STATE_PAUSE))
			this.triggerState = ACTION_DETAIL_TRIGGER_STATE.PAUSE;
		else if (state.equals(ACTION_DETAIL_STATE_STOP))
			this.triggerState = ACTION_DETAIL_TRIGGER_STATE.STOP;
		else if (state.equals(ACTION_DETAIL_STATE_PLAY_STOP_TOGGLE))
			this.triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE;
		else if (state.equals(ACTION_DETAIL_STATE_PLAY_PAUSE_TOGGLE))
			this.triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE;
		else
			this.triggerState = null;
	}

	/**
	 * Returns a new String copy of the matching label, or null when no state is set.
	 */
	public String getTriggerState() {
		if (triggerState == null) {
			return null;
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY) {
			return new String(ACTION_DETAIL_STATE_PLAY);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PAUSE) {
			return new String(ACTION_DETAIL_STATE_PAUSE);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.STOP) {
			return new String(ACTION_DETAIL_STATE_STOP);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE) {
			return new String(ACTION_DETAIL_STATE_PLAY_STOP_TOGGLE);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE) {
			return new String(ACTION_DETAIL_STATE_PLAY_PAUSE_TOGGLE);
		}
		return null;
	}

	public void setClickCount(int count) {
		clickActionCount = count;
	}

	/**
	 * Returns null for any count other than 1 or 2.
	 */
	public String getClickActionCount() {
		if (clickActionCount == 1)
			return ACTION_CLICK_TAP;
		else if (clickActionCount == 2)
			return ACTION_CLICK_DOUBLE_TAP;

		return null;
	}

	public int getClickActionCountInterger() {
		return clickActionCount;
	}

	public ACTION_DETAIL_TRIGGER_STATE getTriggerState2() {
		return this.triggerState;
	}

	/**
	 * A null image is ignored. With a project open, doubled separators are collapsed in both the
	 * project XML path and the given path, and then the project part is removed, so a file under
	 * that directory is stored by the remainder of its path.
	 */
	public void setChangeImage(Image image, int index, String path) {
		if (image == null)
			return;

		Application.LOGGER.debug(path);
		if (Project.getCurrent() != null) {
			String unix = path;
			String cur_proj_path = new String(Project.getCurrent()
					.getProjectDir()
					+ BuildConfig.PATH_XML);

			while (cur_proj_path.contains(File.separator + File.separator)) {
				cur_proj_path = cur_proj_path.replace(File.separator
						+ File.separator, File.separator);
			}
			while (unix.contains(File.separator + File.separator)) {
				unix = unix.replace(File.separator + File.separator,
						File.separator);
			}
			path = unix.replace(cur_proj_path, "");
		}
		Application.LOGGER.debug(path);

		// Replacing at index keeps the list length. An index beyond the current size makes
		// List.add throw, so slots must be filled in order.
		if (index < images.size())
			images.remove(index);

		images.add(index, new ActionImage(image, path));
	}

	public boolean isExistImage() {
		return !images.isEmpty();
	}

	public Image getChangeImage(int index) {
		if (images.size() <= index)
			return null;
		return images.get(index).image;
	}

	public boolean isSetImage(int index) {
		return index < images.size() && images.get(index).image != null;
	}

	public String getChangeImagePath(int index) {
		if (images.size() <= index)
			return null;
		return images.get(index).path;
	}

	public void clearImages() {
		images.clear();
		exitRunAction();
	}

	/**
	 * The clamp keeps clickcnt within 0 to size. For example, with 3 images, clickcnt 3 and one
	 * image removed, clickcnt becomes 2 and the next tap restores the original.
	 */
	public void clearImage(int index) {
		images.remove(index);
		if (clickcnt > images.size())
			clickcnt = images.size();
	}

	public Image getActionImage() {
		return run_image;
	}

	public void exitRunAction() {
		clickcnt = 0;
		run_image = null;
		origin_image = null;
		SelectorTimezone = null;
	}

	/**
	 * With 2 images, successive taps show image 0, then image 1, then the original, and clickcnt
	 * resets to 0 for the next round.
	 */
	public void runAction() {
		if (obj == null) {
			return;
		}

		if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			if (images.isEmpty()) {
				return;
			}

			// The model image is captured once per run so that the original can be restored after
			// the last image.
			if (origin_image == null)
				origin_image = ((ModelImage) obj).getImage();
			if (run_image == null) {
				run_image = origin_image;
			}
			if (clickcnt == images.size()) {
				run_image = origin_image;
				obj.firePropertyChange("redraw.figure", null, null);
				clickcnt = 0;
				return;
			} else if (clickcnt < images.size()) {
				if (images.get(clickcnt) != null) {
					run_image = images.get(clickcnt).image;
					obj.firePropertyChange("redraw.figure", null, null);
				}
			}
			clickcnt++;
		} else if (actionState == ACTION_STATE.OPEN_APP) {
			// A missing app, or one named "None", does nothing.
			if (selectedApp == null || "None".equals(selectedApp.AppName)) {
				return;
			}
			if (App.CUSTOM.AppName.equals(this.selectedApp.AppName)) {
				openApplication(customAppId);
			} else {
				openApplication(this.selectedApp.AppName);
			}
		} else if (actionState == ACTION_STATE.TIMEZONE_SELECTOR) {
			openApplication("Time zone selector");
		} else if (actionState == ACTION_STATE.UPDATE_WEATHER) {
			// Forces a weather refresh and fires "time.changed" so listeners pick up the new data,
			// then shows a notice.
			Weather.INSTANCE.forceUpdate();
			EventManager.INSTANCE.firePropertyChange("time.changed", null, null);
			MessagePopup.openOnMainShell(32, C.str.NOTICE, "Weather data updated.");
		} else if (actionState == ACTION_STATE.CHANGE_TEMP_UNIT) {
			// The unit rotates °C, °F, °K and back to °C. postfixRun follows only when it is
			// exactly a space plus the old unit, and any other unit leaves the model unchanged but
			// still redraws.
			if (obj instanceof ModelText) {
				ModelText model = (ModelText) obj;
				Application.LOGGER.debug("ModelText CHANGE_TEMP_UNIT: " + model.getUnitRun() + "; postfixRun: " + model.postfixRun);
				if (model.getUnitRun().equals("\u00B0C")) {
					model.setUnitRun("\u00B0F");
					if (model.postfixRun != null && model.postfixRun.equals(" \u00B0C"))
						model.postfixRun = " \u00B0F";
				} else if (model.getUnitRun().equals("\u00B0F")) {
					model.setUnitRun("\u00B0K");
					if (model.postfixRun != null && model.postfixRun.equals(" \u00B0F"))
						model.postfixRun = " \u00B0K";
				} else if (model.getUnitRun().equals("\u00B0K")) {
					model.setUnitRun("\u00B0C");
					if (model.postfixRun != null && model.postfixRun.equals(" \u00B0K"))
						model.postfixRun = " \u00B0C";
				}
				obj.firePropertyChange("redraw.figure", null, null);
			}
		}
	}

	public ModelComponent getModel() {
		return this.obj;
	}

	public void setModel(ModelComponent obj) {
		this.obj = obj;
	}

	public App[] getActiveTable() {
		return apps;
	}

	public int getImageCount() {
		return this.images.size();
	}

	/**
	 * Names over 20 characters are cut to 16 plus "...", so a 25-character name appears as 19
	 * characters in the notice.
	 */
	public void openApplication(String appName) {
		if (appName.length() > 20) {
			appName = appName.substring(0, 16) + "...";
		}
		MessagePopup.openOnMainShell(32, C.str.NOTICE,
				PropertyManager.getString("open_app_and_check_on_device",
						appName));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Refreshes the saved original after the model's image changes. run_image follows only
		// when no image cycle is under way, so a running preview keeps its current image.
		if(evt.getPropertyName() == "model.image.changed") {
			origin_image = ((ModelImage) obj).getImage();
			if(clickcnt == 0) {
				run_image = origin_image;
			}
		}
	}
}
