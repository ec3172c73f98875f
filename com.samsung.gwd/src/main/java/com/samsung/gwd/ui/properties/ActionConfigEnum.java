/*
 * Enumerations of the action kinds and playback trigger commands that ActionConfig uses.
 */
package com.samsung.gwd.ui.properties;

public class ActionConfigEnum {
    public enum ACTION_STATE {
        NONE, OPEN_APP, ACTION_TRIGGER, CHANGE_IMAGE
    }

    public enum ACTION_DETAIL_TRIGGER_STATE {
        NONE, PLAY, PAUSE, STOP, PLAY_STOP_TOGGLE, PLAY_PAUSE_TOGGLE
    }

}
