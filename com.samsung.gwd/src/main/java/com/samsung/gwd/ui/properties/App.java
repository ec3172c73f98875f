/*
 * Holds a fixed set of app entries as public static instances, each pairing a display name with an
 * app ID string and a boolean preset flag, alongside a public constructor for building further
 * entries. Values are kept in public final fields, so an entry cannot change after construction.
 */
package com.samsung.gwd.ui.properties;

public class App {
    /**
     * The only entry with a null ID; code reading AppId must allow for it.
     */
    public static final App NONE = new App("None", null, false);

    public static final App BATTERY_STATUS = new App("Battery status", "battery", true);
    public static final App S_HEALTH_STEPS = new App("S Health > Steps", "pedometer", true);
    public static final App S_HEALTH_HEARTRATE = new App("S Health > Measuring Heart Rate", "heartrate", true);
    public static final App S_HEALTH_CAFFEINE = new App("S Health > Caffeine", "caffeine", true);
    public static final App S_HEALTH_WATER = new App("S Health > Water", "water", true);
    public static final App S_HEALTH_STEP_SPEED = new App("S Health > Steps Speed", "speed", true);
    public static final App S_HEALTH_FLOORS = new App("S Health > Floors", "com.samsung.shealth.floors_app", false);
    public static final App S_HEALTH_TODAY = new App("S Health > Today", "com.samsung.shealth.today_app", false);

    public static final App WEATHER = new App("Weather", "com.samsung.weather", false);
    public static final App MUSIC_PLAYER = new App("Music Player", "com.samsung.w-music-player", false);
    public static final App GALLERY = new App("Gallery", "com.samsung.w-gallery", false);
    public static final App PHONE = new App("Phone", "com.samsung.w-logs2", false);
    public static final App CONTACTS = new App("Contacts", "com.samsung.w-contacts2", false);
    public static final App EMAIL = new App("Email", "com.samsung.wemail", false);
    public static final App SETTINGS = new App("Settings", "com.samsung.clocksetting", false);
    public static final App MESSAGES = new App("Messages", "com.samsung.message", false);
    public static final App S_HEALTH = new App("S Health", "com.samsung.shealth", false);
    public static final App S_VOICE = new App("S Voice", "com.samsung.svoice", false);
    public static final App SCHEDULE = new App("Schedule", "com.samsung.w-calendar2", false);
    /**
     * Shares the display name Schedule with the entry above, so the two can be told apart only by
     * AppId.
     */
    public static final App SCHEDULE_FIT2 = new App("Schedule", "com.samsung.w-calendar2.appcontrol.daily", false);
    public static final App FIND_MY_DEVICE = new App("Find My Device", "com.samsung.wfmd", false);
    public static final App ALARM = new App("Alarm", "com.samsung.alarm", false);
    public static final App WORLDCLOCK_ADDCITY = new App("Worldclock > Add city", "worldclock.addcity", true);

    /**
     * Stands for a user-supplied target, with an empty ID string and a false preset flag.
     */
    public static final App CUSTOM = new App("--Custom--", "", false);

    public static final App APP_SWITCHER = new App("App switcher", "shortcut", true);

    public final String AppName;
    public final String AppId;
    public final boolean preset;

    /**
     * Assigns the three arguments without checks, so null or empty IDs are accepted.
     */
    public App(String aAppName, String aAppId, boolean aPreset) {
        AppName = aAppName;
        AppId = aAppId;
        this.preset = aPreset;
    }
}
