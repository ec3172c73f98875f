/*
 * Holds string identifiers grouped under NOTICE_ and WARNING_ prefixes; the class has no state or
 * behaviour beyond these constants. Values mix readable phrases with underscored or dotted keys,
 * and no two values are equal.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.VersionControl;

public class PopupID {

    /**
     * Built from the bundle version when the class initializes. Unlike the other fields it is not
     * a compile-time constant, so users read it at run time instead of having it inlined.
     */
    public static final String NOTICE_VERSION_COMP = "Compatibility notice "+VersionControl.getBundleNumbericVersion(); 
    /**
     * This and the following literal fields are compile-time constants copied into every class
     * that uses them, so changing a value requires those classes to be recompiled.
     */
    public static final String NOTICE_GENERAL = "Notice"; 
    public static final String NOTICE_AOD_HIGH_ADD = "ToolbarTools add ambient mode(High color)";    
    public static final String NOTICE_AOD_HIGH_REMOVE = "ToolbarTools remove ambient mode(High color)";    
    public static final String NOTICE_AOD_LOW_ADD = "ToolbarTools add ambient mode(Low-bit color)";    
    public static final String NOTICE_AOD_LOW_REMOVE = "ToolbarTools remove ambient mode(Low-bit color)";
    public static final String NOTICE_SMART_COMPONENT_ANIMATING = "CompositeComponents import animation";
    public static final String NOTICE_CAPTURE_COMPLETED = "capture_complete_popup";
    public static final String NOTICE_NO_CONNECTED_DEIVCE = "No connected device";
    public static final String NOTICE_ADD_GROUP = "Two components will be grouped";
    public static final String NOTICE_INVALID_COMPLICATION_NAME = "Invalid complication name";
    public static final String NOTICE_COMPLICATION_NAME_EXIST = "Complication name exist";
    
    public static final String WARNING_GENERAL = "Warning";
    public static final String WARNING_SAVE_CHANGES = "save.changes.warning";
    public static final String WARNING_SAVE_OVERRITE = "save.overrite.warning";
    public static final String WARNING_ACTIVATE_API = "activate.api.warning";
    public static final String WARNING_IAP_NATIVE_COMP = "iap_compatibility_warning";
    public static final String WARNING_IAP_DEVICE_OR_VER_COMP = "IAP compatibility warning";
    public static final String WARNING_NO_AMBIENT = "No ambient warning";    
    public static final String WARNING_LOW_BIT_AMBIENT_ONLY = "Low-bit ambient only warning";
    public static final String WARNING_BATTERY_DRAIN = "battery drain warning";

    /**
     * Same WARNING_ group; the blank line above only separates the two runs.
     */
    public static final String WARNING_COMPOSITE_FRAME_ACTIVATE = "CompositeFrames activate";
    public static final String WARNING_GYRO_TAP_ACTIVATE = "Gyro_tab_activate_warning";
    public static final String WARNING_HAND_ACTION_COMPATIBILITY = "Hand button action compatibility warning";
    public static final String WARNING_GYRO_COMPATIBILITY = "Gyro compatibility warning";
    public static final String WARNING_COMPATIBILITY = "compatibility warning";
    public static final String WARNING_CUSTOM_APP_ID = "Custom_app_id_warning";
    public static final String WARNING_NOT_ENOUGH_FONT = "not_enough_font_warning";
    public static final String WARNING_USING_TAGEXPRESSION_WHILE_BUTTON = "using_tagExpression_while_button_warning";
}
