/*
 * Maps calendar display names to tags through one fixed static table, searched linearly in either
 * direction. Each lookup returns the first exact match or null. Each calls equals on its argument,
 * so a null argument throws NullPointerException.
 */
package com.samsung.gwd;

public class CalendarInfo {
	public String calendarName;
	public String calendarTag;

	public CalendarInfo(String calendarName, String calendarTag) {
		this.calendarName = calendarName;
		this.calendarTag = calendarTag;
	}

	// Supported calendars: display name and calendar tag
	public static CalendarInfo[] calendarInfo = {
		new CalendarInfo("Gregorian", "gregorian"),
		new CalendarInfo("Chinese", "chinese"),
		new CalendarInfo("Coptic", "coptic"),
		new CalendarInfo("Ethiopic", "ethiopic"),
		new CalendarInfo("Hebrew", "hebrew"),
		new CalendarInfo("Indian/Hindu", "indian"),
		new CalendarInfo("Islamic", "islamic"),
		new CalendarInfo("Islamic (Tabular, Civil epoch)", "islamic-civil"),
		new CalendarInfo("Islamic (Umm al-Qura)", "islamic-umalqura"),
		new CalendarInfo("Persian/Iranian", "persian") 
		};

	public static String getCalendarName(CalendarInfo calendarInfo) {
		return calendarInfo.calendarName;
	}

	public static String getCalendarTag(CalendarInfo calendarInfo) {
		return calendarInfo.calendarTag;
	}

	/**
	 * Matching is exact and case-sensitive, e.g. "Islamic (Umm al-Qura)" gives "islamic-umalqura",
	 * while "islamic (umm al-qura)" gives null.
	 */
	public static String getTagByCalendarName(String calendarName) {
		for (int i = 0; i < calendarInfo.length; i++) {
			if (calendarName.equals(calendarInfo[i].calendarName)) {
				return calendarInfo[i].calendarTag;
			}
		}
		return null;
	}

	/**
	 * The reverse of getTagByCalendarName, e.g. "persian" gives "Persian/Iranian".
	 */
	public static String getCalendarNameByTag(String calendarTag) {
		for (int i = 0; i < calendarInfo.length; i++) {
			if (calendarTag.equals(calendarInfo[i].calendarTag)) {
				return calendarInfo[i].calendarName;
			}
		}
		return null;
	}

	/**
	 * Returns the shared table entry itself, so edits to its public fields show up in every later
	 * lookup.
	 */
	public static CalendarInfo getCalendarByTag(String calendarTag) {
		for (int i = 0; i < calendarInfo.length; i++) {
			if (calendarTag.equals(calendarInfo[i].calendarTag)) {
				return calendarInfo[i];
			}
		}
		return null;
	}

	/**
	 * Like getCalendarByTag, but it matches on the display name.
	 */
	public static CalendarInfo getCalendarByCalendarName(String calendarName) {
		for (int i = 0; i < calendarInfo.length; i++) {
			if (calendarName.equals(calendarInfo[i].calendarName)) {
				return calendarInfo[i];
			}
		}
		return null;
	}
}
