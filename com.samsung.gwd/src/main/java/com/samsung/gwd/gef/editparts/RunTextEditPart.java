/*
 * Builds the text and placement that a text component shows in the run preview. getText puts the
 * component's prefix, a live value and its postfix together. The live value comes from the
 * PreviewDataSet singleton, the moon phase database or, for other cities and forecasts, the
 * weather service. getText stores that singleton in a field first, and the weather overrides read
 * the field, so they rely on getText having run. refreshVisuals hides nothing itself: it reads
 * visibility from getVisibilityOf through the superclass, then applies gyro-driven angle, alpha,
 * scale and position before tag expressions.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureText;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.utils.MoonPhaseDb;
import com.samsung.gwd.utils.Weather;
import com.samsung.gwd.utils.WeatherConditionsUtil;

import java.sql.SQLException;

import org.eclipse.draw2d.geometry.Rectangle;
import org.json.simple.JSONObject;

/**
 * 실행 미리보기에서 컴포넌트Text의 텍스트를 처리한다. 시스템에서 제공되는 값들도 미리보기 데이터로 채운다.
 *
 */
class RunTextEditPart extends TextEditPart {
    /**
     * Set by getText only when the model has a real source; the weather overrides below read it
     * rather than fetching the singleton again.
     */
    PreviewDataSet previewDataSet;
  
    /**
     * Resets iconImg to null on every call, so only a weather "Icon" display during this call
     * leaves an icon set. Text without a source, or with Source.NONE, is the model's static text.
     * Either way the case setting is applied last.
     */
    @Override
    protected String getText(ModelText model) {
    	modelText = model;
    	modelSource = model.getSource();
        iconImg = null;

        String text;
        if (model.getSource()!=null && !model.getSource().equals(Source.NONE)) {
            String front = model.getPrefix();
            String back = model.getPostfixRun();
            text = "";
            if (front != null) 
            	text += front ;
            
            Source source = model.getSource();
            int width = model.getTextWidth();
        	// Must be assigned before the weather helpers below are called, because they use this
        	// field.
        	previewDataSet = PreviewDataSet.getInstance();
            // Plain counter sources are turned to decimal strings and left-padded to the model's
            // text width through addLeftPads.
            if (source.id.equals(Source.BATTERY_PERCENT.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getBattery()), width);
            } else if (source.id.equals(Source.PEDOMETER_STEP_PERCENT.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getPedometer()), width);
            } else if (source.id.equals(Source.PEDOMETER_STEP_COUNT.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getSteps()), width);
            } else if (source.id.equals(Source.PEDOMETER_STEP_GOAL.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getStepGoal()), width);
            	
            } else if (source.id.equals(Source.PEDOMETER_FLOOR.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getFloor()), width);
            } else if (source.id.equals(Source.MOONPHASE_POSITION.id)) {
            	// The moon phase lookup takes epoch seconds, so the preview calendar's
            	// milliseconds are divided by 1000. On SQLException the trace is printed and no
            	// value is added, leaving only prefix and postfix.
            	try {
                    // Precision 2 builds the format "%.2f", so a position of 0.5 renders as
                    // "0.50".
                    String format = "%." + model.getPrecision() + "f";
                    text += addLeftPads(String.format(format, MoonPhaseDb.INSTANCE.getPosition(previewDataSet.getCalendar().getTimeInMillis()/1000)), width);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (source.id.equals(Source.MOONPHASE_TYPE.id)) {
            	try {
                    // The type is derived from the position for the same preview instant, not read
                    // separately.
                    text += addLeftPads(String.valueOf(MoonPhaseDb.INSTANCE.getType(MoonPhaseDb.INSTANCE.getPosition(previewDataSet.getCalendar().getTimeInMillis()/1000))), width);
                } catch (SQLException e) {
                    e.printStackTrace();
                }	            	
            } else if (source.id.equals(Source.BATTERY_CHARGING_STATUS.id)) {
            	text += addLeftPads(String.valueOf(previewDataSet.getBatteryCharging()), width);
            } else if (source.id.equals(Source.BATTERY_LEVEL.id)) {	            	
            	text += addLeftPads(String.valueOf(previewDataSet.getBatteryLevel()), width);
            } else if (source.id.equals(Source.WEATHER_TYPE.id)) {
            	text += getWeatherTypeText(model);
            } else if (source.id.equals(Source.CURRENT_TEMPERATURE.id)) {
            	text += getWeatherCurrentTemperatureText(model);
            } else if (source.id.equals(Source.WEATHER_HUMIDITY.id)) {
            	text += getWeatherHumidityText(model);
            } else if (source.id.equals(Source.WEATHER_CITY_NAME.id)) {
            	text += getWeatherCityNameText(model);
            } else if (source.id.equals(Source.WEATHER_LAST_UPDATE_TIME.id)) {
            	text += getWeatherLastUpdateTimeText(model);
            } else if (source.id.equals(Source.PEDOMETER_DISTANCE.id)) {
            	// The preview distance is scaled with the factors for metres to kilometres and
            	// miles. Any other unit leaves it unscaled. Example: 1500 with unit "km" and
            	// precision 1 gives 1.5, printed as "1.5".
            	String format = "%." + model.getPrecision() + "f";
        		double distance = previewDataSet.getDistance();
            	if (model.getUnit().equals("km")) {
            		distance /= 1000;
            	} else if (model.getUnit().equals("mile")) {
            		distance *= 0.000621371;
            	}
            	text += addLeftPads(String.format(format, distance), width);
            } else if (source.id.equals(Source.PEDOMETER_SPEED.id)) {
            	String format = "%." + model.getPrecision() + "f";
            	double speed = previewDataSet.getSpeed();
            	// 3.6 and 2.236936 are the factors from metres per second to km/h and mph.
            	// Example: 2 with "km/h" gives 7.2.
            	if (model.getUnit().equals("km/h")) {
            		speed *= 3.6;
            	} else if (model.getUnit().equals("mile/h")) {
            		speed *= 2.236936;
            	}
            	text +=  addLeftPads(String.format(format, speed), width);
            } else if (source.id.equals(Source.PEDOMETER_CALORIE.id)) {	            	
            	// These integer sources use "%d", so no precision is applied.
            	text += addLeftPads(String.format("%d", previewDataSet.getCalorie()), width);
            } else if (source.id.equals(Source.HEARTRATE.id)) {
            	text += addLeftPads(String.format("%d", previewDataSet.getHeartRate()), width);
            } else if (source.id.equals(Source.WATER_INTAKE.id)) {
            	text += addLeftPads(String.format("%d", previewDataSet.getWaterIntake()), width);
            } else if (source.id.equals(Source.CAFFEINE_INTAKE.id)) {
            	text += addLeftPads(String.format("%d", previewDataSet.getCaffeineIntake()), width);
            	
            } else  {
            	// Any source without a branch shows its start value truncated to an int.
            	text += addLeftPads(String.valueOf((int) source.startValue), width);
            }
            // For calorie, distance, speed and temperature sources, unit markers in parentheses
            // are removed from the postfix. For example " (km)" becomes " ", while other text in
            // the postfix stays. Other sources append the postfix unchanged.
            if (back!=null) {
            	if (source.id.equals(Source.PEDOMETER_CALORIE.id) && (back.contains("(cal)") || back.contains("(kcal)")))
            		text += back.replace("(cal)", "").replace("(kcal)", "");
            	else if (source.id.equals(Source.PEDOMETER_DISTANCE.id) && (back.contains("(m)") || back.contains("(km)") || back.contains("(mile)")))
            		text += back.replace("(m)", "").replace( "(km)", "").replace("(mile)", "");
            	else if (source.id.equals(Source.PEDOMETER_SPEED.id) && (back.contains("(m/s)") || back.contains("(km/h)") || back.contains("(mile/h)")))
            		text += back.replace("(m/s)", "").replace( "(km/h)", "").replace("(mile/h)", "");
            	else if(source.id.equals(Source.CURRENT_TEMPERATURE.id) && (back.contains("(°C)") || back.contains("(°F)") || back.contains("(°K)")))
            		text += back.replace("(°C)", "").replace( "(°F)", "").replace("(°K)", "");
            	else 
            		text += back;
            } 
        } else {
            text = model.getText();
        }
        if (model.getCase() == ModelText.CaseType.CASE_UPPER) {
            text = text.toUpperCase();
        } else if (model.getCase() == ModelText.CaseType.CASE_LOWER) {
            text = text.toLowerCase();
        }
        return text;
    }

    /**
     * Shown only when the model is visible, its condition passes against the preview time,
     * battery, pedometer, 12h/24h mode and km/mile unit, and it is not being edited.
     */
    @Override
    protected boolean getVisibilityOf(ModelComponent model) {
        PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        if (model.isVisible() && model.getCondition().isVisible(previewDataSet.getTime(),
                previewDataSet.getBattery(), previewDataSet.getPedometer(),
                previewDataSet.getHour12h24h(), previewDataSet.getUnitKmMi()) && !model.isEditing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing without a current project. super.refreshVisuals runs first, so a figure it
     * leaves hidden skips the gyro and tag steps.
     */
    @Override
    protected void refreshVisuals() {
    	if ( Project.getCurrent() == null) {
    		return;
    	}
        super.refreshVisuals();

        ModelText model = (ModelText) getModel();
        FigureText figure = (FigureText) getFigure();
        if (!figure.isVisible()) {
            return;
        }
        // The layout spans -9999 to 9999 on both axes.
        figure.setLayout(new Rectangle(-9999, -9999, 19998, 19998));
        // Three gyro results are computed, one each for the X input, the Y input and their sum,
        // and each property is then taken from one of them.
        if (model.getGyroEnabled()) {
            PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
            gyroX = this.getGyroValue(model.getGyroX(), previewDataSet.getGyroX());
            gyroY = this.getGyroValue(model.getGyroY(), previewDataSet.getGyroY());
            gyroXY = this.getGyroValue(model.getGyroXY(), previewDataSet.getGyroX() + previewDataSet.getGyroY());

            gyro = new GyroValue();

            // Angle and alpha come from the first of X, Y and XY whose result differs from the
            // model's base value. When all three match, the XY result is used.
            if (gyroX.angleOffset != model.getAngle())  {//기준각과 다른 경우
            	gyro.angleOffset = gyroX.angleOffset;
            } else if (gyroY.angleOffset != model.getAngle()) {
            	gyro.angleOffset = gyroY.angleOffset;
            } else {
            	gyro.angleOffset = gyroXY.angleOffset;
            }

            if (gyroX.alpha != model.getAlpha() )  {
            	gyro.alpha = gyroX.alpha;
            } else if (gyroY.alpha != model.getAlpha() )  {
            	gyro.alpha = gyroY.alpha;
            } else { 
            	gyro.alpha = gyroXY.alpha;
            }

            // Scale and position instead pick the first axis whose configured start value for that
            // key is nonzero, falling back to XY.
            if (model.getGyroX().get("gryo.start.scale.x") != 0)  {
            	gyro.scaleX = gyroX.scaleX;
            } else if (model.getGyroY().get("gryo.start.scale.x") != 0) {
            	gyro.scaleX = gyroY.scaleX;
            } else {
            	gyro.scaleX = gyroXY.scaleX;
            }
            if (model.getGyroX().get("gryo.start.scale.y") != 0)  {
            	gyro.scaleY = gyroX.scaleY;
            } else if (model.getGyroY().get("gryo.start.scale.y") != 0) {
            	gyro.scaleY = gyroY.scaleY;
            } else {
            	gyro.scaleY = gyroXY.scaleY;
            }
            if (model.getGyroX().get("gryo.start.position.x") != 0)  {
            	gyro.positionX = gyroX.positionX;
            } else if (model.getGyroY().get("gryo.start.position.x") != 0) {
            	gyro.positionX = gyroY.positionX;
            } else {
                gyro.positionX = gyroXY.positionX;
            }
            if (model.getGyroX().get("gryo.start.position.y") != 0)  {
            	gyro.positionY = gyroX.positionY;
            } else if (model.getGyroY().get("gryo.start.position.y") != 0) {
                gyro.positionY = gyroY.positionY;
            } else {
            	gyro.positionY = gyroXY.positionY;
            }

            
            figure.setAngle(gyro.angleOffset);
            figure.setAlpha((int)gyro.alpha);
            // Scale values are percentages: a model width of 200 with scaleX 50 gives 200 * 50 /
            // 100 = 100.
            Rectangle rect = new Rectangle((int)gyro.positionX, (int)gyro.positionY, (int)((double)model.getRect().width * gyro.scaleX / 100), (int)((double)model.getRect().height * gyro.scaleY / 100));
            figure.setRect(rect);
            // The centre is the model figure rect's centre moved by the gyro position offset.
            figure.setCenter(((int)gyro.positionX)+model.getFigureRect().x+model.getFigureRect().width/2, ((int)gyro.positionY)+model.getFigureRect().y+model.getFigureRect().height/2);
        }
        // Runs whether or not gyro is enabled, so tag expressions apply after any gyro changes.
        TagManager.applyTagExpression(model, figure);
    }
	// 현재 도시의 현재 날씨만 미리보기 데이터를 사용하고, 나머지는 상위 클래스 처리 또는 날씨 API 값을 사용함.
    @Override
    public String getWeatherTypeText(ModelText model) {
        // Only "Current City" with forecast 0 is read from preview data. Any other city or
        // forecast falls through to the superclass.
        String modelCity = model.getCity();
        int modelForecast =  model.getForecast();

        String text = "";
    	if (modelCity.equals("Current City") && modelForecast == 0) {
			int weatherTypeID = previewDataSet.getWeatherTypeId();
    		WeatherConditionsUtil.WeatherCondition weatherCond = WeatherConditionsUtil.getWeatherCondition(weatherTypeID);
        	if (model.getDisplayType().equals("Main")) {
        		text += weatherCond.main;	            		
            } else if (model.getDisplayType().equals("Icon")) {
            	// Icon display sets iconImg and adds no text, so the returned string is empty
            	// apart from prefix and postfix.
            	iconImg = WeatherConditionsUtil.getIconImage(weatherCond.iconNumber);
            } else if (model.getDisplayType().equals("Description")) {
            	// When the model's own weather type ID equals the preview ID, the superclass text
            	// is reused. Otherwise the local condition's description is shown.
            	if (getWeatherTypeID(model) == weatherTypeID) {                		
            		text += super.getWeatherTypeText(model);
            	} else { 
            		text += weatherCond.description;
            	}
            } else if  (model.getDisplayType().equals("Number")) {
        		text +=  weatherCond.iconNumber;
            } else if  (model.getDisplayType().equals("ID")) {
        		text +=  String.valueOf(weatherCond.id);
            }
    	} else { 
    		text += super.getWeatherTypeText(model);
    	}	
		return text;
	}
    /**
     * The preview temperature is treated as Celsius, while the weather service value is treated as
     * Kelvin, so each branch converts differently.
     */
    @Override
    public String getWeatherCurrentTemperatureText(ModelText model) {
        String modelCity = model.getCity();
        int modelForecast =  model.getForecast();

        String text = "";
    	int width = model.getTextWidth();
    	if (modelCity.equals("Current City") && modelForecast == 0) {
    		double temp = previewDataSet.getTemperature();
            String format = "%." + model.getPrecision() + "f";
	        if (model.getUnitRun().equals("°C")) {	        	
	        	text +=  addLeftPads(String.format(format, temp), width);
	        } else if (model.getUnitRun().equals("°F")) {
	        	// Example: preview 20 with "°F" gives 20 * 9 / 5 + 32 = 68.
	        	text +=  addLeftPads(String.format(format, (temp*9/5) + 32), width);
	        } else if (model.getUnitRun().equals("°K")) {
	        	text += addLeftPads(String.format(format, temp+273.15), width);
	        } else {
	        	text += addLeftPads(String.format(format, temp), width);
	        }		            		
    	}  else {
	    	// The service is queried with the model's coordinates, forecast index and language. A
	    	// null result means no data.
	    	JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(), model.getLanguage());
	        if ( root != null ) {
	        	JSONObject main = (JSONObject) root.get("main");
	        	double temp;
	        	// json-simple returns whole numbers as Long and fractions as Double, so both are
	        	// widened to double.
	        	if (main.get("temp") instanceof Long) {
	        		temp = (long)main.get("temp");
	        	} else { 
	        		temp = (double)main.get("temp");
	        	}
	            String format = "%." + model.getPrecision() + "f";
		        if (model.getUnitRun().equals("°C")) {	        	
		        	// Example: 300 K gives 26.85 °C, or 300 * 9 / 5 - 459.67 = 80.33 °F.
		        	text +=  addLeftPads(String.format(format, temp -273.15), width);
		        } else if (model.getUnitRun().equals("°F")) {
		        	text +=  addLeftPads(String.format(format, (temp*9/5) - 459.67), width);
		        } else if (model.getUnitRun().equals("°K")) {
		        	text += addLeftPads(String.format(format, temp), width);
		        } else {
		        	text += addLeftPads(String.format(format, temp-273.15), width);
		        }		        	
	        } else { 		            			
	        	// With no weather data, the source's start value is appended as an int without
	        	// padding.
	        	text += (int) modelSource.startValue;
	        }
    	}
		return text;
	}
    @Override
    public String getWeatherHumidityText(ModelText model) {
        String modelCity = model.getCity();
        int modelForecast =  model.getForecast();
        String text = "";
    	int width = model.getTextWidth();

    	// Preview humidity is a whole percent, padded to the text width. Other cities and
    	// forecasts use the superclass.
    	if (modelCity.equals("Current City") && modelForecast == 0) {
    		int humidity = previewDataSet.getHumidityPercent();
			text += addLeftPads(String.format("%d", humidity), width);		            		
    	} else { 
    		text += super.getWeatherHumidityText(model);
    	}
		return text;
	}
    @Override
    public String getWeatherCityNameText(ModelText model) {
        String modelCity = model.getCity();
        int modelForecast =  model.getForecast();
        String text = "";
    	// The preview city name is appended as is, with no padding.
    	if (modelCity.equals("Current City") && modelForecast == 0) {
    		String cityName = previewDataSet.getCity();	
    		text += cityName;		            		
    	} else { 
    		text += super.getWeatherCityNameText(model) ;
    	}
		return text;
	}
    @Override
    public String getWeatherLastUpdateTimeText(ModelText model) {
        String modelCity = model.getCity();
        int modelForecast =  model.getForecast();
        String text = "";
    	// The preview's last update time is used as a ready-made string. Any other city or
    	// forecast defers to the superclass.
    	if (modelCity.equals("Current City") && modelForecast == 0) {
    		String lastUpdatedTime = previewDataSet.getLastUpdatedTime();
    		text += lastUpdatedTime;	            		
    	} else { 
    		text += super.getWeatherLastUpdateTimeText(model);
    	}
		return text;
	}
}
