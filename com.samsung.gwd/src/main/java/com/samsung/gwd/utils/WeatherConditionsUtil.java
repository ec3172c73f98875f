/*
 * Maps numeric weather condition ids to a group name, a description and an icon code, and loads
 * icon images for those codes. The table is filled once in the static initializer and is only read
 * afterwards through getWeatherCondition. Its keys are ints of the same kind as the weatherTypeId
 * that Weather.getCurrentWeather reads from a reply's weather array. A caller can look up a
 * condition by id and pass its iconNumber to getIconImage to get the image.
 */
package com.samsung.gwd.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class WeatherConditionsUtil {
	/**
	 * Keys are the condition ids and values are immutable-by-convention WeatherCondition records.
	 * Lookups for ids missing from the table, such as 203 or any 4xx value, return null.
	 */
	private static Map<Integer, WeatherCondition> weatherConditionMap = new HashMap<>();
	static {
		// Entries are grouped by hundreds, with all 2xx under Thunderstorm, 3xx under Drizzle, 5xx
		// under Rain and 6xx under Snow. Within each of these groups every entry shares one icon
		// code.
		weatherConditionMap.put(200, new WeatherCondition(200, "Thunderstorm", "Thunderstorm with light rain", "11d"));
		weatherConditionMap.put(201, new WeatherCondition(201, "Thunderstorm", "thunderstorm with rain", "11d"));
		weatherConditionMap.put(202, new WeatherCondition(202, "Thunderstorm", "thunderstorm with heavy rain", "11d"));
		weatherConditionMap.put(210, new WeatherCondition(210, "Thunderstorm", "light thunderstorm", "11d"));
		weatherConditionMap.put(211, new WeatherCondition(211, "Thunderstorm", "thunderstorm", "11d"));
		weatherConditionMap.put(212, new WeatherCondition(212, "Thunderstorm", "heavy thunderstorm", "11d"));
		weatherConditionMap.put(221, new WeatherCondition(221, "Thunderstorm", "ragged thunderstorm", "11d"));
		weatherConditionMap.put(230, new WeatherCondition(230, "Thunderstorm", "thunderstorm with light drizzle", "11d"));
		weatherConditionMap.put(231, new WeatherCondition(231, "Thunderstorm", "thunderstorm with drizzle", "11d"));
		weatherConditionMap.put(232, new WeatherCondition(232, "Thunderstorm", "thunderstorm with heavy drizzle", "11d"));

		weatherConditionMap.put(300, new WeatherCondition(300, "Drizzle", "light intensity drizzle", "09d"));
		weatherConditionMap.put(301, new WeatherCondition(301, "Drizzle", "drizzle", "09d"));
		weatherConditionMap.put(302, new WeatherCondition(302, "Drizzle", "heavy intensity drizzle", "09d"));
		weatherConditionMap.put(310, new WeatherCondition(310, "Drizzle", "light intensity drizzle rain", "09d"));
		weatherConditionMap.put(311, new WeatherCondition(311, "Drizzle", "drizzle rain", "09d"));
		weatherConditionMap.put(312, new WeatherCondition(312, "Drizzle", "heavy intensity drizzle rain", "09d"));
		weatherConditionMap.put(313, new WeatherCondition(313, "Drizzle", "shower rain and drizzle", "09d"));
		weatherConditionMap.put(314, new WeatherCondition(314, "Drizzle", "heavy shower rain and drizzle", "09d"));
		weatherConditionMap.put(321, new WeatherCondition(321, "Drizzle", "shower drizzle", "09d"));

		weatherConditionMap.put(500, new WeatherCondition(500, "Rain", "light rain", "10d"));
		weatherConditionMap.put(501, new WeatherCondition(501, "Rain", "moderate rain", "10d"));
		weatherConditionMap.put(502, new WeatherCondition(502, "Rain", "heavy intensity rain", "10d"));
		weatherConditionMap.put(503, new WeatherCondition(503, "Rain", "very heavy rain", "10d"));
		weatherConditionMap.put(504, new WeatherCondition(504, "Rain", "extreme rain", "10d"));
		weatherConditionMap.put(511, new WeatherCondition(511, "Rain", "freezing rain", "10d"));
		weatherConditionMap.put(520, new WeatherCondition(520, "Rain", "light intensity shower rain", "10d"));
		weatherConditionMap.put(521, new WeatherCondition(521, "Rain", "shower rain", "10d"));
		weatherConditionMap.put(522, new WeatherCondition(522, "Rain", "heavy intensity shower rain", "10d"));
		weatherConditionMap.put(531, new WeatherCondition(531, "Rain", "ragged shower rain", "10d"));

		weatherConditionMap.put(600, new WeatherCondition(600, "Snow", "light snow", "13d"));
		weatherConditionMap.put(601, new WeatherCondition(601, "Snow", "snow", "13d"));
		weatherConditionMap.put(602, new WeatherCondition(602, "Snow", "heavy snow", "13d"));
		weatherConditionMap.put(611, new WeatherCondition(611, "Snow", "sleet", "13d"));
		weatherConditionMap.put(612, new WeatherCondition(612, "Snow", "shower sleet", "13d"));
		weatherConditionMap.put(615, new WeatherCondition(615, "Snow", "light rain and snow snow", "13d"));
		weatherConditionMap.put(616, new WeatherCondition(616, "Snow", "rain and snow", "13d"));
		weatherConditionMap.put(620, new WeatherCondition(620, "Snow", "light shower snow", "13d"));
		weatherConditionMap.put(621, new WeatherCondition(621, "Snow", "shower snow", "13d"));
		weatherConditionMap.put(622, new WeatherCondition(622, "Snow", "heavy shower snow", "13d"));

		// In the 7xx block each id has its own main group name, yet all of them share a single
		// icon code.
		weatherConditionMap.put(701, new WeatherCondition(701, "Mist", "mist", "50d"));
		weatherConditionMap.put(711, new WeatherCondition(711, "Smoke", "smoke", "50d"));
		weatherConditionMap.put(721, new WeatherCondition(721, "Haze", "haze", "50d"));
		weatherConditionMap.put(731, new WeatherCondition(731, "Dust", "sand, dust whirls", "50d"));
		weatherConditionMap.put(741, new WeatherCondition(741, "Fog", "fog", "50d"));
		weatherConditionMap.put(751, new WeatherCondition(751, "Sand", "sand", "50d"));
		weatherConditionMap.put(761, new WeatherCondition(761, "Dust", "dust", "50d"));
		weatherConditionMap.put(762, new WeatherCondition(762, "Ash", "volcanic ash", "50d"));
		weatherConditionMap.put(771, new WeatherCondition(771, "Squall", "squalls", "50d"));
		weatherConditionMap.put(781, new WeatherCondition(781, "Tornado", "tornado", "50d"));

		// Here 800 through 803 each get a distinct icon code, while 804 reuses the code of 803.
		weatherConditionMap.put(800, new WeatherCondition(800, "Clear", "clear sky", "01d"));
		weatherConditionMap.put(801, new WeatherCondition(801, "Clouds", "few clouds", "02d"));
		weatherConditionMap.put(802, new WeatherCondition(802, "Clouds", "scattered clouds", "03d"));
		weatherConditionMap.put(803, new WeatherCondition(803, "Clouds", "broken clouds", "04d"));
		weatherConditionMap.put(804, new WeatherCondition(804, "Clouds", "overcast clouds", "04d"));
	}
	
	/**
	 * This is a plain map lookup with autoboxing of the int key. Callers must handle a null result
	 * for unknown ids.
	 */
	public static WeatherCondition getWeatherCondition(int weatherConditionId) {
		return weatherConditionMap.get(weatherConditionId);
	}

	public static Image getIconImage(String iconNumber) {
		// For example, "10d" becomes "weather/10d.png", and a null argument becomes
		// "weather/null.png" through string concatenation.
		final String iconPath = "weather/" + iconNumber + ".png";
		// The image is loaded through RM.getPluginImage using the relative path built above.
		return RM.getPluginImage(iconPath);
	}

	/**
	 * A static nested class, so instances need no enclosing object. Its fields are public and
	 * assigned once by the constructor.
	 */
	public static class WeatherCondition {
		public WeatherCondition(int id, String main, String description, String iconNumber) {
			this.id = id;
			this.main = main;
			this.description = description;
			this.iconNumber = iconNumber;
		}

		/**
		 * The same id that serves as this record's key in weatherConditionMap.
		 */
		public int id;

		public String main;

		public String description;

		/**
		 * Icon code that getIconImage turns into an image path.
		 */
		public String iconNumber;
	}
}
