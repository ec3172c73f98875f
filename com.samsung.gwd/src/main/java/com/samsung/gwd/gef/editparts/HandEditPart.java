/*
 * Drives a hand image's rotation from a chosen data source. Depending on the model's Source, it
 * reads the time in the hand's time zone, battery, pedometer, calendar fields, moon phase or
 * weather from EditorDataSet and other singletons. It clamps and maps the value into the hand's
 * angle range and stores the result as the model's pivot angle. After the inherited refresh, the
 * figure is rotated by the model angle plus that pivot.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.figures.FigureImage;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.utils.MoonPhaseDb;
import com.samsung.gwd.utils.Weather;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.simple.JSONObject;

class HandEditPart extends ImageEditPart {

    /**
     * Shared calendar used only to resolve a custom time zone; DEFAULT_TIMEZONE is fixed from it
     * when the class initialises.
     */
    final static Calendar CALENDAR = Calendar.getInstance();
    final static TimeZone DEFAULT_TIMEZONE = CALENDAR.getTimeZone();

    protected void refreshVisuals() {
        if (Project.getCurrent() == null) {
            return;
        }

        ModelHand model = (ModelHand) getModel();
        FigureImage figure = (FigureImage) getFigure();

        // Only this model's own visibility is checked here; parents are not walked.
        if (!getVisibilityOf(model)) {
            figure.setVisible(false);
            return;
        }

        EditorDataSet editorDataSet = EditorDataSet.getInstance();

        // set pivot angle
        if (!model.getSource().equals(Source.NONE)) {
            // A UTC calendar, so the offset added below is the only time-zone shift applied.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            TimeZone z;
            if (((ModelHand) getModel()).getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE)) { // default timezone
                z = DEFAULT_TIMEZONE;
            } else { // custom timezone
                CALENDAR.setTimeZone(TimeZone.getTimeZone(((ModelHand) getModel()).getTimezone().path));
                z = CALENDAR.getTimeZone();
            }

            // Offset is the raw zone offset plus DST savings when the editor's instant falls in
            // daylight time, e.g. a +9h zone without DST gives 32,400,000 ms; the data set's own
            // offset is added too.
            int offset = z.getRawOffset();
            if (z.inDaylightTime(editorDataSet.getCalendarUTC().getTime())) {
                offset += z.getDSTSavings();
            }

            calendar.setTimeInMillis(editorDataSet.getCalendarUTC().getTimeInMillis() + offset + editorDataSet.getOffset());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int frame = editorDataSet.getFrame();
            // Integer arithmetic, e.g. frame 7 and frequency 4 give 28/15 = 1.
            int fraction = frame * model.getFrequency() / 15;
            double startAngle = model.getStartAngle();
            double endAngle = model.getEndAngle();
            double startValue = model.getStartValue();
            double endValue = model.getEndValue();

            // Convert current time to angle
            if (model.getSource().id.equals(Source.HOUR_MINUTE.id)) { // Hour+Minutes
                // Fractional hour, e.g. 3:30 becomes 3.5.
                model.setPivotAngle(convertValueToAngle(hour + minute / 60d, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.HOUR.id)) { // Hour
                model.setPivotAngle(convertValueToAngle(hour, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.MINUTE.id)) { // Minute
                model.setPivotAngle(convertValueToAngle(minute, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.MINUTE_SECOND.id)) { // Minute:Second
                model.setPivotAngle(convertValueToAngle(minute + second / 60d, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.SECOND.id)) { // Second
                double newAngle = convertValueToAngle(second, startAngle, endAngle, startValue, endValue);
                double tensionAngle = 0;
                // Tension applies only while playing and enabled: the full tension angle at frame
                // 0, scaled by the remaining frames over tensionFrame after that, and none from
                // tensionFrame on.
                if (FramesFooter.play && model.isTensionEnabled()) {
                    if (frame < model.getTensionFrame()) {
                        if (frame == 0) {
                            tensionAngle = model.getTensionAngle();
                        } else {
                            tensionAngle = model.getTensionAngle() * ((model.getTensionFrame() - frame) / model.getTensionFrame());
                        }
                    }
                }
                model.setPivotAngle(newAngle + tensionAngle);
            } else if (model.getSource().id.equals(Source.SECOND_SWEEP.id)) { // Second (Sweep)
                // Sweep adds sub-second steps, e.g. second 10, fraction 1 and frequency 4 give
                // 10.25.
                model.setPivotAngle(convertValueToAngle(second + fraction * (1d / model.getFrequency()), startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.BATTERY_PERCENT.id)) { // Battery (Percent)
                model.setPivotAngle(convertValueToAngle(editorDataSet.getBattery(), startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.BATTERY_LEVEL.id)) { // Battery (Level)
                int battery = editorDataSet.getBatteryLevel();
                int batteryLevel = 0;
                // Buckets the battery reading into levels 0 to 4, e.g. 50 gives 3 and 96 gives 4.
                if (battery <= 1) { // empty
                    batteryLevel = 0;
                } else if (battery <= 5) { // 1-3
                    batteryLevel = 1;
                } else if (battery <= 15) { // 2-3
                    batteryLevel = 2;
                } else if (battery <= 95) { // 3-3
                    batteryLevel = 3;
                } else { // full
                    batteryLevel = 4;
                }
                model.setPivotAngle(convertValueToAngle(batteryLevel, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.PEDOMETER_STEP_PERCENT.id)) { // Pedometer (Step)
                model.setPivotAngle(convertValueToAngle(editorDataSet.getPedometer(), startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.DAY_OF_WEEK.id)) { // Weekday (Day)
                model.setPivotAngle(convertValueToAngle(editorDataSet.getCalendar().get(Calendar.DAY_OF_WEEK), startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.DAY_OF_YEAR.id)) { // Date (Month)
                // Zero-based month plus the share of the month elapsed, e.g. day 15 of a 30-day
                // April (MONTH 3) gives 3.5.
                model.setPivotAngle(convertValueToAngle(editorDataSet.getCalendar().get(Calendar.MONTH) + (double) editorDataSet.getCalendar().get(Calendar.DATE) / editorDataSet.getCalendar().getActualMaximum(Calendar.DATE), startAngle, endAngle, startValue,
                        endValue));
            } else if (model.getSource().id.equals(Source.MOONPHASE_POSITION.id)) {
                try {
                    // The moon phase lookup takes seconds; on SQLException the pivot angle keeps
                    // its previous value.
                    model.setPivotAngle(convertValueToAngle(MoonPhaseDb.INSTANCE.getPosition(editorDataSet.getCalendar().getTimeInMillis() / 1000L), startAngle, endAngle, startValue, endValue));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.getSource().id.equals(Source.MOONPHASE_TYPE.id)) {
                try {
                    model.setPivotAngle(convertValueToAngle(MoonPhaseDb.INSTANCE.getType(MoonPhaseDb.INSTANCE.getPosition(editorDataSet.getCalendar().getTimeInMillis() / 1000L)), startAngle, endAngle, startValue, endValue));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.getSource().id.equals(Source.DAY.id)) {
                model.setPivotAngle(convertValueToAngle(editorDataSet.getCalendar().get(Calendar.DATE), startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.MONTH.id)) {
                // MONTH is zero-based, so +1 makes January 1.
                model.setPivotAngle(convertValueToAngle(editorDataSet.getCalendar().get(Calendar.MONTH) + 1, startAngle, endAngle, startValue, endValue));
            } else if (model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)) {
                // A null weather response leaves the pivot angle unchanged; "main.temp" is
                // converted from kelvin to Celsius, e.g. 293.15 gives 20.
                JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast());
                if (root != null) {
                    JSONObject main = (JSONObject) root.get("main");
                    double temp = ((Number) main.get("temp")).doubleValue();
                    model.setPivotAngle(convertValueToAngle(temp - 273.15, startAngle, endAngle, startValue, endValue));
                }
            } else if (model.getSource().id.equals(Source.WEATHER_HUMIDITY.id)) {
                JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast());
                if (root != null) {
                    JSONObject main = (JSONObject) root.get("main");
                    // json-simple parses integer numbers as Long, which this cast unboxes.
                    long humidity = (long) main.get("humidity");
                    model.setPivotAngle(convertValueToAngle(humidity, startAngle, endAngle, startValue, endValue));
                }
            }
        }

        // Rotate
        super.refreshVisuals();
        // Set after the inherited refresh so that this rotation is the final one.
        figure.setAngle(model.getAngle() + model.getPivotAngle());
    }

    /**
     * Same clamp-and-map as convertValue, e.g. seconds 0..60 onto 0..360 maps 15 to 90.
     */
    protected double convertValueToAngle(double value, double startAngle, double endAngle, double startValue, double endValue) {
        if (value < startValue) {
            value = startValue;
        } else if (value > endValue) {
            value = endValue;
        }
        return startAngle + (endAngle - startAngle) * ((value - startValue) / (endValue - startValue));
    }
}
