/*
 * Defines the action kinds and trigger commands that ImageActionConfig maps to and from labels.
 */
package com.samsung.gwd.ui.properties;

public class ImageActionConfigEnum
{
	public enum ACTION_STATE
	{
		NONE,
		OPEN_APP,
		ACTION_TRIGGER,
		CHANGE_IMAGE
	}
	
	public enum ACTION_DETAIL_TRIGGER_STATE
	{
		NONE,
		PLAY,
		PAUSE,
		STOP,
		PLAY_STOP_TOGGLE,
		PLAY_PAUSE_TOGGLE
	}
}
