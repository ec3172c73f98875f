/*
 * Holds the simulated state of a watch: a local calendar with a UTC twin, battery and sensor
 * values, health counters, and weather. Time is expressed as a frame count since midnight at
 * FRAME_RATE frames per second. Every calendar setter recomputes calendarUtc by subtracting
 * offset, which is captured only when the calendar is created or reset. Weather is filled from
 * preferences and the Weather service, and the moon phase comes from MoonPhaseDb.
 */
package com.samsung.gwd.source;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.utils.MoonPhaseDb;
import com.samsung.gwd.utils.Weather;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class Data
{
	public static final int FRAME_RATE = 15;
	/**
	 * 86,400 seconds in a day; the largest frame value is 86,400 × 15 − 1 = 1,295,999.
	 */
	public static final int MAX_SECONDS = 24 * 60 * 60;
	public static final String TIME_CHANGED = "time.changed";
	public static final String MODE_CHANGED = "mode.changed";

	private static final String DEFAULT_CITY_NAME = "Your City";
	private static final String DEFAULT_LAST_UPDATED_TIME = "0 min ago";

	protected Calendar calendar;
	protected Calendar calendarUtc;
	/**
	 * Milliseconds east of UTC: the raw offset, plus the DST savings if daylight time was in
	 * effect at capture. Date setters do not refresh it, so calendarUtc keeps the same shift even
	 * across a DST boundary.
	 */
	protected int offset;

	private int battery = 0;
	private int pedometer = 0;
	private int floor = 0;
	private int charging = 0;
	private int batteryLevel = 0;
	private int gyroX = 0;
	private int gyroY = 0;
	private int gyroXY = 0;
	private int hour12h24h = 0;
	private boolean showSystemIcon;

	private int unitKmMi = 0;
	private int steps = 0;
	private double distance = 0f;
	private int heartRate = 0;
	private int calorie = 0;
	private double speed = 0f;

	private int mStepGoal = 0;
	private int mWaterIntake = 0;
	private int mCaffeineIntake = 0;

	private double temperature = 0.0; // Celsius
	/**
	 * 200 is the fallback weather id used whenever no weather data is available.
	 */
	private int weatherTypeId = 200;
	private int humidityPercent = 0;
	private String lastUpdatedTime = DEFAULT_LAST_UPDATED_TIME;
	private String city = DEFAULT_CITY_NAME;

	/**
	 * Sets the time of day to midnight today, but the milliseconds keep their current value. In a
	 * zone at UTC+9 without DST, offset is 32,400,000 ms and calendarUtc reads 15:00 on the
	 * previous day.
	 */
	public Data()
	{
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		TimeZone tz = calendar.getTimeZone();
		offset = tz.getRawOffset();
		if (tz.inDaylightTime(calendar.getTime()))
			offset += tz.getDSTSavings();
		calendarUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	public void resetAllData()
	{
		resetWatchData();
		resetHealthData();
		resetWeatherData();
	}

	/**
	 * Unlike the constructor, this keeps the current wall-clock time instead of midnight.
	 */
	public void resetWatchData()
	{
		calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		offset = tz.getRawOffset();
		if (tz.inDaylightTime(calendar.getTime()))
			offset += tz.getDSTSavings();
		calendarUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);

		gyroX = 0;
		gyroXY = 0;
		gyroY = 0;
		batteryLevel = 0;
		hour12h24h = 0;
		battery = 0;
		showSystemIcon = false;
	}

	/**
	 * Also clears the charging flag, even though that belongs to the battery.
	 */
	public void resetHealthData()
	{
		pedometer = 0;
		floor = 0;
		charging = 0;

		unitKmMi = 0;
		steps = 0;
		distance = 0f;
		heartRate = 0;
		calorie = 0;
		speed = 0f;

		mStepGoal = 0;
		mWaterIntake = 0;
		mCaffeineIntake = 0;
	}

	/**
	 * Does nothing unless the weather key preference is activated. With latitude 0, longitude 0
	 * and an empty city, it restores the defaults. A null result from the service leaves the
	 * previous values untouched.
	 */
	public void resetWeatherData()
	{
		if (Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated"))
		{
			double lat = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude");
			double lon = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude");
			String city = Config.INSTANCE.getPreferenceStore().getString("apis.current.city");

			Application.LOGGER.debug("Current Location (lat, lon) -> (" + lat + ", " + lon + "); city: \"" + city + "\"");
			if (lat == 0 && lon == 0 && city.equals(""))
			{
				temperature = 0.0;
				humidityPercent = 0;
				weatherTypeId = 200;

				this.city = DEFAULT_CITY_NAME;
				lastUpdatedTime = DEFAULT_LAST_UPDATED_TIME;
			}
			else
			{
				Map<String, Object> weatherInfo = Weather.INSTANCE.getCurrentWeather(lat, lon);

				if (weatherInfo != null)
				{
					if (weatherInfo.containsKey("temp"))
						this.temperature = ((Double) weatherInfo.get("temp")).doubleValue();
					else
						this.temperature = 0.0;
					if (weatherInfo.containsKey("humidity"))
						this.humidityPercent = ((Integer) weatherInfo.get("humidity")).intValue();
					else
						this.humidityPercent = 0;
					if (weatherInfo.containsKey("weatherTypeId"))
						this.weatherTypeId = ((Integer) weatherInfo.get("weatherTypeId")).intValue();
					else
						this.weatherTypeId = 200;

					// The service temperature is treated as Kelvin, so 293.15 becomes 20.0 °C. A
					// value of exactly 0.0 means "missing" and is left unconverted.
					if (temperature != 0.0)
						this.temperature -= 273.15;
					this.city = city;
					lastUpdatedTime = DEFAULT_LAST_UPDATED_TIME;
				}
			}
		}
	}

	public Calendar getCalendar()
	{
		return calendar;
	}

	public Calendar getCalendarUTC()
	{
		return calendarUtc;
	}

	/**
	 * Counts frames since midnight; the literal 15 equals FRAME_RATE. For 01:02:03.500 this is
	 * 3723 × 15 + 7 = 55,852.
	 */
	public int getTime()
	{
		return ((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND)) * 15 + getFrame();
	}

	/**
	 * Uses integer division, so 500 ms gives 7500 / 1000 = 7.
	 */
	public int getFrame() // 0 ~ (FRAME_RATE - 1)
	{
		return (calendar.get(Calendar.MILLISECOND) * FRAME_RATE / 1000);
	}

	public int getBattery()
	{
		return battery;
	}

	/**
	 * Maps the percentage to five levels: up to 1 is 0, 2–5 is 1, 6–15 is 2, 16–95 is 3, and above
	 * 95 is 4. Negative values fall into level 0.
	 */
	public void setBattery(int percent)
	{
		battery = percent;

		// Battery Level
		if (percent <= 1)
			batteryLevel = 0;
		else if (percent <= 5)
			batteryLevel = 1;
		else if (percent <= 15)
			batteryLevel = 2;
		else if (percent <= 95)
			batteryLevel = 3;
		else
			batteryLevel = 4;
	}

	public int getBatteryLevel()
	{
		return batteryLevel;
	}

	/**
	 * Sets the percentage to each level's upper bound. A level outside 0–4 is still stored, but
	 * the percentage is left unchanged.
	 */
	public void setBatteryLevel(int level)
	{
		batteryLevel = level;

		// Battery Percent
		if (level == 0)
			battery = 1;
		else if (level == 1)
			battery = 5;
		else if (level == 2)
			battery = 15;
		else if (level == 3)
			battery = 95;
		else if (level == 4)
			battery = 100;
	}

	public int getBatteryCharging()
	{
		return charging;
	}

	public void setBatteryCharging(int charging)
	{
		this.charging = charging;
	}

	public int getPedometer()
	{
		return pedometer;
	}

	public void setPedometer(int step)
	{
		pedometer = step;
	}

	public int getFloor()
	{
		return floor;
	}

	public void setFloor(int floor)
	{
		this.floor = floor;
	}

	/**
	 * Decodes frames into time fields. For 55,852 this gives 1 h, 2 min, 3 s and (7 × 1000 / 15) +
	 * 1 = 467 ms. The +1 makes getFrame round-trip: 467 × 15 / 1000 gives 7, while 466 would give
	 * 6. Values of 24 hours or more roll into the next day through Calendar's default lenient
	 * mode.
	 */
	public void setTime(int time)
	{
		calendar.set(Calendar.HOUR_OF_DAY, time / (FRAME_RATE * 60 * 60));
		calendar.set(Calendar.MINUTE, (time / (FRAME_RATE * 60)) % 60);
		calendar.set(Calendar.SECOND, (time / FRAME_RATE) % 60);
		calendar.set(Calendar.MILLISECOND, (time % FRAME_RATE) * 1000 / FRAME_RATE + 1);
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	/**
	 * Zeroes the milliseconds, so getFrame returns 0 afterwards.
	 */
	public void setTime(int hour, int minute, int second)
	{
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	public void setYear(int year)
	{
		calendar.set(Calendar.YEAR, year);
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	/**
	 * Follows Calendar's zero-based months, where 0 is January.
	 */
	public void setMonth(int month)
	{
		calendar.set(Calendar.MONTH, month);
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	public void setDay(int day)
	{
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
	}

	public int getHour12h24h()
	{
		return hour12h24h;
	}

	public void set12h24h(int mode)
	{
		hour12h24h = mode;
	}

	public int getGyroX()
	{
		return gyroX;
	}

	public void setGyroX(int gX)
	{
		gyroX = gX;
	}

	public int getGyroY()
	{
		return gyroY;
	}

	public void setGyroY(int gY)
	{
		gyroY = gY;
	}

	public int getGyroXY()
	{
		return gyroXY;
	}

	public void setGyroXY(int gXY)
	{
		gyroXY = gXY;
	}

	public boolean isShowSystemIcon()
	{
		return showSystemIcon;
	}

	public void setShowSystemIcon(boolean isShowSystemIcon)
	{
		this.showSystemIcon = isShowSystemIcon;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getUnitKmMi()
	{
		return unitKmMi;
	}

	public void setUnitKmMi(int unitKmMi)
	{
		this.unitKmMi = unitKmMi;
	}

	public int getSteps()
	{
		return steps;
	}

	public void setSteps(int steps)
	{
		this.steps = steps;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public int getHeartRate()
	{
		return heartRate;
	}

	public void setHeartRate(int heartRate)
	{
		this.heartRate = heartRate;
	}

	public int getCalorie()
	{
		return calorie;
	}

	public void setCalorie(int calorie)
	{
		this.calorie = calorie;
	}

	public double getSpeed()
	{
		return speed;
	}

	public void setSpeed(double speed)
	{
		this.speed = speed;
	}

	public int getStepGoal()
	{
		return mStepGoal;
	}

	public void setStepGoal(int stepGoal)
	{
		this.mStepGoal = stepGoal;
	}

	public int getWaterIntake()
	{
		return mWaterIntake;
	}

	public void setWaterIntake(int waterIntake)
	{
		this.mWaterIntake = waterIntake;
	}

	public int getCaffeineIntake()
	{
		return mCaffeineIntake;
	}

	public void setCaffeineIntake(int caffeineIntake)
	{
		this.mCaffeineIntake = caffeineIntake;
	}

	public double getTemperature()
	{
		return this.temperature;
	}

	public void setTemperature(double temperature)
	{
		this.temperature = temperature;
	}

	public int getWeatherTypeId()
	{
		return this.weatherTypeId;
	}

	public void setWeatherTypeId(int weatherTypeId)
	{
		this.weatherTypeId = weatherTypeId;
	}

	public int getHumidityPercent()
	{
		return this.humidityPercent;
	}

	public void setHumidityPercent(int humidityPercent)
	{
		this.humidityPercent = humidityPercent;
	}

	public String getLastUpdatedTime()
	{
		return this.lastUpdatedTime;
	}

	public void setLastUpdatedTime(String lastUpdatedTime)
	{
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public String getCity()
	{
		return this.city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	/**
	 * Looks up the phase by epoch seconds taken from the local calendar. If the database query
	 * throws SQLException, it returns 0.0.
	 */
	public double getMoonPhasePosition()
	{
		double mp = 0.0;
		try
		{
			mp = MoonPhaseDb.INSTANCE.getPosition(getCalendar().getTimeInMillis() / 1000);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return mp;
	}
}
