/*
 * Builds a text component's string for capture output. When the model has a source, the value
 * comes from the CaptureDataSet singleton or the moon phase database, wrapped in the prefix and
 * postfix. Unit tags in the postfix are removed for some sources. The model's case setting is
 * applied to the whole result, and visibility is judged against the same capture values.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.CaptureDataSet;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.MoonPhaseDb;

import java.sql.SQLException;

public class CaptureTextEditPart extends TextEditPart {

	@Override
	protected String getText(ModelText model) {
	   	// Stores the model and source in inherited fields and clears iconImg before each rebuild.
	   	modelText = model;
   		modelSource = model.getSource();
		iconImg = null;

   		String text = "";

		// With no source, or Source.NONE, the model's literal text is used and the prefix and
		// postfix are ignored.
		if(model.getSource() == null || model.getSource().equals(Source.NONE)) {
			text = model.getText();
		} else {
			String front = model.getPrefix();
			String back = model.getPostfix();

			// A null prefix or postfix adds nothing.
			if(front != null)
				text = text + front;

			Source source = model.getSource();
			int textWidth = model.getTextWidth();
			CaptureDataSet captureDataSet = CaptureDataSet.getInstance();

			// int :percent
			if(source.id.equals(Source.BATTERY_PERCENT.id)){
				text += this.addLeftPads(String.valueOf(captureDataSet.getBattery()),textWidth);
			} else if(source.id.equals(Source.PEDOMETER_STEP_PERCENT.id)){
				text +=this.addLeftPads(String.valueOf(captureDataSet.getPedometer()),textWidth);
			} else if(source.id.equals(Source.PEDOMETER_STEP_COUNT.id)){
				text += this.addLeftPads(String.valueOf(captureDataSet.getSteps()),textWidth);
			} else if(source.id.equals(Source.PEDOMETER_FLOOR.id)){
				text += this.addLeftPads(String.valueOf(captureDataSet.getFloor()),textWidth);
			}
			// Double Source : Moon Position precision
			else if (source.id.equals(Source.MOONPHASE_POSITION.id)) {
				try {
					// The precision sets the decimal places, e.g. precision 2 gives "%.2f", so 0.5
					// is shown as "0.50".
					String format = "%." + model.getPrecision() + "f";
					text += this.addLeftPads(
							String.format(format,
									MoonPhaseDb.INSTANCE.getPosition(captureDataSet.getCalendar().getTimeInMillis()/1000)),
							textWidth);
				} catch (SQLException e) {
					// On a database error no value is appended, but the prefix and postfix still
					// are.
					e.printStackTrace();
				}
			}
			// MOON PHASE TYPE
			else if (source.id.equals(Source.MOONPHASE_TYPE.id)) {
				try {
					text += this.addLeftPads(
							String.valueOf(MoonPhaseDb.INSTANCE.getType(MoonPhaseDb.INSTANCE.getPosition(captureDataSet.getCalendar().getTimeInMillis()/1000))),
							textWidth);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// boolean
			else if (source.id.equals(Source.BATTERY_CHARGING_STATUS.id)){
				text += this.addLeftPads(String.valueOf(captureDataSet.getBatteryCharging()),textWidth);
			}
			// int
			else if (source.id.equals(Source.BATTERY_LEVEL.id))	{
				text += this.addLeftPads(String.valueOf(captureDataSet.getBatteryLevel()),textWidth);
			}

			// String
			else if (source.id.equals(Source.WEATHER_TYPE.id)) {
				// Weather text comes from the helper as is, with no left padding to textWidth
				// here.
				text += getWeatherTypeText(model);
			} else if (source.id.equals(Source.CURRENT_TEMPERATURE.id)) {
				text += getWeatherCurrentTemperatureText(model);
			} else if (source.id.equals(Source.WEATHER_HUMIDITY.id)) {
				text += getWeatherHumidityText(model);
			} else if (source.id.equals(Source.WEATHER_CITY_NAME.id)) {
				text += getWeatherCityNameText(model);
			} else if (source.id.equals(Source.WEATHER_LAST_UPDATE_TIME.id)) {
				text += getWeatherLastUpdateTimeText(model);

			}

			// Double Source : Distance/Speed Precision
			else if (source.id.equals(Source.PEDOMETER_DISTANCE.id)) {
				String format = "%." + model.getPrecision() + "f" ;
				text += this.addLeftPads(String.format(format, captureDataSet.getDistance()), textWidth);
			} else if (source.id.equals(Source.PEDOMETER_SPEED.id)) {
				String format = "%." + model.getPrecision() + "f" ;
				text += this.addLeftPads(String.format( format, captureDataSet.getSpeed()), textWidth);
			} else if (source.id.equals(Source.PEDOMETER_CALORIE.id)) {
				text += this.addLeftPads(String.format( "%d", captureDataSet.getCalorie()), textWidth);
			} else if (source.id.equals(Source.HEARTRATE.id)) {
				text += this.addLeftPads(String.format( "%d", captureDataSet.getHeartRate()), textWidth);
			} else {
				// Any other source shows its startValue truncated to int, e.g. 12.7 becomes "12".
				text += this.addLeftPads(String.valueOf((int)source.startValue), textWidth);
			}

			if(back != null) {
				// Unit tags are stripped only when they match the source, e.g. a calorie postfix
				// "(kcal) burned" becomes " burned". Tags on other sources are kept.
				if(source.id.equals(Source.PEDOMETER_CALORIE.id) && (back.contains("(cal)") || back.contains("(kcal)"))) {
					back = back.replace("(cal)", "");
					back = back.replace("(kcal)", "");
					text += back;
				} else if(source.id.equals(Source.PEDOMETER_DISTANCE.id) && (back.contains("(m)") || back.contains("(km)") || back.contains("(mile)")) ) {
					back = back.replace("(m)", "");
					back = back.replace("(km)", "");
					back = back.replace("(mile)", "");
					text += back;
				} else if(source.id.equals(Source.PEDOMETER_SPEED.id) && (back.contains("(m/s)") || back.contains("(km/h)") || back.contains("(mile/h)")) ) {
					back = back.replace("(m/s)", "");
					back = back.replace("(km/h)", "");
					back = back.replace("(mile/h)", "");
					text += back;
				} else if(source.id.equals(Source.CURRENT_TEMPERATURE.id) && (back.contains("(°C)") || back.contains("(°F)") || back.contains("(°K)")) ) {
					back = back.replace("(°C)", "");
					back = back.replace("(°F)", "");
					back = back.replace("(°K)", "");
					text += back;
				} else {
					text += back;
				}
			}
		}

		// The case conversion covers the prefix and postfix as well as the value.
		if(model.getCase() == ModelText.CaseType.CASE_UPPER) {
			text = text.toUpperCase();
		} else if(model.getCase() == ModelText.CaseType.CASE_LOWER) {
			text = text.toLowerCase();
		}

		return text;
	}


	@Override
	protected boolean getVisibilityOf(ModelComponent model) {
		CaptureDataSet captureDataSet = CaptureDataSet.getInstance();
		if(model.isVisible() && model.getCondition().isVisible(captureDataSet.getTime(), captureDataSet.getBattery(), captureDataSet.getPedometer(),
					captureDataSet.getHour12h24h(), captureDataSet.getUnitKmMi())
				&& !model.isEditing()) {
			return true;
		}
		return false;
	}
}
