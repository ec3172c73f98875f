/*
 * Shows an embedded HERE Maps page in an SWT browser so the user can pick a point, then looks up a
 * city name for that point from a weather web service. createDialogArea builds the page, whose
 * JavaScript keeps the last tapped position in the global markersArray. The OK handler reads that
 * array back through Browser.evaluate, stores it in the latitude and longitude fields, runs the
 * registered handler and closes the dialog. getCity only returns a name after OK has stored a
 * non-zero point, so callers use it from the OK handler or after the dialog closes.
 */
package com.samsung.gwd.ui.dialog.googlemap;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.ProxySettingPopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Locale;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GoogleMapDialog extends Dialog {

	/**
	 * Set in createDialogArea; the OK handler reads the page's JavaScript state through it.
	 */
	Browser browser;
	/**
	 * Stay 0 until the OK handler copies the tapped point in; getCity reads both at 0 as no
	 * location chosen.
	 */
	double latitude;
	double longitude;

	//NOTE: When the map server is changed add the account information well. 
	String appId = "YOUR_APP_ID";
	String appCode = "YOUR_APP_CODE";

	/**
	 * Optional callback run by OK after the coordinates are stored, so it can call getLatitude,
	 * getLongitude or getCity; null means OK only closes.
	 */
	AbstractHandler handler;

	public GoogleMapDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);

		Composite dialogArea = getDialogArea();

		//A Browser create
		browser = new Browser(dialogArea, SWT.NONE);
		browser.setJavascriptEnabled(true);
		// Starts 10 pixels above and left of the area and is 20 pixels larger, so the page runs 10
		// pixels past every edge and the browser's edges fall outside the visible area.
		browser.setBounds(-10, -10, dialogArea.getSize().x + 20, dialogArea.getSize().y + 20);

		//A transient html create
		UI.getInstance().getDisplay().syncExec(new Runnable() { 
			@Override
			public void run() {
				browser.setText("<html><body>" +
						"<P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P>" +
						"<CENTER>" +
						"Loading ..." + 
						"</CENTER></body></html>");
			}
		});

		browser.addProgressListener(new ProgressListener() {
			@Override
			public void completed(ProgressEvent event) {
				Application.LOGGER.info("[Map] Map Loading: Compelete");
			}

			@Override
			public void changed(ProgressEvent event) {
				Application.LOGGER.info("[Map] Map Changed");
			}
		});

		//latest region data loaded
		double latitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude");
		double longitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude");

		//Constructor of a new HERE Maps JavaScript API object synchronously.
		String mapServer = System.getProperty("gwd.map.server", "https://js.api.here.com");
		// The marker is created at fixed coordinates and moved to the saved location unless both
		// saved values are 0. Each tap empties markersArray and pushes lat then lng, so it holds
		// either 0 or exactly 2 numbers, and OK reads them as indexes 0 and 1.
		String hereMap = new StringBuilder()
				.append("<html> "
						+ "<head>"
						+ "<meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width\" />"
						+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + mapServer + "/v3/3.0/mapsjs-ui.css?dp-version=1542186754\" />"
						+ "<script type=\"text/javascript\" src=\"" + mapServer + "/v3/3.0/mapsjs-core.js\"></script>"
						+ "<script type=\"text/javascript\" src=\"" + mapServer + "/v3/3.0/mapsjs-service.js\"></script>"
						+ "<script type=\"text/javascript\" src=\"" + mapServer + "/v3/3.0/mapsjs-ui.js\"></script>"
						+ "<script type=\"text/javascript\" src=\"" + mapServer + "/v3/3.0/mapsjs-mapevents.js\"></script>"
						+ "</head>" + 
						" <body><div id=\"map\" style=\"width: 100%; height: 100%; background: grey\" /><script  type=\"text/javascript\" charset=\"UTF-8\" >" + 
						"var platform = new H.service.Platform({" +
						"app_id: '").append(appId).append("'," + 
						" app_code: '").append(appCode).append("'," + 
						" useHTTPS: true" +
						"});" +
						"var pixelRatio = window.devicePixelRatio || 1;" +
						"var defaultLayers = platform.createDefaultLayers({" +
						" tileSize: pixelRatio === 1 ? 256 : 512," + 
						" ppi: pixelRatio === 1 ? undefined : 320" +
						"});" +
						"var map = new H.Map(document.getElementById('map')," +
						" defaultLayers.normal.map," +
						"{center: {lat:"
						).append(latitude)
						.append(", lng:")
						.append(longitude)
						.append("},"
								+ "zoom: 4,"  +
								"pixelRatio: pixelRatio});" +
								"var behavior = new H.mapevents.Behavior(new H.mapevents.MapEvents(map));" +
								"var ui = H.ui.UI.createDefault(map, defaultLayers);" +
								"var marker = new H.map.Marker({lat:48.8567, lng:2.3508});" +
								"map.addObject(marker);"
								)
						.append((latitude==0&&longitude==0)?""
								:new StringBuilder("marker").append(".setPosition({lat:").append(latitude).append(", lng:").append(longitude).append("});").toString())
						.append(
								"var markersArray = [];" +
								"map.addEventListener('tap', function (evt) {" +
								"var coord = map.screenToGeo(evt.currentPointer.viewportX, evt.currentPointer.viewportY);" +
								"markersArray.length = 0;" +
								"markersArray.push(coord.lat);" + 		//Latitude
								"markersArray.push(coord.lng);" +			//Longitude
								"marker.setPosition({lat:coord.lat, lng:coord.lng});});" +
								"</script></body></html>")
						.toString();

		// Replaces the loading text; the map scripts run only after this page loads.
		browser.setText(hereMap);
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(214, 214, 214));

		CertificationPopupButton btnOk = new CertificationPopupButton(buttonBar);
		// With a 128-pixel button, OK and Cancel form a 266-pixel row that is centred: a 500-pixel
		// bar puts OK at x 117 and Cancel at 117 + 138 = 255.
		btnOk.setLocation((buttonBar.getSize().x - 256 - 10)/2, 10);
		btnOk.setText("OK");
		btnOk.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Browser.evaluate returns JavaScript numbers as Double, hence the cast; 0 means
				// the map was never tapped.
				int markersCount = ((Double)browser.evaluate("return markersArray.length;")).intValue();
				if(markersCount==0) {
					MessagePopup.openWarning("Please select the location");
					return null;
				}
				// Index 0 is the latitude and index 1 the longitude, in the order the tap listener
				// pushes them.
				latitude = (Double) browser.evaluate("return markersArray[0];");
				longitude = (Double) browser.evaluate("return markersArray[1];");

				Application.LOGGER.error(new StringBuilder().append(latitude).append(", ").append(longitude).toString());

				// The fields are already updated here, so the handler sees the new point.
				if(handler!=null) EasyExecute.execute(handler);

				GoogleMapDialog.this.close();
				return null;
			}
		});
		// Registers the OK button under a fixed key so automated tests can find and press it.
		TestBot.INSTANCE.addControl("control.dialog.iap.ok.button", btnOk);

		CertificationPopupButton btnCancel = new CertificationPopupButton(buttonBar);
		btnCancel.setLocation((buttonBar.getSize().x - 256 - 10)/2 + 128 + 10, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				GoogleMapDialog.this.close();
				return null;
			}
		});
	}

	@Override
	public String getTitle() {
		return "Select custom location";
	}

	public String getCity() {
		// A point at both 0 is taken as never chosen, so no request is made.
		if(this.latitude==0 && this.longitude==0) return null;

		String data;
		String apiKey = Config.INSTANCE.getPreferenceStore().getString("apis.weather.key");
		// Locale.US makes %f use a dot, so latitude 37.5 becomes "37.500000" in the query string
		// whatever the default locale.
		String url = String.format(Locale.US,
				System.getProperty("gwd.weather.server", "http://api.openweathermap.org") + "/data/2.5/weather?lat=%f&lon=%f&APPID=%s"
				, latitude, longitude, apiKey);

		URL obj = null;
		HttpURLConnection con = null;
		try {
			obj = new URL(url);

			//Using proxy information
			if(Config.INSTANCE.isEnabledProxy()) {
				// The proxy port is a string in Config; a non-numeric value throws
				// NumberFormatException here, which the catch blocks below do not handle.
				SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), Integer.parseInt(Config.INSTANCE.getProxyPort()));
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpURLConnection)obj.openConnection(mProxy);	
			}
			else con = (HttpURLConnection)obj.openConnection();

			// The API key is left out of the log
			Application.LOGGER.info(new StringBuilder("Request : ").append(url.substring(0, url.indexOf("&APPID="))).toString());

			// Reading the stream sends the request; HTTP errors and network failures arrive as
			// IOException below.
			InputStream in = con.getInputStream();
			JSONParser jsonParser = new JSONParser();

			JSONObject jsonObject = (JSONObject)jsonParser.parse(new InputStreamReader(in, "UTF-8"));
			// Returns the response's "name" field, or null if the JSON has none.
			data = (String)jsonObject.get("name");
			return data;			
		} catch (IOException e) {
			Application.LOGGER.error(String.format("Error : %s", e.getMessage()));

			// Only these three network-failure messages lead to the proxy prompts; any other
			// IOException gets a plain warning and a stack trace.
			if(e.getMessage().contains("recv failed")
					|| e.getMessage().contains("Connection timed out")
					|| e.getMessage().contains("Connection reset")) {
				MessagePopup.openWarning(this.getShell(), PropertyManager.getString("proxy_check_warning", e.getMessage()) );
				switch(MessagePopup.open(this.getShell(), SWT.YES | SWT.ABORT, C.str.NOTICE, 
						PropertyManager.getString("request_setting_proxy_message"))) {
				// Only SWT.YES opens the proxy settings. Every other path ends at the final
				// return null.
				case SWT.YES:
					ProxySettingPopup.open(getShell());
					MessagePopup.open(getShell(), SWT.OK, C.str.NOTICE, 
							PropertyManager.getString("request_activate_api_retry_message"));
					break;
				}
			}
			else {
				MessagePopup.openWarning(e.getMessage());
				e.printStackTrace();
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on every error path, releasing the connection before the method
			// returns.
			if(con!=null) con.disconnect();
		}

		// Reached after any caught IOException or ParseException.
		return null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void addOkHandler(AbstractHandler handler) {
		this.handler = handler;
	}
}
