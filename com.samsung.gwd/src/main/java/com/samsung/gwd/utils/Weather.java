/*
 * Fetches weather JSON for coordinate pairs from an HTTP weather API, caches it, and keeps a short
 * list of user-named locations. Callers register a query with addItem and then read it with
 * getWeather. getWeather finds the entry through findItem and refetches through getWeatherInternal
 * when nothing is cached or the cache is older than the "apis.auto.refresh" preference in minutes.
 * getWeatherInternal builds the request from preferences and system properties, can route it
 * through the configured HTTP proxy, parses the body with processResponse and stamps the fetch
 * time. Network-style failures prompt the user to set a proxy, while other I/O failures switch off
 * "apis.weather.key.activated". getCurrentWeather skips the cache and reduces a one-off reply to
 * temperature, humidity and condition id.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.ProxySettingPopup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Weather {
	public static final Weather INSTANCE = new Weather();

	public static final int CUSTOM_LOCATION_COUNT_MAX = 10;
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout of each request.
	 */
	public static final int TIME_OUT_TIME = 3000;

	/**
	 * Cache entries are keyed by latitude, longitude, current/forecast flag and language (see
	 * findItem), and entries are only ever added.
	 */
	List<WeatherItem> items = new ArrayList<Weather.WeatherItem>();
	List<CustomLocation> locations = new ArrayList<CustomLocation>();

	/**
	 * A timestamp of 0 marks an entry as never fetched or forced stale, and json stays null until
	 * a response parses.
	 */
	private class WeatherItem {
		long timestamp;
		double latitude;
		double longitude;
		boolean isCurrent; // current weather or forecast
		String language;
		JSONObject json;
	}

	public class CustomLocation {
		public String name;
		public double latitude;
		public double longitude;

		public CustomLocation(String name, double latitude, double longitude) {
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public void addCustomLocation(String name, double latitude, double longitude) {
		boolean found = false;
		Iterator<CustomLocation> iterator = locations.iterator();
		while (iterator.hasNext()) {
			CustomLocation location = iterator.next();
			// An entry counts as existing if both coordinates are exactly equal, or if its name is
			// equal.
			if (location.latitude == latitude && location.longitude == longitude || location.name.equals(name)) {
				found = true;
				break;
			}
		}
		// This cap check runs whether or not a match was found, so at the limit the entry at index
		// 0 is dropped even when nothing new is added.
		if (locations.size() >= CUSTOM_LOCATION_COUNT_MAX)
			locations.remove(0);
		if (!found)
			locations.add(new CustomLocation(name, latitude, longitude));
	}

	public List<CustomLocation> getCustomLocations() {
		return locations;
	}

	public void addItem(double latitude, double longitude, int forecast, String language) {
		// The exact point (0, 0) is rejected here, and getWeather and getCurrentWeather return
		// null for it as well.
		if (latitude == 0 && longitude == 0) {
			return;
		}

		// Forecast 0 means current weather and any other value means a forecast. All forecast
		// offsets for one place and language therefore share one cached item.
		WeatherItem weatherItem = findItem(latitude, longitude, (forecast == 0) ? true : false, language);
		if (weatherItem == null) {
			weatherItem = new WeatherItem();
			weatherItem.timestamp = 0;
			weatherItem.latitude = latitude;
			weatherItem.longitude = longitude;
			weatherItem.isCurrent = (forecast == 0) ? true : false;
			weatherItem.language = language;
			items.add(weatherItem);
		}
	}

	private WeatherItem findItem(double latitude, double longitude, boolean isCurrent, String language) {
		for (WeatherItem item : items) {
			// Coordinates are compared with exact double equality, and a null language matches
			// only a null stored language.
			if (item.latitude == latitude && item.longitude == longitude && item.isCurrent == isCurrent
					&& (language == null ? item.language == null : language.equals(item.language))) {
				return item;
			}
		}
		return null;
	}

	public void forceUpdate() {
		Application.LOGGER.debug("Weather data force update enabled");
		// A zero stamp makes the elapsed time exceed any refresh interval, so each entry is
		// refetched on its next getWeather. The old json is still served if that fetch fails.
		for (WeatherItem item : items) {
			item.timestamp = 0;
		}
	}

	/** 
	 * get weather
	 * @param latitude
	 * @param longitude
	 * @param forecast It can have a value of 0 or more which is a multiple of 3.
	 * If forecast is zero, then the current weather is returned. Otherwise the weather forecast is returned with 3 hours intervals.
	 * @return weather json object
	 */
	public JSONObject getWeather(double latitude, double longitude, int forecast) {
		return getWeather(latitude, longitude, forecast, null);
	}

	public JSONObject getWeather(double latitude, double longitude, int forecast, String language) {
		if (latitude == 0 && longitude == 0) {
			return null;
		}

		final int apiRefreshTime = Config.INSTANCE.getPreferenceStore().getInt("apis.auto.refresh");
		// Returns null unless addItem registered the same key before, so addItem must be called
		// first.
		WeatherItem weatherItem = findItem(latitude, longitude, (forecast == 0) ? true : false, language);
		if (weatherItem == null) {
			return null;
		}

		// For example, with a refresh of 10 the entry is refetched once more than 600 whole
		// seconds have passed since the last stamp.
		if (weatherItem.json == null
				|| ((Calendar.getInstance().getTimeInMillis() - weatherItem.timestamp) / 1000) > apiRefreshTime * 60) {
			getWeatherInternal(weatherItem);
		}

		if (weatherItem.json != null && forecast != 0) {
			JSONArray list = (JSONArray) weatherItem.json.get("list");
			JSONObject itemObj;
			// Entries are three hours apart, so forecast 9 selects index 3. If the list holds only
			// 3 entries, the last entry is used instead.
			if (list.size() <= forecast / 3) {
				itemObj = (JSONObject) list.get(list.size() - 1);
			} else {
				itemObj = (JSONObject) list.get(forecast / 3);
			}

			if(itemObj.get("name") == null) {
				// Forecast entries carry no name; take the city name instead.
				JSONObject objCity = (JSONObject)weatherItem.json.get("city");
				if(objCity.get("name") != null) {
					// This writes into the cached JSON, so later reads of the same entry already
					// carry the name.
					itemObj.put("name", objCity.get("name"));
				} else {
					itemObj.put("name", "");
				}
			}
			return itemObj;
		}

		return weatherItem.json;
	}

	private void getWeatherInternal(WeatherItem item) {
		if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
			return;
		}

		URL requestUrl;
		HttpURLConnection con = null;
		BufferedReader reader = null;
		try {
			String url;
			if (item.isCurrent == true) {
				// Locale.ROOT keeps a dot in %f, so 37.5 becomes 37.500000 whatever the default
				// locale is. The host can be replaced with the gwd.weather.server system property.
				url = String.format(Locale.ROOT, System.getProperty("gwd.weather.server", "https://api.openweathermap.org") + "/data/2.5/weather?lat=%f&lon=%f&APPID=%s", item.latitude,
						item.longitude, Config.INSTANCE.getPreferenceStore().getString("apis.weather.key"));
			} else {
				url = String.format(Locale.ROOT, System.getProperty("gwd.weather.server", "https://api.openweathermap.org") + "/data/2.5/forecast?lat=%f&lon=%f&APPID=%s", item.latitude,
						item.longitude, Config.INSTANCE.getPreferenceStore().getString("apis.weather.key"));
			}

			if (item.language != null) {
				url += "&lang=" + item.language;
			}

			requestUrl = new URL(url);
			if (Config.INSTANCE.isEnabledProxy()) {
				SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(),
						Integer.parseInt(Config.INSTANCE.getProxyPort()));
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpURLConnection) requestUrl.openConnection(mProxy);
			} else {
				con = (HttpURLConnection) requestUrl.openConnection();
			}
			// The API key is masked in the log
			Application.LOGGER.info("Request : " + url.replaceAll("APPID=[^&]*", "APPID=***"));

			// Both timeouts are set before getInputStream, which is where the connection is made
			// and the body is read.
			con.setConnectTimeout(TIME_OUT_TIME);
			con.setReadTimeout(TIME_OUT_TIME);
			InputStream in = con.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			String jsonInfo = "";
			while ((line = reader.readLine()) != null) {
				Application.LOGGER.info(String.format("%s\n", line));
				// Lines are joined without separators, which JSON parsing does not need.
				jsonInfo += line;
			}

			JSONObject json = processResponse(jsonInfo);
			// This return inside try still runs finally, but it skips the timestamp update, so the
			// next call retries.
			if (json == null) {
				return;
			}
			item.json = json;
		} catch (IOException e) {
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));

			// Timeouts are recognized by exception type and other network failures by message
			// text. Either case leads to the proxy prompts.
			if (e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out") 
					|| e.getMessage().contains("Connection reset") || e instanceof SocketTimeoutException) {
				MessagePopup.openWarning(Application.getMainShell(), PropertyManager.getString("proxy_check_warning", e.getMessage()));
				int msgbox = MessagePopup.open(Application.getMainShell(), SWT.YES | SWT.ABORT, C.str.NOTICE,
						PropertyManager.getString("request_setting_proxy_message"));
				switch (msgbox) {
				case SWT.YES:
					ProxySettingPopup.open(com.samsung.gwd.Application.getMainShell());
					MessagePopup.open(Application.getMainShell(), SWT.OK, C.str.NOTICE, PropertyManager.getString("request_activate_api_retry_message"));
					break;
				default:
					break;
				}
				// Returning without a stamp lets the next getWeather retry at once.
				return;
			} else {
				// Any other I/O error switches the key off and then falls through to stamp the
				// time, so later calls stop at the activation check until the key is re-enabled.
				Config.INSTANCE.getPreferenceStore().setValue("apis.weather.key.activated", false);
				e.printStackTrace();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Application.LOGGER.error(String.format("Error : %s", e.getMessage()));
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		item.timestamp = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Returns null for text that is not JSON. A valid root that is not an object, such as an
	 * array, fails at the cast instead.
	 */
	private JSONObject processResponse(String jsonInfo) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
		} catch (ParseException e) {
			Application.LOGGER.info(e.getMessage());
			e.printStackTrace();
		}

		return jsonObject;
	}

	public Map<String, Object> getCurrentWeather(double latitude, double longitude) {
		if (latitude == 0 && longitude == 0) {
			return null;
		}

		// This is a throwaway item that is never added to items, so nothing is cached and language
		// stays null.
		WeatherItem item = new WeatherItem();
		item.isCurrent = true;
		item.latitude = latitude;
		item.longitude = longitude;
		getWeatherInternal(item);

		Map<String, Object> map = new HashMap<>();
		// An empty map means the fetch failed, and null is kept for the (0, 0) case.
		if (item.json == null) {
			return map;
		}

		JSONObject main = (JSONObject) item.json.get("main");
		double temp = 0;
		// The json-simple parser yields Long for whole numbers and Double otherwise. A whole
		// temperature goes through intValue and is widened back to double.
		if (main.get("temp") instanceof Long) {
			temp = ((Long) main.get("temp")).intValue();
		} else {
			temp = (double) main.get("temp");
		}
		map.put("temp", temp);
		map.put("humidity", ((Long) main.get("humidity")).intValue());

		JSONArray array = (JSONArray) item.json.get("weather");
		// Only the first entry of the weather array is reported.
		JSONObject weather = (JSONObject) array.get(0);
		map.put("weatherTypeId", ((Long) weather.get("id")).intValue());

		return map;
	}
}
