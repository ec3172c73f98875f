/*
 * A graphical editor part that shows a text component, built from its ModelText and drawn on a
 * FigureText. refreshVisuals resolves the model's font, colour, alignment, locale and case and
 * asks getText for the string to show. getText writes the prefix, then a value for the model's
 * Source from EditorDataSet, MoonPhaseDb or Weather JSON, then the postfix; with no source it uses
 * the model's own text. getText also sets modelSource and iconImg, which the weather helpers and
 * refreshVisuals then read, so the helpers depend on getText having run first.
 */
package com.samsung.gwd.gef.editparts;

import com.ibm.icu.text.SimpleDateFormat;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureText;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.utils.MoonPhaseDb;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Weather;

import java.beans.PropertyChangeEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class TextEditPart extends ComponentEditPart {
  ModelText modelText;
  Source modelSource;
  Image iconImg;
  /**
   * One static instance shared by every TextEditPart; getWeatherLastUpdateTimeText resets its time
   * before each use.
   */
  static final Calendar CALENDAR = Calendar.getInstance();
  public static final String CURRENT_CITY = "Current City";
  /**
   * Create a specific figure
   */
  @Override
  protected IFigure createFigure() {
    return new FigureText();
  }

  /**
   * Set figure's bitmap font if set
   */
  @Override
  protected void refreshVisuals() {
    // Without a current project, nothing is refreshed, not even the superclass visuals.
    if (Project.getCurrent() == null) {
      return;
    }
    super.refreshVisuals();

    ModelText model = (ModelText) getModel();
    FigureText figure = (FigureText) getFigure();

    // Hidden figures keep their old font, text and icon until they are refreshed while visible.
    if (!figure.isVisible()) {
      return;
    }
    if (model.hasBitmapFont()) {
      figure.setBitmapFont(model.getBitmapFont());
    } else {
      figure.setBitmapFont(null);
    }

    if (Project.getCurrent() != null) {
      // The resolved font is kept in the field so getText can measure text width with it; it is
      // set before getText runs below.
      fontData = BuildConfig.INSTANCE.getFontData(model.getFontName());
      font = RM.getModelFont(model.getFontName(), model.getFontSize(), model.getFontStyle(), fontData.getData());
      figure.setFont(font);
    }
    figure.setForegroundColor(model.getColor());
    // Get current text pattern.
    figure.setText(getText(model));
    figure.setAlign(model.getAlignment());
    // The first locale of the model wins; an empty list falls back to US.
    List<Locale> locales = model.getLocale();
    if (locales.size() == 0) {
      figure.setLocale(Locale.US);
    } else {
      figure.setLocale(locales.get(0));
    }
    figure.setFontStyle(model.getFontStyle());
    // iconImg is only set as a side effect of getText, so this must come after setText.
    figure.setIconImage(iconImg);
  }

  CFontData fontData;
  Font font;

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);
    // Only style, alignment and bitmap changes trigger a refresh here; every other property is
    // left to the superclass handler.
    if (evt.getPropertyName() == "style.changed" || evt.getPropertyName() == "align.changed"
        || evt.getPropertyName() == "bitmap.changed") {
      refreshVisuals();
    }
  }

  /**
   * Get source description
   */
  protected String getText(ModelText model) {
    // These fields keep the last model and source; the weather helpers use modelSource for their
    // fallback value.
    modelText = model;
    modelSource = model.getSource();
    String text = "";
    Source source = model.getSource();
    // The icon is cleared on every call, so it survives only when the weather type is shown as an
    // icon.
    iconImg = null;
    if (source != null && !source.equals(Source.NONE)) {
      String front = model.getPrefix();
      String back = model.getPostfix();
      text = "";
      if (front != null) {
        text += front;
      }
      // Minimum count of integer digits, used by addLeftPads for zero padding.
      final int width = model.getTextWidth();

      EditorDataSet editorDataSet = EditorDataSet.getInstance();
      if (source.id.equals(Source.BATTERY_PERCENT.id)) {
        text += addLeftPads(String.valueOf(editorDataSet.getBattery()), width);
      } else if (source.id.equals(Source.PEDOMETER_STEP_PERCENT.id)) {
        text += addLeftPads(String.valueOf(editorDataSet.getPedometer()), width);
      } else if (source.id.equals(Source.PEDOMETER_STEP_COUNT.id)) {
        text += addLeftPads(String.valueOf(editorDataSet.getSteps()), width);
      } else if (source.id.equals(Source.MOONPHASE_POSITION.id)) {
        try {
          // Precision builds the format, e.g. precision 2 gives "%.2f", so 0.4567 becomes "0.46".
          String format = "%." + model.getPrecision() + "f";
          // The calendar time is converted from milliseconds to seconds before the lookup.
          text += addLeftPads(String.format(format, MoonPhaseDb.INSTANCE.getPosition(editorDataSet.getCalendar()
              .getTimeInMillis() / 1000)), width);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      } else if (source.id.equals(Source.MOONPHASE_TYPE.id)) {
        try {
          text += addLeftPads(
              String.valueOf(MoonPhaseDb.INSTANCE.getType(MoonPhaseDb.INSTANCE.getPosition(editorDataSet.getCalendar()
                  .getTimeInMillis() / 1000))), width);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      } else if (source.id.equals(Source.BATTERY_CHARGING_STATUS.id)) {
        text += addLeftPads(String.valueOf(editorDataSet.getBatteryCharging()), width);
      } else if (source.id.equals(Source.BATTERY_LEVEL.id)) {
        text += addLeftPads(String.valueOf(editorDataSet.getBatteryLevel()), width);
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
        String format = "%." + model.getPrecision() + "f";
        text += addLeftPads(String.format(format, editorDataSet.getDistance()), width);
      } else if (source.id.equals(Source.PEDOMETER_SPEED.id)) {
        String format = "%." + model.getPrecision() + "f";
        text += addLeftPads(String.format(format, editorDataSet.getSpeed()), width);
      } else if (source.id.equals(Source.PEDOMETER_CALORIE.id)) {
        text += addLeftPads(String.format("%d", editorDataSet.getCalorie()), width);
      } else if (source.id.equals(Source.HEARTRATE.id)) {
        text += addLeftPads(String.format("%d", editorDataSet.getHeartRate()), width);
      }
      else {
        // Any other source shows its start value, truncated to an int.
        text += addLeftPads(String.valueOf((int) source.startValue), width);
      }
      // For calorie, distance, speed and temperature sources, unit tags are removed from the
      // postfix, e.g. " (km)" becomes " "; other sources keep the postfix as written.
      if (back != null) {
        if (source.id.equals(Source.PEDOMETER_CALORIE.id)
            && (back.contains("(cal)") || back.contains("(kcal)"))) {
          text += back.replace("(cal)", "").replace("(kcal)", "");
        } else if (source.id.equals(Source.PEDOMETER_DISTANCE.id)
            && (back.contains("(m)") || back.contains("(km)") || back.contains("(mile)"))) {
          text += back.replace("(m)", "").replace("(km)", "").replace("(mile)", "");
        } else if (source.id.equals(Source.PEDOMETER_SPEED.id)
            && (back.contains("(m/s)") || back.contains("(km/h)") || back.contains("(mile/h)"))) {
          text += back.replace("(m/s)", "").replace("(km/h)", "").replace("(mile/h)", "");
        } else if (source.id.equals(Source.CURRENT_TEMPERATURE.id)
            && (back.contains("(°C)") || back.contains("(°F)") || back.contains("(°K)"))) {
          text += back.replace("(°C)", "").replace("(°F)", "").replace("(°K)", "");
        } else {
          text += back;
        }
      }
    } else {
      text = model.getText();
    }

    // Without a font (no refresh yet) no width check is made. Text wider than the model rectangle
    // is cut from the end, with "+" appended, one character at a time until it fits: for "12345"
    // the tries are "12345+", "1234+", "123+"… If nothing fits, the text stays unchanged.
    if (font != null) {

      Dimension dim = TextUtilities.INSTANCE.getTextExtents(text, font);
      if (dim.width > model.getRect().width && dim.height < 9999) {
        for (int i = 0; i < text.length(); i++) {
          String reducedStr = text.substring(0, text.length() - i) + "+";
          dim = TextUtilities.INSTANCE.getTextExtents(reducedStr, font);
          if (dim.width < model.getRect().width) {
            text = reducedStr;
            break;
          }
        }
      }
    }

    // Transform uppercase & lowercase.
    if (model.getCase() == ModelText.CaseType.CASE_UPPER) {
      text = text.toUpperCase();
    } else if (model.getCase() == ModelText.CaseType.CASE_LOWER) {
      text = text.toLowerCase();
    }
    return text;
  }

  /**
   * Pads the integer part with zeros up to width, keeping a leading sign in front. Example: "-3.5"
   * with width 3 gives sign "-", text "3.5" and integer length 1, so two zeros are added, giving
   * "-003.5". A width no larger than the integer length leaves the text unchanged.
   */
  String addLeftPads(String text, final int width) {
    int length = text.length();
    String sign = "";
    if (text.startsWith("-") || text.startsWith("+")) {
      sign = text.substring(0, 1);
      text = text.substring(1, text.length());
      length = text.length();
    }
    if (text.contains(".")) {
      length = text.indexOf(".");
    }
    for (int i = length; i < width; i++) {
      text = "0" + text;
    }
    return sign + text;
  }

  /**
   * parse the weather type from the request, depending weather type type, set the image
   * in widget.
   */
  public String getWeatherTypeText(ModelText model) {
    String text = "";
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      // Only the first entry of the "weather" array is read.
      JSONArray weatherArray = (JSONArray) root.get("weather");
      JSONObject weather = (JSONObject) weatherArray.get(0);
      // "Icon" adds no text but loads iconImg; an unrecognised display type yields an empty
      // string.
      if (model.getDisplayType().equals("Main")) {
        text += (String) weather.get("main");
      } else if (model.getDisplayType().equals("Description")) {
        text += (String) weather.get("description");
      } else if (model.getDisplayType().equals("Icon")) {
        try {
          // The image base address comes from the system property gwd.weather.server, falling back
          // to a default, followed by "/img/w/<icon>.png".
          iconImg = RM.getUrlImage(new URL(System.getProperty("gwd.weather.server", "http://openweathermap.org") + "/img/w/" + (String) weather.get("icon") + ".png"));
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
      } else if (model.getDisplayType().equals("Number")) {
        text += (String) weather.get("icon");
      } else if (model.getDisplayType().equals("ID")) {
        text += String.valueOf(weather.get("id"));
      }
    } else {
      // With no weather response, the source's start value is shown instead.
      text += (int) modelSource.startValue;
    }
    return text;
  }

  /**
   * Returns the weather condition id of the first entry, or 0 when no response is available.
   */
  public int getWeatherTypeID(ModelText model) {
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      JSONArray weatherArray = (JSONArray) root.get("weather");
      JSONObject weather = (JSONObject) weatherArray.get(0);
      return Integer.parseInt(String.valueOf(weather.get("id")));
    }
    return 0;
  }

  /**
   * parse the current temperature from the request and format it in the model's unit.
   */
  public String getWeatherCurrentTemperatureText(ModelText model) {
    // parsing local weather temperature data
    String text = "";
    final int width = model.getTextWidth();
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      JSONObject main = (JSONObject) root.get("main");
      double temp;
      // The JSON parser gives a Long for whole numbers and a Double otherwise, so both are read as
      // a double.
      if (main.get("temp") instanceof Long) {
        temp = ((long) (Long) main.get("temp"));
      } else {
        temp = (Double) main.get("temp");
      }
      String format = "%." + model.getPrecision() + "f";

      // The value is taken as Kelvin. Example with 300: Celsius is 300 - 273.15 = 26.85,
      // Fahrenheit is 9*300/5 - 459.67 = 80.33, Kelvin is 300. An unknown unit falls back to
      // Celsius.
      if (model.getUnit().equals("°C")) {
        text += addLeftPads(String.format(format, temp - 273.15), width);
      } else if (model.getUnit().equals("°F")) {
        text += addLeftPads(String.format(format, (9 * temp / 5 - 459.67)), width);
      } else if (model.getUnit().equals("°K")) {
        text += addLeftPads(String.format(format, temp), width);
      } else {
        text += addLeftPads(String.format(format, temp - 273.15), width);
      }
    } else {
      text += (int) modelSource.startValue;
    }
    return text;
  }

  /**
   * parse the humidity from the request.
   */
  public String getWeatherHumidityText(ModelText model) {
    String text = "";
    final int width = model.getTextWidth();
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      JSONObject main = (JSONObject) root.get("main");
      // Humidity is read as a whole number and padded to the model's text width.
      long humidity = (Long) main.get("humidity");
      text += addLeftPads(String.format("%d", humidity), width);
    } else {
      text += (int) modelSource.startValue;
    }
    return text;
  }

  /**
   * parse the city name from the request.
   */
  public String getWeatherCityNameText(ModelText model) {
    String text = "";
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      text += (String) root.get("name");

    } else {
      text += (int) modelSource.startValue;
    }
    return text;
  }

  /**
   * parse the weather last update time from the request and format it with the model's
   * display pattern.
   */
  public String getWeatherLastUpdateTimeText(ModelText model) {

    // parsing last update time data
    String text = "";
    JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast(),
        model.getLanguage());
    if (root != null) {
      // "dt" is in seconds and is multiplied by 1000 below to get milliseconds.
      long dt = (Long) root.get("dt"); // Last update time

      Locale locale;
      List<Locale> locales = model.getLocale();
      // Unlike refreshVisuals, which uses US, an empty locale list here falls back to ENGLISH.
      if (locales.size() == 0) {
        locale = Locale.ENGLISH;
      } else {
        locale = locales.get(0);
      }

      // The display type is used as the date pattern. "-u-ca-gregorian" is appended to the locale
      // tag to force the Gregorian calendar, e.g. "th-TH" becomes "th-TH-u-ca-gregorian".
      SimpleDateFormat format = new SimpleDateFormat(model.getDisplayType(),
          Locale.forLanguageTag(String.format("%s-u-ca-%s", locale.toLanguageTag(), "gregorian")));

      // The shared static calendar is set here and read at once; the same instance is used by
      // every part.
      CALENDAR.setTimeInMillis(dt * 1000L);
      text += format.format(CALENDAR.getTime());

    } else {
      text += (int) modelSource.startValue;
    }
    return text;
  }
}
