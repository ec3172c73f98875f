/*
 * A static event hub for the resource dialog: constructing an instance puts a new
 * PropertyChangeSupport in the static mListeners, and each static action method fires one named
 * property change through it so listeners can react by property name. The constructor must run
 * before any action method, or mListeners is null. The events carry no old value, and
 * PropertyChangeSupport fires when old and new values are both null, so each call produces an
 * event.
 */
package com.samsung.gwd.ui.dialog.resource;

import java.beans.PropertyChangeSupport;

public class DialogControlListeners {
	/**
	 * Each construction replaces it, dropping listeners registered on the earlier instance.
	 */
	public static PropertyChangeSupport mListeners;

	/**
	 * Property names that listeners match on.
	 */
	public static final String ACTION_DOUBLE_CLICK_FOLDER_OPEN = "DOUBLE_CLICK_FOLDER_OPEN";
	public static final String ACTION_DOUBLE_CLICK_FILE_SELECT = "DOUBLE_CLICK_FILE_SELECT";
	public static final String ACTION_SINGLE_CLICK = "SINGLE_CLICK";
	public static final String ACTION_CHANGED_FOLDER = "CHANGED_FOLDER";
	public static final String ACTION_UPDATE_FOLDER_HISTORY = "UPDATE_FOLDER_HISTORY";
	public static final String ACTION_FILTERED_FILE_TYPE = "FILTERED_FILE_TYPE";

	public static final String ACTION_PRESSED_OPEN = "OPEN";
	public static final String ACTION_PRESSED_BACK = "BACK";

	public DialogControlListeners() {
		mListeners = new PropertyChangeSupport(this);
	}

	public static void actionOpenFolder() {
		mListeners.firePropertyChange(ACTION_DOUBLE_CLICK_FOLDER_OPEN, null, null);
	}

	public static void actionFileSelect() {
		mListeners.firePropertyChange(ACTION_DOUBLE_CLICK_FILE_SELECT, null, null);
	}

	public static void actionBackPressed() {
		mListeners.firePropertyChange(ACTION_PRESSED_BACK, null, null);
	}

	public static void actionOpenPressed() {
		mListeners.firePropertyChange(ACTION_PRESSED_OPEN, null, null);
	}

	public static void actionSingleClick() {
		mListeners.firePropertyChange(ACTION_SINGLE_CLICK, null, null);
	}

	public static void actionFilterFiles(String fileType) {
		System.out.println("actionFilterFiles: " + fileType);
		// The file type travels as the new value.
		mListeners.firePropertyChange(ACTION_FILTERED_FILE_TYPE, null, fileType);
	}

	public static void actionChangeFolder() {
		mListeners.firePropertyChange(ACTION_CHANGED_FOLDER, null, null);
	}

	public static void actionUpdateFolderHistory() {
		mListeners.firePropertyChange(ACTION_UPDATE_FOLDER_HISTORY, null, null);
	}
}
