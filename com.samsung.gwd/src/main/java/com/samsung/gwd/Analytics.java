/*
 * Wraps a Google Analytics client in a singleton that tags every hit with one client id and an
 * OS-prefixed app version. Callers must call init() first, since getInstance() returns null until
 * then. initHit() then posts one app-view hit on a background thread, and its response sets the
 * volatile enabled flag. Until that flag is true, each set...Hit method drops its hit without
 * posting.
 */
package com.samsung.gwd;

import com.brsanthu.googleanalytics.AppViewHit;
import com.brsanthu.googleanalytics.EventHit;
import com.brsanthu.googleanalytics.ExceptionHit;
import com.brsanthu.googleanalytics.GoogleAnalytics;
import com.brsanthu.googleanalytics.GoogleAnalyticsConfig;
import com.brsanthu.googleanalytics.GoogleAnalyticsResponse;
import com.brsanthu.googleanalytics.ItemHit;
import com.brsanthu.googleanalytics.PageViewHit;

import java.util.UUID;

public class Analytics {
	private static Analytics instance;
	private GoogleAnalytics ga;
	String ANALYTICS_ID = "UA-XXXXXXXX-X";
	String APP_NAME = "GWD";
	String VERSION;
	GoogleAnalyticsConfig config;
	private volatile boolean enabled = false;
	public static String CLIENT_ID = null;
	/**
	 * CLIENT_ID may be assigned before init(); a null value or one shorter than 30 characters is
	 * replaced by a random UUID string, which is 36 characters long.
	 */
	static int MINIMUM_ID_LENGTH = 30;		// minimum length for valid CLIENT_ID
	
	class AnalyticsInitHit extends Thread {
		GoogleAnalytics ga;
		Analytics analytics;
		
		public AnalyticsInitHit(Analytics parent) {
			analytics = parent;
			ga = parent.getGA();
		}
		
		@Override
		public void run() {
			// A null posted-parameter map in the response turns tracking off; any non-null map
			// turns it on.
			GoogleAnalyticsResponse res = ga.post(new AppViewHit("MainView"));
			if(res.getPostedParms() == null) {
				analytics.setEnable(false);
			} else {
				analytics.setEnable(true);
			}
		}
		
	}
	
	private Analytics() {
		config = new GoogleAnalyticsConfig();
		
		if(BuildConfig.INSTANCE.proxyHost != null) {
			config.setProxyHost(BuildConfig.INSTANCE.proxyHost);
			config.setProxyPort(BuildConfig.INSTANCE.proxyPort);
		}
		
		String version = VersionControl.getBundleNumbericVersion();
		VERSION = new String();
		// Any OS name without "Windows" gets the MAC_ prefix, so a bundle version "1.2" becomes
		// "WIN_1.2" or "MAC_1.2".
		if(System.getProperty("os.name").contains("Windows")) {
			VERSION = "WIN_" + version;
		} else {
			VERSION = "MAC_" + version;
		}
		ga = new GoogleAnalytics(config, ANALYTICS_ID, APP_NAME, VERSION);
		
		if(CLIENT_ID == null) {
			CLIENT_ID = UUID.randomUUID().toString();
		} else if(CLIENT_ID.length() < MINIMUM_ID_LENGTH) {
			CLIENT_ID = UUID.randomUUID().toString();
		}
		ga.getDefaultRequest().clientId(CLIENT_ID);
	}
	
	public static void init() {
		// A second call keeps the first instance and its client id.
		if(instance != null)
			return;
		instance = new Analytics();
	}
	
	public static Analytics getInstance() {
		return instance;
	}
	
	public GoogleAnalytics getGA() {
		return ga;
	}
	
	public void setEnable(boolean enable) {
		enabled = enable;
	}
	
	public boolean isEnable() {
		return enabled;
	}
	
	public void initHit() {
		// Posts on a new thread, so enabled stays false until that thread finishes.
		if(instance == null)
			return;
		AnalyticsInitHit initAnalytics = new AnalyticsInitHit(instance);
		initAnalytics.start();
	}
	
	public void setViewHit(String name) {
		// Runs on the caller's thread, unlike the first hit.
		if(!enabled)
			return;
		ga.post(new AppViewHit(name));
	}
	
	public void setItemHit() {
		if(!enabled)
			return;
		ga.post(new ItemHit());
	}
	
	public void setExceptionHit(String exceptionDescription, Boolean fatal) {
		if(!enabled)
			return;
		ga.post(new ExceptionHit(exceptionDescription, fatal));
	}
	
	public void setEventHit(String eventCategory, String eventAction, String eventLabel) {
		if(!enabled)
			return;
		ga.post(new EventHit(eventCategory, eventAction, eventLabel, null));
	}
	
	public void setPageViewHit(String url, String name) {
		if(!enabled)
			return;
		ga.post(new PageViewHit(url, name));
	}
}
