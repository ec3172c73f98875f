/*
 * Stand-in for the two outside services of the weather and map code, neither of which can be had:
 * the weather service (ApisPage.activate, GoogleMapDialog.getCity, utils/Weather, the weather icon
 * of TextEditPart) and the map scripts that GoogleMapDialog's page loads. Not the real services: a
 * small HTTP server bound to 127.0.0.1 only.
 *
 *   java stubs/weather-server/WeatherServer.java PORT
 *
 * The program finds it through -Dgwd.weather.server=http://127.0.0.1:PORT and
 * -Dgwd.map.server=http://127.0.0.1:PORT (without them it uses the real addresses).
 *
 * Weather, from a small table of cities: the one named by q, or the nearest to lat/lon. The values
 * are computed from the city's place and the time (temperature from latitude, season and local
 * hour; the condition chosen from the city and the three-hour slot), in the fields the program
 * reads. APPID must look like a key of the real service (32 hexadecimal digits), else the answer is
 * 401 {"cod":401,"message":...}, as the real service refuses a key; an unknown city is 404.
 *   GET /data/2.5/weather?q=CITY|lat=..&lon=..&APPID=KEY   {"weather":[{"id","main","description",
 *       "icon"}],"main":{"temp" (Kelvin),"humidity"},"dt","name","cod":200}
 *   GET /data/2.5/forecast?lat=..&lon=..&APPID=KEY    {"cod","cnt","list":[40 entries of "dt",
 *       "main","weather", three hours apart],"city":{"name"}}
 *   GET /img/w/ICON.png                               a placeholder icon: a disc with the code
 * Map scripts: /v3/3.0/mapsjs-core.js gives the members the dialog's page calls (H.service.Platform
 * and createDefaultLayers, H.Map with addObject, addEventListener('tap') and screenToGeo,
 * H.mapevents, H.ui.UI.createDefault, H.map.Marker with setPosition), drawing the world as a plain
 * latitude/longitude grid with the table's cities; the other mapsjs files are empty.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class WeatherServer {
	/** name, latitude, longitude */
	static final Object[][] CITIES = {
		{ "Seoul", 37.5665, 126.978 }, { "Tokyo", 35.6895, 139.6917 }, { "Beijing", 39.9042, 116.4074 },
		{ "Singapore", 1.3521, 103.8198 }, { "Delhi", 28.6139, 77.209 }, { "Dubai", 25.2048, 55.2708 },
		{ "Moscow", 55.7558, 37.6173 }, { "Paris", 48.8567, 2.3508 }, { "London", 51.5074, -0.1278 },
		{ "Reykjavik", 64.1466, -21.9426 }, { "Cairo", 30.0444, 31.2357 }, { "Lagos", 6.5244, 3.3792 },
		{ "Johannesburg", -26.2041, 28.0473 }, { "New York", 40.7128, -74.006 },
		{ "Los Angeles", 34.0522, -118.2437 }, { "Anchorage", 61.2181, -149.9003 },
		{ "Honolulu", 21.3069, -157.8583 }, { "Mexico City", 19.4326, -99.1332 },
		{ "Sao Paulo", -23.5505, -46.6333 }, { "Buenos Aires", -34.6037, -58.3816 },
		{ "Sydney", -33.8688, 151.2093 } };
	/** id, main, description, icon (without the day/night letter) */
	static final Object[][] CONDITIONS = {
		{ 800, "Clear", "clear sky", "01" }, { 801, "Clouds", "few clouds", "02" },
		{ 802, "Clouds", "scattered clouds", "03" }, { 803, "Clouds", "broken clouds", "04" },
		{ 804, "Clouds", "overcast clouds", "04" }, { 300, "Drizzle", "light intensity drizzle", "09" },
		{ 500, "Rain", "light rain", "10" }, { 521, "Rain", "shower rain", "09" },
		{ 211, "Thunderstorm", "thunderstorm", "11" }, { 701, "Mist", "mist", "50" } };
	static final Object[] SNOW = { 600, "Snow", "light snow", "13" };
	static final int SLOT = 3 * 3600;

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java WeatherServer.java PORT");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("weather server: http://127.0.0.1:" + port);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.startsWith("/data/2.5/")) {
			String key = query.getOrDefault("APPID", "");
			if (!key.matches("[0-9a-f]{32}")) {
				json(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
				return;
			}
			Object[] city = null;
			if (query.containsKey("q")) {
				String name = query.get("q").split(",")[0].trim();
				for (Object[] c : CITIES)
					if (((String) c[0]).equalsIgnoreCase(name))
						city = c;
			} else if (query.containsKey("lat") && query.containsKey("lon")) {
				city = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
			} else {
				json(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
				return;
			}
			if (city == null) {
				json(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
				return;
			}
			long now = System.currentTimeMillis() / 1000;
			if (path.equals("/data/2.5/weather")) {
				// observed at the last ten-minute mark
				json(exchange, 200, "{" + values(city, now - now % 600) + ",\"name\":\"" + city[0] + "\",\"cod\":200}");
			} else if (path.equals("/data/2.5/forecast")) {
				StringBuilder list = new StringBuilder();
				long first = now - now % SLOT + SLOT;
				for (int i = 0; i < 40; i++)
					list.append(i == 0 ? "" : ",").append("{").append(values(city, first + i * SLOT)).append("}");
				json(exchange, 200, "{\"cod\":\"200\",\"cnt\":40,\"list\":[" + list + "],\"city\":{\"name\":\"" + city[0] + "\"}}");
			} else {
				json(exchange, 404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
			}
		} else if (path.matches("/img/w/\\w+\\.png")) {
			send(exchange, 200, "image/png", icon(path.substring(7, path.length() - 4)));
		} else if (path.endsWith("/mapsjs-core.js")) {
			send(exchange, 200, "text/javascript", mapScript().getBytes(StandardCharsets.UTF_8));
		} else if (path.matches(".*/mapsjs-[\\w-]+\\.(js|css)")) {
			send(exchange, 200, path.endsWith(".css") ? "text/css" : "text/javascript", new byte[0]);
		} else {
			send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object[] nearest(double lat, double lon) {
		Object[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Object[] c : CITIES) {
			double la1 = Math.toRadians(lat), la2 = Math.toRadians((Double) c[1]);
			double dLon = Math.toRadians(lon - (Double) c[2]);
			double distance = Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon)));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = c;
			}
		}
		return best;
	}

	/** "dt", "main" and "weather" of a city at a time (seconds since 1970). */
	static String values(Object[] city, long time) {
		double lat = (Double) city[1], lon = (Double) city[2];
		double dayOfYear = (time / 86400.0) % 365.25;
		double localHour = ((time % 86400) / 3600.0 + lon / 15 + 48) % 24;
		// a yearly mean falling with latitude, a season peaking in July (January in the south),
		// and a day peaking at 15:00 local time
		double celsius = 28 - 0.45 * Math.abs(lat)
				+ 0.22 * lat * Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.25)
				+ 5 * Math.cos(2 * Math.PI * (localHour - 15) / 24);
		int mix = ((String) city[0]).hashCode() * 31 + (int) (time / SLOT);
		mix ^= mix >>> 16;
		mix *= 0x45d9f3b;
		mix ^= mix >>> 16;
		Object[] condition = CONDITIONS[Math.floorMod(mix, CONDITIONS.length)];
		int id = (Integer) condition[0];
		if (id < 600 && celsius < 1)
			condition = SNOW;
		boolean wet = id < 800;
		int humidity = (int) Math.round(60 + 20 * Math.cos(2 * Math.PI * (localHour - 5) / 24) + (wet ? 15 : id == 800 ? -15 : 0));
		String icon = condition[3] + (localHour >= 6 && localHour < 18 ? "d" : "n");
		return String.format(Locale.ROOT,
				"\"dt\":%d,\"main\":{\"temp\":%.2f,\"humidity\":%d},\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}]",
				time, celsius - (wet ? 2 : 0) + 273.15, Math.max(5, Math.min(100, humidity)), condition[0],
				condition[1], condition[2], icon);
	}

	/** A placeholder for a condition icon: a disc coloured by the condition, with its code. */
	static byte[] icon(String code) throws IOException {
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color color = switch (code.length() < 2 ? "" : code.substring(0, 2)) {
			case "01" -> new Color(0xF2B630);
			case "02", "03", "04" -> new Color(0x9AA7B0);
			case "09", "10" -> new Color(0x4A7FC1);
			case "11" -> new Color(0x6A4FA0);
			case "13" -> new Color(0xBFE3F2);
			default -> new Color(0xC8C8C8);
		};
		g.setColor(code.endsWith("n") ? color.darker() : color);
		g.fillOval(3, 3, 44, 44);
		g.setColor(Color.BLACK);
		g.drawString(code, 25 - g.getFontMetrics().stringWidth(code) / 2, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String mapScript() {
		StringBuilder cities = new StringBuilder();
		for (Object[] c : CITIES)
			cities.append(cities.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "['%s',%f,%f]", c[0], c[1], c[2]));
		return """
				// Stand-in map scripts (stubs/weather-server): only what the map dialog's page calls.
				var H = (function () {
				  var CITIES = [%s];
				  function GeoMap(element, layer, options) {
				    var self = this;
				    this.objects = [];
				    this.listeners = {};
				    element.style.position = 'fixed';
				    element.style.left = element.style.top = '0';
				    element.style.width = element.style.height = '100%%';
				    this.canvas = document.createElement('canvas');
				    this.canvas.style.display = 'block';
				    element.appendChild(this.canvas);
				    this.canvas.addEventListener('click', function (e) {
				      var r = self.canvas.getBoundingClientRect();
				      var evt = { type: 'tap', currentPointer: { viewportX: e.clientX - r.left, viewportY: e.clientY - r.top } };
				      (self.listeners.tap || []).forEach(function (f) { f(evt); });
				    });
				    window.addEventListener('resize', function () { self.draw(); });
				    this.draw();
				  }
				  GeoMap.prototype.addObject = function (o) { o.map = this; this.objects.push(o); this.draw(); };
				  GeoMap.prototype.addEventListener = function (type, f) {
				    (this.listeners[type] = this.listeners[type] || []).push(f);
				  };
				  GeoMap.prototype.screenToGeo = function (x, y) {
				    return { lat: 90 - 180 * y / this.canvas.height, lng: 360 * x / this.canvas.width - 180 };
				  };
				  GeoMap.prototype.draw = function () {
				    var c = this.canvas, g = c.getContext('2d');
				    c.width = window.innerWidth; c.height = window.innerHeight;
				    var w = c.width, h = c.height;
				    function x(lng) { return (lng + 180) * w / 360; }
				    function y(lat) { return (90 - lat) * h / 180; }
				    g.fillStyle = '#dde7ee'; g.fillRect(0, 0, w, h);
				    g.strokeStyle = '#aabccb'; g.lineWidth = 1;
				    for (var lng = -180; lng <= 180; lng += 30) { g.beginPath(); g.moveTo(x(lng), 0); g.lineTo(x(lng), h); g.stroke(); }
				    for (var lat = -90; lat <= 90; lat += 30) { g.beginPath(); g.moveTo(0, y(lat)); g.lineTo(w, y(lat)); g.stroke(); }
				    g.font = '11px sans-serif';
				    CITIES.forEach(function (city) {
				      g.fillStyle = '#36495a'; g.beginPath(); g.arc(x(city[2]), y(city[1]), 3, 0, 2 * Math.PI); g.fill();
				      g.fillText(city[0], x(city[2]) + 5, y(city[1]) - 4);
				    });
				    this.objects.forEach(function (o) {
				      if (!o.position) return;
				      g.fillStyle = '#d8302f'; g.beginPath(); g.arc(x(o.position.lng), y(o.position.lat), 6, 0, 2 * Math.PI); g.fill();
				    });
				  };
				  function Marker(position) { this.position = position; }
				  Marker.prototype.setPosition = function (position) { this.position = position; if (this.map) this.map.draw(); };
				  function Platform(options) {}
				  Platform.prototype.createDefaultLayers = function (options) { return { normal: { map: {} } }; };
				  return {
				    service: { Platform: Platform },
				    Map: GeoMap,
				    map: { Marker: Marker },
				    mapevents: { Behavior: function (events) {}, MapEvents: function (map) {} },
				    ui: { UI: { createDefault: function (map, layers) { return {}; } } }
				  };
				})();
				""".formatted(cities);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	static void json(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
