/*
 * Holds the string keys for user settings, grouped by prefix: workspace, show, snap and enable for
 * the editor canvas, general for launch and recent projects, connection, and apis for the weather
 * service and current city. Only the string values name stored data, so renaming a constant keeps
 * its key while editing a string starts a new key.
 */
package com.samsung.gwd;

public class PreferenceID {
	public static final String WORKSPACE_LOCATION = "workspace.location";
	public static final String SHOW_AXIS = "show.axis"; //$NON-NLS-1$
	public static final String SHOW_OUTLINE = "show.outline"; //$NON-NLS-1$
	public static final String SHOW_LABEL = "show.label"; //$NON-NLS-1$
	public static final String SHOW_RULER = "show.ruler"; //$NON-NLS-1$
	public static final String SHOW_PIVOT = "show.pivot"; //$NON-NLS-1$
	public static final String SHOW_GRID = "show.grid"; //$NON-NLS-1$
	/**
	 * The grid colour key sits under the show prefix, as show.color.
	 */
	public static final String GRID_COLOR = "show.color"; //$NON-NLS-1$
	public static final String SHOW_HIGHLIGHT_ON_HOVER = "show.highlight.on.hover"; //$NON-NLS-1$
	public static final String ENABLE_SNAP = "enable.snap"; //$NON-NLS-1$
	public static final String SNAP_TO_ALIGN = "snap.to.align"; //$NON-NLS-1$
	public static final String SNAP_TO_GRID = "snap.to.grid"; //$NON-NLS-1$
	public static final String SNAP_TO_OBJECT = "snap.to.object"; //$NON-NLS-1$
	public static final String GENERAL_ON_LAUNCH = "general.on.launch"; //$NON-NLS-1$
	public static final String GENERAL_OPEN_NEW_PROJECT = "general.open.new.project"; //$NON-NLS-1$
	public static final String GENERAL_LAST_PROJECT_OPEN = "general.last.project.open"; //$NON-NLS-1$
	public static final String GENERAL_NO_PROJECT = "general.no.project"; //$NON-NLS-1$
	public static final String GENERAL_NUMBER_OF_RECENT_PROJECT = "general.num.of.recent.projects"; //$NON-NLS-1$
	public static final String GENERAL_THUMBNAIL_IMAGE_TIME = "general.thumbnail.image.time"; //$NON-NLS-1$
	public static final String CONNECTION_USE_PROXY = "connection.use.proxy"; //$NON-NLS-1$
	/**
	 * Whether the key is active and the key's value are kept under two separate keys.
	 */
	public static final String APIS_WEATHER_KEY_ACTIVATED = "apis.weather.key.activated"; //$NON-NLS-1$
	public static final String APIS_WEATHER_KEY = "apis.weather.key"; //$NON-NLS-1$
	public static final String APIS_AUTO_REFRESH = "apis.auto.refresh"; //$NON-NLS-1$
	/**
	 * Latitude, longitude and city name are each stored under their own key.
	 */
	public static final String APIS_CURRENT_CITY_LATITUDE = "apis.current.city.latitude"; //$NON-NLS-1$
	public static final String APIS_CURRENT_CITY_LONGITUDE = "apis.current.city.longitude"; //$NON-NLS-1$
	public static final String APIS_CURRENT_CITY = "apis.current.city"; //$NON-NLS-1$
}
