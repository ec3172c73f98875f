/*
 * Process-wide publish/subscribe hub built on java.beans.PropertyChangeSupport. Code registers a
 * listener under one of the event names declared here through the single INSTANCE, and any code
 * can then fire that name with an old and a new value to notify it. Listeners run synchronously on
 * the thread that fires the event. Each listener only receives events whose name matches the one
 * it registered under. Nothing is queued, so a listener added after an event has been fired never
 * sees that event.
 */
package com.samsung.gwd.utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The Global Event Management Class
 */
public class EventManager {
	
	/** UI 관련 Property Name **/
	public static final String MOUSE_CLICKED = "MOUSE_CLICKED";
	/**
	 * Listeners match on the string value, not on the constant's identifier. Every value in this
	 * class is distinct, so no constant delivers to another constant's listeners.
	 */
	public static final String MOUSE_SCROLLED = "MOUSE_SCROLLED";
	public static final String SHELL_RESIZING = "SHELL_RESIZING";
	public static final String FOCUS_CONTROL_CHANGED = "focus.control.changed";
	public static final String SHELL_DEACTIVATED = "shell.deactivated";
	public static final String ESC_DOWN = "esc.down";
	public static final String MAIN_WINDOW_CHANGED = "MAIN_WINDOW_CHANGED";
	public static final String PROJECT_OPENED = "project.opened";
	public static final String PROJECT_CLOSED = "project.closed";
	public static final String PROJECT_AOD_CHANGED = "project.AOD.changed";
	 
	public static final String MODEL_TREE_CHANGED = "model.tree.changed";
	public static final String COMPONENT_REMOVED = "COMPONENT_REMOVED";
	public static final String SELECT_LIST_CHANGED = "SELECT_LIST_CHANGED";
	public static final String VIEWER_SCALE_CHANGED = "VIEWER_SCALE_CHANGED";
	public static final String TEXT_EDITING = "TEXT_EDITING";
	public static final String COMPONENTS_POPUP_ITEM_FOCUSED = "COMPONENTS_POPUP_ITEM_FOCUSED";
	public static final String CONTEXT_MENU_ITEM_FOCUSED = "CONTEXT_MENU_ITEM_FOCUSED";
	public static final String CONTEXT_MENU_ITEM_SELECTED = "CONTEXT_MENU_ITEM_SELECTED";
	
	/** Properties View 관련 Property Name **/
	public static final String EDITING_MODEL_CHANGED = "editing.model.changed";
	public static final String EDITING_ROOT_CHANGED = "editing.root.changed";	
	public static final String REFRESH_TOOLBAR = "REFRESH_TOOLBAR";
	public static final String REFRESH_PROPERTIES = "REFRESH_PROPERTIES"; 
	public static final String REFRESH_PROPERTIES_MULTIPLE = "REFRESH_PROPERTIES_MULTIPLE";
	public static final String FORCE_SET_PROPERTIES = "FORCE_SET_PROPERTIES"; 

	/** Resource Tree 관련 Property Name **/
	public static final String RESOURCE_MODEL_ADDED = "resouce.model.added";
	public static final String RESOURCE_MODEL_REMOVED = "resouce.model.removed";
	/**
	 * The value here reads differently from the identifier, which is harmless as long as both
	 * publisher and subscriber use the constant rather than a literal.
	 */
	public static final String RESOURCE_MODEL_SELECTED_AS_PRIMARY = "resource.list.item.selected";
	public static final String RESOURCE_SELECT_LIST_CHANGED = "resource.select.list.changed";
	
	public static final String RESOURCE_MODEL_TYPE_CHANGED = "resource.model.type.changed";
	public static final String RESOURCE_MODEL_NAME_CHANGED = "resource.model.name.changed";
	public static final String RESOURCE_MODEL_PATH_CHANGED = "resource.model.path.changed";
	public static final String REDRAW_RESOURCE_LIST = "redraw.resource.list";
	public static final String SCROLL_START_RESOURCE_LIST = "scroll.start.resource.list";
	public static final String SCROLL_STOP_RESOURCE_LIST = "scroll.stop.resource.list";
	
	/** Resource Import 관련 Property Name **/
	public static final String RESOURCE_IMPORT_LIST_CLICK = "resource.import.list.click";
	public static final String RESOURCE_IMPORT_LIST_DOUBLE_CLICK = "resource.import.list.double.click";
	public static final String REDRAW_IMPORT_IMAGE_DIALOG = "redraw.import.image.dialog";
	public static final String IMPORT_IMAGE_DIALOG_FOCUS_CHANGED = "import.image.dialog.focus.changed";
	
	/** Animate 관련 Property Name **/
	public static final String CONDITION_MODE_CHANGED = "condition.mode.changed";
	public static final String PLAYHEAD_MOVED = "PLAYHEAD_MOVED";
	public static final String FRAMES_EDITED = "FRAMES_EDITED";
	public static final String CURRENT_VALUE_CHANGED = "CURRENT_VALUE_CHANGED";
	public static final String FRAMES_TIC_VALUE_CHANGE = "FRAMES_TIC_VALUE_CHANGE";
	public static final String UPDATE_FRAMES_TIC_VALUE = "UPDATE_FRAMES_TIC_VALUE";
	public static final String LAYERS_REDRAWN = "LAYERS_REDRAWN";
	public static final String CONDITION_TAB_MENU_ITEM_SELECT = "CONDITION_TAB_MENU_ITEM_SELECT";
	public static final String CONDITION_PALETTE_ITEM_SELECTED = "CONDITION_PALETTE_ITEM_SELECTED";

	public static final String REWIND = "REWIND";
	public static final String FAST = "FAST" ;
	public static final String PLAY = "PLAY";
	
	public static final String CONDITION_CHANGED = "CONDITION_CHANGED";
	public static final String RENAME_LAYER_ITEM = "RENAME_LAYER_ITEM";
	

	/** Frames 관련 Property Name
	 */
	public static final String PREVIOUS_FRAME = "frame.previous";
	public static final String NEXT_FRAME = "frame.next";
	public static final String FRAME_SLIDER_MOVED = "frame.slider.moved";
	public static final String UPDATE_FRAME_SLIDER = "update.frame.slider";
	
	/** Weather Controller 관련 Property Name
	 */
	public static final String LOCATION_CHANGED = "LOCATION_CHANGED";
	public static final String UPDATE_WEATHER = "UPDATE_WEATHER";
	public static final String CHANGE_TEMP_UNIT = "CHANGE_TEMP_UNIT";
	
	
	/** Watch Controller 관련 Property Name
	 */
	public static final String RUN_CONTROLLER_VALUE_CHANGED = "run.controller.value.changed";
	public static final String TEST_CASE_STATUS_CHNAGED = "test.status.changed";
	public static final String TEST_START = "test.start";
		
	/**
	 * Every event's source is the EventManager class object itself, so listeners cannot use
	 * getSource() to tell who fired.
	 */
	private PropertyChangeSupport eventBroadcaster = new PropertyChangeSupport(EventManager.class);
	/**
	 * The singleton is created eagerly when the class initialises. The private constructor stops
	 * other code from making a second broadcaster whose listeners would never hear events fired on
	 * this one.
	 */
	public static final EventManager INSTANCE = new EventManager();
	
	private EventManager() { }
	
	/**
	 * A listener added twice is called twice per event. PropertyChangeSupport silently ignores a
	 * null name or a null listener.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		eventBroadcaster.addPropertyChangeListener(propertyName, l);
	}
	
	/**
	 * Must be given the same name the listener was registered under. Each call removes one
	 * registration, so a listener added twice needs two calls.
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		eventBroadcaster.removePropertyChangeListener(propertyName, l);
	}
	
	/**
	 * No event is delivered when oldValue and newValue are equal and non-null. Example: firing
	 * (REFRESH_TOOLBAR, null, null) always notifies, while (REFRESH_TOOLBAR, 5, 5) notifies
	 * nobody, so pass null as oldValue to force a notification.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		eventBroadcaster.firePropertyChange(propertyName, oldValue, newValue);
	}

}
