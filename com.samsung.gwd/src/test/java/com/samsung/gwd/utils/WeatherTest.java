/*
 * Runs Weather against a loopback HttpServer that always returns one fixed weather JSON body, but
 * with status 400 when a lat or lon value does not parse as a Java double or its sleep is
 * interrupted. setUp sets the gwd.weather.server property to that server and stores an activated
 * key; tearDown restores the locale, the property and both key preferences, then stops the server
 * and closes the window.
 */
package com.samsung.gwd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.Config;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The weather of a place, fetched from a loopback server that answers like the weather service: a
 * coordinate it cannot read is a 400, as is a refused key a 401.
 */
public class WeatherTest {

	private MainShellBasic shell;
	private HttpServer server;
	/**
	 * Written by a test, read on the server's handler thread, hence volatile.
	 */
	private volatile long delay;
	private Locale locale;

	@Before
	public void setUp() throws Exception {
		shell = ProgramWindow.open();
		locale = Locale.getDefault();
		// Port 0 lets the system pick a free port, read back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			byte[] body = "{\"main\":{\"temp\":290.5,\"humidity\":40},\"weather\":[{\"id\":800}],\"name\":\"Seoul\"}".getBytes(StandardCharsets.UTF_8);
			try {
				Thread.sleep(delay);
				// Double.parseDouble accepts only a dot as the decimal mark, so a coordinate
				// formatted as 37,5665 ends as a 400.
				for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
					if (pair.startsWith("lat=") || pair.startsWith("lon="))
						Double.parseDouble(pair.substring(4));
			} catch (NumberFormatException | InterruptedException e) {
				status = 400;
			}
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("gwd.weather.server", "http://127.0.0.1:" + server.getAddress().getPort());
		IPreferenceStore store = Config.INSTANCE.getPreferenceStore();
		store.setValue("apis.weather.key", "0123456789abcdef0123456789abcdef");
		store.setValue("apis.weather.key.activated", true);
	}

	@After
	public void tearDown() throws Exception {
		Locale.setDefault(locale);
		System.clearProperty("gwd.weather.server");
		Config.INSTANCE.getPreferenceStore().setToDefault("apis.weather.key.activated");
		Config.INSTANCE.getPreferenceStore().setToDefault("apis.weather.key");
		server.stop(0);
		ProgramWindow.close(shell);
	}

	@Test
	public void aDecimalCommaLocaleStillSendsReadableCoordinates() {
		// German formatting uses a decimal comma; getting 290.5 back means the server could still
		// parse both coordinates.
		Locale.setDefault(Locale.GERMANY);
		Map<String, Object> weather = Weather.INSTANCE.getCurrentWeather(37.5665, 126.978);
		assertEquals(Double.valueOf(290.5), weather.get("temp"));
		assertTrue(Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated"));
	}

	/** A timed-out request asks about the proxy (closed here) and leaves the key active. */
	@Test
	public void aTimeoutKeepsTheKeyActive() {
		// The handler sleeps one second past Weather.TIME_OUT_TIME, so the request is expected to
		// time out and give an empty map.
		delay = Weather.TIME_OUT_TIME + 1000;
		closePopups();
		assertTrue(Weather.INSTANCE.getCurrentWeather(37.5665, 126.978).isEmpty());
		assertTrue(Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated"));
	}

	/**
	 * Re-arms itself every 100 ms on the UI thread, closing any child shells of the window so a
	 * dialog cannot hold up the test, and stops once the window is disposed.
	 */
	private void closePopups() {
		shell.getDisplay().timerExec(100, () -> {
			if (shell.isDisposed())
				return;
			for (Shell popup : shell.getShells())
				popup.close();
			closePopups();
		});
	}
}
