package com.samsung.gwd.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class PropertyManager {

	/**
	 * Loaded once for the default locale when the class initialises; setLocale replaces the bundle
	 * for all later calls.
	 */
	private static final String STRING_PROPERTY_FILE = "com.samsung.gwd.resource.string.string";

	private static ResourceBundle stringBundle = ResourceBundle
			.getBundle(STRING_PROPERTY_FILE);

	/**
	 * Get a string from the properties file
	 * 
	 * @param key Key for the string
	 * @return String from properties file
	 */
	public static String getString(String key) {
		// ResourceBundle throws MissingResourceException for an unknown key; there is no fallback.
		return stringBundle.getString(key);
	}
	
	/**
	 * Get a string from the properties file
	 * 
	 * With placeholder values, similar to printf();
	 * 
	 * @param key Key for the string
	 * @param objects e.g. "Test {0} {1}" {42, "hello"} becomes "Test 42 hello"
	 * @return String from properties file
	 */
	public static String getString(String key, Object... objects) {
		String pattern = getString(key);		
		// The numbers in {0}, {1} are indexes into objects.
		return MessageFormat.format(pattern, objects);
	}
	
	/**
	 * Set the properties file locale
	 * @param locale to use
	 */
	public static void setLocale(Locale locale) {
		stringBundle = ResourceBundle
				.getBundle(STRING_PROPERTY_FILE, locale);	    
	}
}
