/*
 * Groups two enums: the action states a model can hold, and the detail states for a trigger
 * action.
 */
package com.samsung.gwd.gef.models;

public class ActionConfigEnum
{
    public enum ACTION_STATE
    {
        NONE,
        OPEN_APP,
        ACTION_TRIGGER,
        CHANGE_IMAGE,
        TIMEZONE_SELECTOR,
        UPDATE_WEATHER,
        CHANGE_TEMP_UNIT
    }

    public enum ACTION_DETAIL_TRIGGER_STATE
    {
        NONE,
        PLAY,
        PAUSE,
        STOP,
        PLAY_STOP_TOGGLE,
        PLAY_PAUSE_TOGGLE,
    }
}
