/*
 * Holds the fixed list of tags offered for tag expressions. Each tag is built from descriptive
 * strings, an expression such as _[minute], a time, device or health category, and a supplier that
 * reads the current preview value from the PreviewDataSet singleton. getData hands out the list,
 * and getSource maps a bracketed tag id back to that tag's source by a linear scan.
 */
package com.samsung.gwd.source;

import static com.samsung.gwd.ui.dialog.properties.Tag.TagCategory.DEVICE;
import static com.samsung.gwd.ui.dialog.properties.Tag.TagCategory.HEALTH;
import static com.samsung.gwd.ui.dialog.properties.Tag.TagCategory.TIME;

import java.util.Calendar;

import com.samsung.gwd.ui.dialog.properties.Tag;

/**
 * All members are static, and both methods read only tagList.
 */
public class TagExpressionSource {

    /**
     * Suppliers call PreviewDataSet.getInstance() on every evaluation, so previews follow whatever
     * the data set holds at that moment. Month adds 1 because Calendar.MONTH counts from 0. Day of
     * Year is the zero-based month plus day/31, so 15 March gives 2 + 15/31 ≈ 2.48. The cal tag
     * multiplies the preview calorie by 1000, while the kcal tag uses it as is and its expression
     * divides by 1000; a preview value of 2.5 gives 2500 and 2.5. The order here is the order
     * getSource scans.
     */
    private static Tag[] tagList = new Tag[]{
        new Tag("Hour in day", "H", "0 - 23", "_[hour0-23]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.HOUR_OF_DAY)),
        new Tag("Minute in Hour", "m", "0 - 59", "_[minute]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.MINUTE)),
        new Tag("Second in Minute", "s", "0 - 59", "_[second]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.SECOND)),
        new Tag("Day of Month", "d", "1 - 31", "_[day]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.DAY_OF_MONTH)),
        new Tag("Month of Year", "M", "1 - 12", "_[month]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.MONTH) + 1),
        new Tag("Day of Week", "e", "1 - 7", "_[dayOfWeek]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.DAY_OF_WEEK)),
        new Tag("Day of Year", "D", "0.0 - 11.99", "_[month0-11.day]", TIME,
            () -> PreviewDataSet.getInstance().getCalendar().get(Calendar.MONTH) + PreviewDataSet.getInstance().getCalendar().get(Calendar.DAY_OF_MONTH) / 31f),
        new Tag("Battery (%)", "ba", "0 - 100", "_[battery.percent]", DEVICE,
            () -> PreviewDataSet.getInstance().getBattery()),
        new Tag("Battery charging status (0/1)", "bc", "0, 1", "_[battery.chargingStatus]", DEVICE,
            () -> PreviewDataSet.getInstance().getBatteryCharging()),
        new Tag("Battery Level", "bl", "0 - 7", "_[battery.level]", DEVICE,
            () -> PreviewDataSet.getInstance().getBatteryLevel()),
        new Tag("Steps (%)", "st", "0 -   ", "_[pedometer.stepPercent]", HEALTH,
            () -> PreviewDataSet.getInstance().getPedometer()),
        new Tag("Step counts", "sc", "0 -   ", "_[pedometer.step]", HEALTH,
            () -> PreviewDataSet.getInstance().getSteps()),
        new Tag("Steps goal", "sg", "0 -   ", "_[pedometer.target]", HEALTH,
            () -> PreviewDataSet.getInstance().getStepGoal()),
        new Tag("Speed (m/s)", "sp", "0 -   ", "_[speedInMps]", HEALTH,
            () -> PreviewDataSet.getInstance().getSpeed()),
        new Tag("Burned calorie (cal)", "cal", "0 -   ", "_[pedometer.calorie]", HEALTH,
            () -> PreviewDataSet.getInstance().getCalorie() * 1000),
        new Tag("Burned calorie (kcal)", "kcal", "0 -   ", "_[pedometer.calorie] / 1000", HEALTH,
            () -> PreviewDataSet.getInstance().getCalorie()),
        new Tag("Moved distance (km)", "md", "0 -   ", "_[pedometer.distanceInKm]", HEALTH,
            () -> PreviewDataSet.getInstance().getDistance()),
        new Tag("Heart rate (bpm)", "hr", "0 -   ", "_[heartrate.recent]", HEALTH,
            () -> PreviewDataSet.getInstance().getHeartRate()),
        new Tag("Water intake", "wi", "0 -   ", "_[water]", HEALTH,
            () -> PreviewDataSet.getInstance().getWaterIntake()),
        new Tag("Caffeine intake",  "ci", "0 -   ", "_[caffeine]", HEALTH,
            () -> PreviewDataSet.getInstance().getCaffeineIntake()),
        new Tag("Floor", "fl", "0 -   ", "_[floor]", HEALTH,
            () -> PreviewDataSet.getInstance().getFloor()),
        new Tag("MoonPhase position", "mp", "0 - 28", "_[moonphase.position]", TIME,
            () -> PreviewDataSet.getInstance().getMoonPhasePosition()),
    };

    /**
     * Returns the internal array, not a copy, so a caller that writes into its slots changes what
     * getSource sees.
     */
    public static Tag[] getData(){
        return tagList;
    }

    /**
     * The argument must be a tag id wrapped in square brackets, and the comparison is exact and
     * case-sensitive. The first matching tag in list order supplies the result. A miss, or a null
     * argument, returns null.
     */
    public static String getSource(String tag){
        for (int i=0;i<tagList.length;i++){
            String compare = "[" + tagList[i].getId() + "]";
            if(compare.equals(tag)) return tagList[i].getSource();
        }
        return null;
    }
}
