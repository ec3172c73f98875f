/*
 * Defines a fixed catalogue of Source values. Each value bundles a display name, an id, a numeric
 * value range with a real/integer flag, an angle range, an optional privilege string and display
 * format patterns. Some entries also carry unit and precision choices with defaults. A static map,
 * built once when the class loads, indexes every catalogue entry by both id and name, and findById
 * and findByName both read from it. The lookups return the shared constants, so a caller who needs
 * different range or angle values should make an instance with the copy constructor and change
 * that one instead.
 */
package com.samsung.gwd.source;

import java.util.HashMap;

/**
 * A class that represents information of the tag expression source types
 */
public class Source {
    /**
     * Unit strings for calorie, distance, speed, temperature and humidity follow. Each plain form
     * has a parenthesised twin, and the same texts reappear in the unit arrays and display
     * patterns of the catalogue entries below, so a change here should be matched there.
     */
    public static final String SOURCE_CALORIE_CAL = "cal";
    public static final String SOURCE_CALORIE_KCAL = "kcal";

    public static final String SOURCE_CALORIE_UNIT_CAL = "(cal)";
    public static final String SOURCE_CALORIE_UNIT_KCAL = "(kcal)";

    public static final String SOURCE_DISTANCE_M = "m";
    public static final String SOURCE_DISTANCE_KM = "km";
    public static final String SOURCE_DISTANCE_MILE = "mile";

    public static final String SOURCE_DISTANCE_UNIT_M = "(m)";
    public static final String SOURCE_DISTANCE_UNIT_KM = "(km)";
    public static final String SOURCE_DISTANCE_UNIT_MILE = "(mile)";

    public static final String SOURCE_SPEED_M = "m/s";
    public static final String SOURCE_SPEED_KM = "km/h";
    public static final String SOURCE_SPEED_MILE = "mile/h";

    public static final String SOURCE_SPEED_UNIT_M = "(m/s)";
    public static final String SOURCE_SPEED_UNIT_KM = "(km/h)";
    public static final String SOURCE_SPEED_UNIT_MILE = "(mile/h)";

    /**
     * Temperature units are built from the Unicode degree sign escape followed by a letter, both
     * in the plain and the parenthesised forms.
     */
    public static final String SOURCE_TEMPERATURE_C = "\u00B0C";
    public static final String SOURCE_TEMPERATURE_F = "\u00B0F";
    public static final String SOURCE_TEMPERATURE_K = "\u00B0K";

    public static final String SOURCE_TEMPERATURE_UNIT_C = "(\u00B0C)";
    public static final String SOURCE_TEMPERATURE_UNIT_F = "(\u00B0F)";
    public static final String SOURCE_TEMPERATURE_UNIT_K = "(\u00B0K)";

    public static final String SOURCE_HUMIDITY_PERCENT = "%";

    public static final String SOURCE_HUMIDITY_UNIT_PERCENT = "(%)";

    /**
     * Display type keys; WEATHER_TYPE lists these same five strings as its display entries, in a
     * different order.
     */
    public static final String WEATHER_DISPLAY_TYPE_ICON = "Icon";
    public static final String WEATHER_DISPLAY_TYPE_MAIN = "Main";
    public static final String WEATHER_DISPLAY_TYPE_DESCRIPTION = "Description";
    public static final String WEATHER_DISPLAY_TYPE_NUMBER = "Number";
    public static final String WEATHER_DISPLAY_TYPE_ID = "ID";


    /**
     * Catalogue entries, with arguments in this order: name, id, start and end value, real flag,
     * start and end angle, privilege (null when none) and display patterns. The longer form adds a
     * unit list, a precision list, a default unit and a default precision. Most integer entries
     * use %d patterns and most real entries use %f.
     */
    public static final Source NONE = new Source("None", "none", 0, 0, false, 0, 0, null, new String[] {"None"});
    /**
     * HOUR and HOUR_MINUTE span 0 to 720 in angle, twice the 360 most entries use, over a value
     * range of 0 to 24. They share one name, which matters for the name index below.
     */
    public static final Source HOUR = new Source("Hour in Day", "hour0-23", 0, 24, true, 0, 360*2, null, new String[] {"%d"});
    public static final Source HOUR_MINUTE = new Source("Hour in Day", "hour0-23.minute", 0, 24, true, 0, 360*2, null, new String[] {"%f"});
    public static final Source MINUTE = new Source("Minute in Hours", "minute", 0, 60, false, 0, 360, null, new String[] {"%d"});
    /**
     * Each pair such as MINUTE and MINUTE_SECOND or SECOND and SECOND_SWEEP has the same name and
     * value range but differs in id, real flag and %d versus %f.
     */
    public static final Source MINUTE_SECOND = new Source("Minute in Hours", "minute.second", 0, 60, true, 0, 360, null, new String[] {"%f"});
    public static final Source SECOND = new Source("Second in Minute", "second", 0, 60, false, 0, 360, null, new String[] {"%d"});
    public static final Source SECOND_SWEEP = new Source("Second in Minute", "second.millisecond", 0, 60, true, 0, 360, null, new String[] {"%f"});
    public static final Source DAY = new Source("Day of Month", "day", 0, 31, false, 0, 360, null, new String[]{"%d"});
    public static final Source MONTH = new Source("Month of Year", "month", 0, 12, false, 0, 360, null, new String[]{"%d"});
    /**
     * DAY_OF_WEEK is the only entry whose value range starts at 1, running 1 to 8.
     */
    public static final Source DAY_OF_WEEK = new Source("Day of Week", "dayOfWeek", 1, 8, false, 0, 360, null, new String[]{"%d"});
    /**
     * DAY_OF_YEAR is a real value from 0 to 12 whose id describes a zero-based month with the day
     * as fraction.
     */
    public static final Source DAY_OF_YEAR = new Source("Day of Year", "month0-11.day", 0, 12, true, 0, 360, null, new String[]{"%d"});
    public static final Source BATTERY_PERCENT = new Source("Battery %", "battery.percent", 0, 100, false, 0, 360, null, new String[]{"%d %", "%d", "% %d"});
    public static final Source BATTERY_LEVEL = new Source("Battery Level", "battery.level", 0, 4, false, 0, 360, null, new String[]{"%d"});
    /**
     * BATTERY_CHARGING_STATUS is the only entry whose end angle is 180 rather than 360 or 720.
     */
    public static final Source BATTERY_CHARGING_STATUS = new Source("Battery charging status", "battery.chargingStatus", 0, 1, false, 0, 180, null, new String[]{"%d"});
    public static final Source PEDOMETER_STEP_PERCENT = new Source("Steps %", "pedometer.stepPercent", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d %", "%d", "% %d"});
    /**
     * PEDOMETER_CALORIE, PEDOMETER_DISTANCE and PEDOMETER_SPEED use the long constructor. Their
     * unit arrays hold the unit constants above, each default unit is one of its own entry's
     * units, and each default precision is one of its precision strings: "0" for calories, "1" for
     * distance and speed.
     */
    public static final Source PEDOMETER_CALORIE = new Source("Burned calorie", "pedometer.calorie", 0, 10000, false, 0, 360, "http://ixvanix.org/privilege/healthinfo",
        new String[]{"%d kcal", "%d (kcal)"}, new String[] {"kcal"}, new String[] {"0"}, "kcal", "0");
    public static final Source PEDOMETER_DISTANCE = new Source("Moved distance", "pedometer.distance", 0, 10000, false, 0, 360, "http://ixvanix.org/privilege/healthinfo",
        new String[]{"%d km", "%d m", "%d mile", "%d (km)", "%d (m)", "%d (mile)"}, new String[] {"m", "km", "mile"}, new String[] {"0", "1", "2", "3"}, "km", "1");
    public static final Source PEDOMETER_SPEED = new Source("Speed", "speedInMps", 0, 20, false, 0, 360, "http://ixvanix.org/privilege/healthinfo",
        new String[]{"%d km/h", "%d m/s", "%d mile/h", "%d (km/h)", "%d (m/s)", "%d (mile/h)"}, new String[] {"m/s", "km/h", "mile/h"}, new String[] {"0", "1", "2", "3"}, "km/h", "1");
    public static final Source PEDOMETER_STEP_COUNT = new Source("Step counts", "pedometer.step", 0, 10000, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d steps", "%d"});
    public static final Source PEDOMETER_STEP_GOAL = new Source("Steps goal", "pedometer.target", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d steps", "%d"});
    public static final Source PEDOMETER_FLOOR = new Source("Floor", "floor", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d floor", "%d"});
    public static final Source HEARTRATE = new Source("Heart rate (bpm)", "heartrate.recent", 0, 200, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d bpm", "%d"});
    public static final Source WATER_INTAKE = new Source("Water Intake", "water", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d"});
    public static final Source WATER_GOAL = new Source("Water Goal", "water.goal", 0, 100, false, 0, 360, null, new String[]{"%d"});
    public static final Source CAFFEINE_INTAKE = new Source("Caffeine Intake", "caffeine", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/healthinfo", new String[]{"%d"});
    public static final Source CAFFEINE_GOAL = new Source("Caffeine Goal", "caffeine.goal", 0, 100, false, 0, 360, null, new String[]{"%d"});
    public static final Source ALARM_HOUR = new Source("Alarm hour", "alarm.hour0-23", 0, 24, false, 0, 360, "http://ixvanix.org/privilege/alarm.get", new String[]{"%d"});
    public static final Source ALARM_MINUTE = new Source("Alarm minute", "alarm.minute", 0, 60, false, 0, 360, "http://ixvanix.org/privilege/alarm.get", new String[]{"%d"});
    public static final Source ALARM_STATE = new Source("Alarm state", "alarm.state", 0, 2, false, 0, 360, "http://ixvanix.org/privilege/alarm.get", new String[]{"%d"});
    /**
     * MOONPHASE_POSITION passes null for the unit list and the default unit, but still supplies
     * precision choices "0" to "5" with default "0".
     */
    public static final Source MOONPHASE_POSITION = new Source("Moon Phase Position", "moonphase.position", 0, 28, true, 0, 360, null, new String[]{"%f"}, null,
        new String[] {"0", "1", "2", "3", "4", "5"}, null, "0");
    public static final Source MOONPHASE_TYPE = new Source("Moon Phase Type", "moonphase.type", 0, 8, false, 0, 360, null, new String[]{"%d"});
    public static final Source NOTIFICATION_UNREAD = new Source("Notification unread", "notification.unread", 0, 100, false, 0, 360, "http://ixvanix.org/privilege/notification", new String[]{"%d"});
    /**
     * Each weather entry uses the same text for name and id, so it ends up under a single map key.
     * CURRENT_TEMPERATURE is the only entry with a negative start value, -50. WEATHER_HUMIDITY has
     * units but null precision, and WEATHER_LAST_UPDATE_TIME lists date-time patterns instead of %
     * patterns.
     */
    public static final Source WEATHER_TYPE =  new Source("Weather Type","Weather Type", 0.0, 100.0, false, 0.0, 360.0, null, new String[] {"Main","Icon","Description","Number","ID"});
    public static final Source CURRENT_TEMPERATURE =  new Source("Current Temperature","Current Temperature", -50.0, 50, false, 0.0, 360.0, null,
        new String[] {"%f \u00B0C", "%f \u00B0F", "%f \u00B0K", "%f (\u00B0C)", "%f (\u00B0F)", "%f (\u00B0K)"}, new String[] {"\u00B0C", "\u00B0F", "\u00B0K"},
        new String[] {"0", "1", "2", "3"}, "\u00B0C", "1");
    public static final Source WEATHER_HUMIDITY =  new Source("Weather Humidity","Weather Humidity", 0.0, 100.0, false, 0.0, 360.0, null,
        new String[] {"%d %", "%d (%)"}, new String[] {"%"}, null, "%", null);
    public static final Source WEATHER_CITY_NAME=  new Source("City Name","City Name", 0.0, 100.0, false, 0.0, 360.0, null, new String[] {"%d"});
    public static final Source WEATHER_LAST_UPDATE_TIME =  new Source("Last update Time","Last update Time", 0.0, 100.0, false, 0.0, 360.0, null,new String[] {"M/d HH:mm","HH : mm"});


    /**
     * These identity and formatting fields are final, but the arrays they refer to can still be
     * changed through the shared references.
     */
    public final String privilege;
    public final String name;
    public final String id;
    public final String[] display;
    public final String[] unit;
    public final String[] precision;
    public final String defaultUnit;
    public final String defaultPrecision;

    /**
     * The range and angle fields are public and mutable. Changing them on a catalogue constant
     * changes it for every caller of the lookups, so adjust a copy instead. equals compares these
     * fields but hashCode does not, so a changed copy keeps its hash.
     */
    public double startValue;
    public double endValue;
    public boolean real;
    public double startAngle;
    public double endAngle;

    /**
     * Keyed by both id and name. HashMap.put replaces an earlier value under an equal key, so
     * wherever two entries share a key, the later put wins.
     */
    private static final HashMap<String, Source> map = new HashMap<>();
    static {
        map.put(NONE.id, NONE);
        map.put(HOUR_MINUTE.id, HOUR_MINUTE);
        map.put(HOUR.id, HOUR);
        map.put(MINUTE.id, MINUTE);
        map.put(MINUTE_SECOND.id, MINUTE_SECOND);
        map.put(SECOND.id, SECOND);
        map.put(SECOND_SWEEP.id, SECOND_SWEEP);
        map.put(DAY.id, DAY);
        map.put(MONTH.id, MONTH);
        map.put(DAY_OF_WEEK.id, DAY_OF_WEEK);
        map.put(DAY_OF_YEAR.id, DAY_OF_YEAR);
        map.put(BATTERY_PERCENT.id, BATTERY_PERCENT);
        map.put(BATTERY_LEVEL.id, BATTERY_LEVEL);
        map.put(BATTERY_CHARGING_STATUS.id, BATTERY_CHARGING_STATUS);
        map.put(PEDOMETER_STEP_PERCENT.id, PEDOMETER_STEP_PERCENT);
        map.put(PEDOMETER_CALORIE.id, PEDOMETER_CALORIE);
        map.put(PEDOMETER_DISTANCE.id, PEDOMETER_DISTANCE);
        map.put(PEDOMETER_SPEED.id, PEDOMETER_SPEED);
        map.put(PEDOMETER_STEP_COUNT.id, PEDOMETER_STEP_COUNT);
        map.put(PEDOMETER_STEP_GOAL.id ,PEDOMETER_STEP_GOAL);
        map.put(PEDOMETER_FLOOR.id, PEDOMETER_FLOOR);
        map.put(HEARTRATE.id, HEARTRATE);
        map.put(WATER_INTAKE.id, WATER_INTAKE);
        map.put(WATER_GOAL.id, WATER_GOAL);
        map.put(CAFFEINE_INTAKE.id, CAFFEINE_INTAKE);
        map.put(CAFFEINE_GOAL.id, CAFFEINE_GOAL);
        map.put(ALARM_HOUR.id, ALARM_HOUR);
        map.put(ALARM_MINUTE.id, ALARM_MINUTE);
        map.put(ALARM_STATE.id, ALARM_STATE);
        map.put(MOONPHASE_POSITION.id, MOONPHASE_POSITION);
        map.put(MOONPHASE_TYPE.id, MOONPHASE_TYPE);
        map.put(NOTIFICATION_UNREAD.id, NOTIFICATION_UNREAD);
        map.put(WEATHER_TYPE.id,WEATHER_TYPE);
        map.put(CURRENT_TEMPERATURE.id,CURRENT_TEMPERATURE);
        map.put(WEATHER_HUMIDITY.id,WEATHER_HUMIDITY);
        map.put(WEATHER_CITY_NAME.id,WEATHER_CITY_NAME);
        map.put(WEATHER_LAST_UPDATE_TIME.id,WEATHER_LAST_UPDATE_TIME);

        // Name keys go in after the id keys. Three names are shared, and each resolves to
        // whichever entry is put last: "Hour in Day" maps to HOUR, "Minute in Hours" to
        // MINUTE_SECOND and "Second in Minute" to SECOND_SWEEP. For the weather entries the name
        // equals the id, so the second put simply replaces the value with the same object.
        map.put(NONE.name, NONE);
        map.put(HOUR_MINUTE.name, HOUR_MINUTE);
        map.put(HOUR.name, HOUR);
        map.put(MINUTE.name, MINUTE);
        map.put(MINUTE_SECOND.name, MINUTE_SECOND);
        map.put(SECOND.name, SECOND);
        map.put(SECOND_SWEEP.name, SECOND_SWEEP);
        map.put(DAY.name, DAY);
        map.put(MONTH.name, MONTH);
        map.put(DAY_OF_WEEK.name, DAY_OF_WEEK);
        map.put(DAY_OF_YEAR.name, DAY_OF_YEAR);
        map.put(BATTERY_PERCENT.name, BATTERY_PERCENT);
        map.put(BATTERY_LEVEL.name, BATTERY_LEVEL);
        map.put(BATTERY_CHARGING_STATUS.name, BATTERY_CHARGING_STATUS);
        map.put(PEDOMETER_STEP_PERCENT.name, PEDOMETER_STEP_PERCENT);
        map.put(PEDOMETER_CALORIE.name, PEDOMETER_CALORIE);
        map.put(PEDOMETER_DISTANCE.name, PEDOMETER_DISTANCE);
        map.put(PEDOMETER_SPEED.name, PEDOMETER_SPEED);
        map.put(PEDOMETER_STEP_COUNT.name, PEDOMETER_STEP_COUNT);
        map.put(PEDOMETER_STEP_GOAL.name, PEDOMETER_STEP_GOAL);
        map.put(PEDOMETER_FLOOR.name, PEDOMETER_FLOOR);
        map.put(HEARTRATE.name, HEARTRATE);
        map.put(WATER_INTAKE.name, WATER_INTAKE);
        map.put(WATER_GOAL.name, WATER_GOAL);
        map.put(CAFFEINE_INTAKE.name, CAFFEINE_INTAKE);
        map.put(CAFFEINE_GOAL.name, CAFFEINE_GOAL);
        map.put(ALARM_HOUR.name, ALARM_HOUR);
        map.put(ALARM_MINUTE.name, ALARM_MINUTE);
        map.put(ALARM_STATE.name, ALARM_STATE);
        map.put(MOONPHASE_POSITION.name, MOONPHASE_POSITION);
        map.put(MOONPHASE_TYPE.name, MOONPHASE_TYPE);
        map.put(NOTIFICATION_UNREAD.name, NOTIFICATION_UNREAD);
        map.put(WEATHER_TYPE.name,WEATHER_TYPE);
        map.put(CURRENT_TEMPERATURE.name,CURRENT_TEMPERATURE);
        map.put(WEATHER_HUMIDITY.name,WEATHER_HUMIDITY);
        map.put(WEATHER_CITY_NAME.name,WEATHER_CITY_NAME);
        map.put(WEATHER_LAST_UPDATE_TIME.name,WEATHER_LAST_UPDATE_TIME);

        // Extra alias: the string "stepsPerSec" also resolves to PEDOMETER_SPEED, whose own id is
        // "speedInMps".
        map.put("stepsPerSec", PEDOMETER_SPEED);
    }


    /**
     * Stores every argument as given, with no null checks and no copying of the arrays. Name and
     * id must be non-null, because equals and hashCode call methods on them.
     */
    public Source (String name, String id,
                   double startValue, double endValue, boolean real,
                   double startAngle, double endAngle,
                   String privilege, String[] display,
                   String[] unit, String[] precision, String defaultUnit, String defaultPrecision) {
        this.name = name;
        this.id = id;
        this.startValue = startValue;
        this.endValue = endValue;
        this.real  = real;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.privilege = privilege;
        this.display = display;
        this.unit = unit;
        this.precision = precision;
        this.defaultUnit = defaultUnit;
        this.defaultPrecision = defaultPrecision;
    }

    /**
     * Short form for entries without unit or precision choices. Unit, precision, defaultUnit and
     * defaultPrecision become null here, so callers must check them before use.
     */
    public Source (String name, String id,
                   double startValue, double endValue, boolean real,
                   double startAngle, double endAngle,
                   String privilege, String[] display) {
        this(name, id, startValue, endValue, real, startAngle, endAngle, privilege, display, null, null, null, null);
    }

    /**
     * Copies every field value into a new instance, so the copy's range and angle can change on
     * their own. The array fields still refer to the same arrays as the original.
     */
    public Source(Source source) {
        this(source.name, source.id, source.startValue, source.endValue, source.real, source.startAngle, source.endAngle,
            source.privilege, source.display, source.unit, source.precision, source.defaultUnit, source.defaultPrecision);
    }

    /**
     * Two sources are equal when name, id, both value bounds, the real flag and both angle bounds
     * match; privilege, display, units and precision are not compared. Doubles are compared with
     * ==, so for example 0.0 and -0.0 count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Source) {
            if (this.name.equals(((Source) obj).name) &&
                    this.id.equals(((Source) obj).id) &&
                    this.startValue == ((Source) obj).startValue &&
                    this.endValue == ((Source) obj).endValue &&
                    this.real  == ((Source) obj).real &&
                    this.startAngle == ((Source) obj).startAngle &&
                    this.endAngle == ((Source) obj).endAngle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only name and id, both of which equals also checks, so equal sources always hash alike.
     * The reverse does not hold: two sources with the same name and id but different end values
     * share a hash yet are not equal.
     */
    @Override
    public int hashCode() {
        return 31 * name.hashCode() + id.hashCode();
    }

    /**
     * The shared map holds names as well as ids, so a name such as "Battery %" also resolves here.
     * An unknown or null key falls back to NONE rather than null.
     */
    public static Source findById (String id) {
        Source result = map.get(id);
        if (result == null) {
            return NONE;
        }
        return result;
    }

    /**
     * Reads the same map, so ids resolve here too. Unlike findById, a miss returns null, which
     * callers must handle.
     */
    public static Source findByName (String name) {
        return map.get(name);
    }
}
