/*
 * Keeps the application's persisted settings in one shared instance: window geometry, recent
 * projects, proxy, last connected and recently tried IPs, and the custom palette colors, stored in
 * an XML file, with other options in a JFace preference store. The constructor creates the default
 * workspace directory, sets the platform instance location if it is unset, registers preference
 * defaults, and subscribes to two events. loadConfig creates an empty config file when none
 * exists, parses it into the fields and preferences, places the main shell on a monitor, then
 * loads the preference store. saveConfig rebuilds the whole XML file from the fields and saves the
 * preference store, and it also runs on each "project.opened" event.
 */
package com.samsung.gwd;

import com.samsung.gwd.ui.customcontrols.ColorPicker;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.ixvanix.common.util.CipherUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Registered with EventManager in the constructor, so propertyChange receives only the two
 * property names subscribed there.
 */
public class Config implements PropertyChangeListener {

	// Declared before INSTANCE: the constructor reads it.
	private static final String[] SUPPORT_LANGUAGES = {"English"};

	/**
	 * Instance of Singleton Pattern.
	 */
	public static final Config INSTANCE = new Config();

	/**
	 * DOM most recently parsed or built; each loadConfig and saveConfig call replaces it.
	 */
	private Document doc;
	/**
	 * Written as the version attribute of the config root on save; loadConfig does not read it.
	 */
	private static final String CONFIG_VERSION = "1.0";

	/**
	 * Tag of the window element; the WINDOW_* and PART_ORDER constants below name its attributes.
	 */
	private static final String WINDOW = "window";
	public static final String WINDOW_X = "x";
	public static final String WINDOW_Y = "y";
	public static final String WINDOW_WIDTH = "width";
	public static final String WINDOW_HEIGHT = "height";
	public static final String WINDOW_FIT = "fit";
	public static final String WINDOW_FIT_X = "fit_x";
	public static final String WINDOW_FIT_Y = "fit_y";
	public static final String WINDOW_FULLSCREEN = "fullscreen";
	public static final String PART_ORDER = "part_order";

	/**
	 * Window geometry in display pixels: filled by loadConfig, updated by propertyChange, written
	 * by saveConfig. windowFullscreen is read only on macOS, and the fit fields only elsewhere.
	 */
	public int windowX;
	public int windowY;
	public int windowWidth;
	public int windowHeight;
	public boolean windowFit;
	public boolean windowFullscreen;
	public int windowFitX;
	public int windowFitY;
	/**
	 * Keeps 123 when the file has no window element or when a parse error in that element stops
	 * before part_order is read.
	 */
	public int partOrder = 123;

	public static final String VIEW = "view";

	private static final String TAG_LAST_CONNECTED = "last_connected";
	private static final String ATTR_IP = "ip";

	/**
	 * Only read by the logging loops in loadConfig and saveConfig.
	 */
	private HashMap<String, Boolean> map;

	/**
	 * Prepended to the password before encryption and removed again after decryption.
	 */
	public static final String PASSWORD_PREFIX = "PASSWORD_PREFIX_PLACEHOLDER";
	public static final String SERVICE_ID = "SERVICE_ID_PLACEHOLDER";
	public static final String DIST_PASSWORD = "passwd";
	/**
	 * Encrypted form from CipherUtil, kept only in memory; saveConfig does not write it, and it
	 * stays null until setAuthorPassword succeeds.
	 */
	String authorCertPassword;

	private static final String CUSTOM_ID = "custom";

	/**
	 * Most recent first: addRecentProject inserts at index 0, and saveConfig and loadConfig keep
	 * the list order.
	 */
	private List<ProjectInfo> recentProjects;

	private String proxyAddress;
	private String proxyPort;

	private String lastConnectedIp;
	/**
	 * Newest first, capped at 20 entries by addRecentIP.
	 */
	private List<String> recentlyTriedIps;

	private static final String CUSTOM_COLORS = "custom_colors";
	private static final String COLOR = "color";

	private static final String TRIED_IP = "tried_ip";
	private static final String IP = "ip";

	/**
	 * Backed by gwdprefs.properties under Path.APP_DATA; defaults come from the constructor and
	 * stored values from the load at the end of loadConfig.
	 */
	private PreferenceStore prefStore;
	private static final String PREFERENCES_STORE_FILE_NAME = "gwdprefs.properties";

	private String currentLanguage = SUPPORT_LANGUAGES[0]; // Default language is English

	/**
	 * Default Constructor.
	 */
	private Config() {
		// Created before anything else, because loadConfig appends to these collections.
		recentProjects = new ArrayList<ProjectInfo>();
		map = new HashMap<String, Boolean>();
		recentlyTriedIps = new ArrayList<String>();
		// Create workspace directory if it does not exist
		File defaultWorkspaceDir = new File(Path.DEFAULT_WORKSPACE);
		if (!defaultWorkspaceDir.exists()) {
			defaultWorkspaceDir.mkdir();
		}

		// If nothing has set the platform instance location yet, it is pointed at Path.APP_DATA as
		// a file URL, unlocked; any failure is printed and construction goes on.
		Location instanceLoc = Platform.getInstanceLocation();
		if (!instanceLoc.isSet()) {
			try {
				instanceLoc.set(new URL("file", null, Path.APP_DATA), false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Creating the store does not read the file; that happens in prefStore.load at the end of
		// loadConfig.
		prefStore = new PreferenceStore(Path.APP_DATA + PREFERENCES_STORE_FILE_NAME);

		// set default preference values
		prefStore.setDefault("workspace.location", Path.DEFAULT_WORKSPACE);
		// Default gray for the show.color preference.
		PreferenceConverter.setDefault(prefStore, "show.color", new RGB(120, 120, 120));
		prefStore.setDefault("show.ruler", true);
		prefStore.setDefault("enable.snap", true);
		prefStore.setDefault("snap.to.align", true);
		prefStore.setDefault("snap.to.object", true);
		// Kept as a string; getRecentProjects parses it with Integer.parseInt to cap the returned
		// list.
		prefStore.setDefault("general.num.of.recent.projects", "20");
		prefStore.setDefault("apis.weather.key.activated", false);
		prefStore.setDefault("apis.auto.refresh", 120);
		prefStore.setDefault("apis.current.city.latitude", 0.0);
		prefStore.setDefault("apis.current.city.longitude", 0.0);
		prefStore.setDefault("general.thumbnail.image.time","10:08:32");

		// Add PropertyChangeListener to EventListener
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("MAIN_WINDOW_CHANGED", this);
	}

	/**
	 * Load configuration file.
	 */
	public void loadConfig() {
		File file = new File(Path.CONFIG_FILE);

		// If file does not exist, create a new one
		if (!file.isFile()) {
			// Create dom object
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = null;
			try {
				docBuilder = docFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
				return;
			}
			// The new document holds only an empty config root, so the parse below finds a config
			// element and no settings.
			doc = docBuilder.newDocument();

			Element config = doc.createElement("config");
			doc.appendChild(config);

			// Write to new xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// An indent of four spaces that takes effect together with the INDENT output property
			// set below.
			transformerFactory.setAttribute("indent-number", new Integer(4));
			Transformer transformer = null;
			try {
				transformer = transformerFactory.newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(doc);

			Writer writer = null;
			try {
				// The writer overwrites the file just created; close is reached only when the
				// transform succeeds.
				file.createNewFile();
				writer = new OutputStreamWriter(new FileOutputStream(Path.CONFIG_FILE), "UTF8");
				transformer.transform(source, new StreamResult(writer));
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}

		// If file exist, use its config
		DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
		try {
			// Any DOCTYPE in the file makes the parse throw SAXException, which skips all the
			// reading below.
			docBuildFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			doc = docBuild.parse(file);
			// normalize merges adjacent text nodes before the elements are read.
			doc.getDocumentElement().normalize();

			// Get node config, node children of doc
			Element config = (Element) doc.getElementsByTagName("config").item(0);

			// Get node window, node children of node config
			Element window = (Element) config.getElementsByTagName(WINDOW).item(0);
			// The attributes are parsed in order. A missing or non-numeric value throws
			// NumberFormatException, which leaves that field and every later one at its previous
			// value; getAttribute returns an empty string for a missing attribute.
			if (window != null) {
				try {
					// Get window/x and window/y
					windowX = Integer.parseInt(window.getAttribute(WINDOW_X));
					windowY = Integer.parseInt(window.getAttribute(WINDOW_Y));

					// Keeps the saved origin from lying left of or above the display's client
					// area.
					if (windowX < Display.getCurrent().getClientArea().x) {
						windowX = Display.getCurrent().getClientArea().x;
					}

					if (windowY < Display.getCurrent().getClientArea().y) {
						windowY = Display.getCurrent().getClientArea().y;
					}

					windowWidth = Integer.parseInt(window.getAttribute(WINDOW_WIDTH));
					windowHeight = Integer.parseInt(window.getAttribute(WINDOW_HEIGHT));
					// Only macOS reads the fullscreen flag; other platforms read the fit mode and
					// its position.
					if (Application.OSX) {
						windowFullscreen = Boolean.parseBoolean(window.getAttribute(WINDOW_FULLSCREEN));
					} else {
						windowFit = Boolean.parseBoolean(window.getAttribute(WINDOW_FIT));
						windowFitX = Integer.parseInt(window.getAttribute(WINDOW_FIT_X));
						windowFitY = Integer.parseInt(window.getAttribute(WINDOW_FIT_Y));
					}
					partOrder = Integer.parseInt(window.getAttribute(PART_ORDER));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// Get node view, node children of node config
			Element view = (Element) config.getElementsByTagName(VIEW).item(0);
			// Each view attribute can only switch a preference on; a false or missing attribute
			// leaves the current value, and saveConfig writes no view element.
			if (view != null) {

				// Get view/outline
				if (Boolean.parseBoolean(view.getAttribute("outline"))) {
					getPreferenceStore().setValue("show.outline", true);
				}

				// Get view/label
				if (Boolean.parseBoolean(view.getAttribute("label"))) {
					getPreferenceStore().setValue("show.label", true);
				}

				// Get view/axis
				if (Boolean.parseBoolean(view.getAttribute("axis"))) {
					getPreferenceStore().setValue("show.axis", true);
				}

				// Get view/snap
				if (Boolean.parseBoolean(view.getAttribute("snap"))) {
					getPreferenceStore().setValue("enable.snap", true);
				}

				// Get view/snap_align
				if (Boolean.parseBoolean(view.getAttribute("snap_align"))) {
					getPreferenceStore().setValue("snap.to.align", true);
				}

				// Get view/snap_grid
				if (Boolean.parseBoolean(view.getAttribute("snap_grid"))) {
					getPreferenceStore().setValue("snap.to.grid", true);
				}

				// Get view/snap_object
				if (Boolean.parseBoolean(view.getAttribute("snap_object"))) {
					getPreferenceStore().setValue("snap.to.object", true);
				}

				// Get view/rulers
				if (Boolean.parseBoolean(view.getAttribute("rulers"))) {
					getPreferenceStore().setValue("show.ruler", true);
				}

				// Get view/grid
				if (Boolean.parseBoolean(view.getAttribute("grid"))) {
					getPreferenceStore().setValue("show.grid", true);
				}

				// Get view/pivot
				if (Boolean.parseBoolean(view.getAttribute("pivot"))) {
					getPreferenceStore().setValue("show.pivot", true);
				}
			}
			// Get node custom, node children of node config
			Element customId = (Element) config.getElementsByTagName(CUSTOM_ID).item(0);
			if (customId != null) {
				// Get custom/workspace
				String tempWorkspace = customId.getAttribute("workspace");
				if (tempWorkspace != null) {
					prefStore.setValue("workspace.location", tempWorkspace);
				}
				// Creates the configured workspace directory if it is absent; mkdir creates only
				// the last path level.
				File defaultWorkspaceDir = new File(prefStore.getString("workspace.location"));
				if (!defaultWorkspaceDir.exists()) {
					defaultWorkspaceDir.mkdir();
				}

			}

			// Get node project, node children of node config
			NodeList children = config.getElementsByTagName("project");

			// getElementsByTagName searches all descendants, so this finds the project elements
			// nested in recent_projects. A missing type is looked up through
			// Project.getProjectInfo, and any non-empty locked value counts as locked. An entry is
			// kept only if path + name + ".gwd" exists: path "/ws/" with name "demo" checks
			// "/ws/demo.gwd".
			if (children != null) {
				for (int i = 0; i < children.getLength(); i++) {

					Element recent = (Element) children.item(i);
					if (recent == null) {
						break;
					}
					String name = recent.getAttribute("name");
					String path = recent.getAttribute("path");
					String type = recent.getAttribute("type");
					boolean locked = false;
					if (type.isEmpty()) {
						type = String.valueOf(Project.getProjectInfo(path, name).type);
					}
					if (!recent.getAttribute("locked").isEmpty()) {
						locked = true;
					}
					if (new File(path + name + ".gwd").exists()) {
						recentProjects.add(new ProjectInfo(path, name, Integer.parseInt(type), locked));

					}
				}
			}

			NodeList proxyNodes = config.getElementsByTagName("proxy");

			// Reads the address and port attributes that saveConfig writes when a proxy address is
			// set.
			if (proxyNodes != null) {
				for (int i = 0; i < proxyNodes.getLength(); i++) {
					Node childNode = proxyNodes.item(0);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElmt = (Element) childNode;
						proxyAddress = childElmt.getAttribute("address");
						proxyPort = childElmt.getAttribute("port");
						Application.LOGGER.info("proxy = " + proxyAddress + ", " + proxyPort);
					}
				}
			}

			NodeList lastConNodes = config.getElementsByTagName(TAG_LAST_CONNECTED);
			// If several last_connected elements exist, the last one read wins.
			if (lastConNodes != null) {
				for (int i = 0; i < lastConNodes.getLength(); i++) {
					Node childNode = lastConNodes.item(i);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElmt = (Element) childNode;
						lastConnectedIp = childElmt.getAttribute(ATTR_IP);
						System.out.println("last connected = " + lastConnectedIp);
					}
				}
			}

			// Fills the palette row by row, five per row: color i goes to CUSTOM_COLORS[i / 5][i %
			// 5], so i = 7 lands in [1][2]. A bad number leaves that cell unchanged.
			Element customColors = (Element) config.getElementsByTagName(CUSTOM_COLORS).item(0);
			if (customColors != null) {
				NodeList colorNodes = customColors.getElementsByTagName(COLOR);

				if (colorNodes != null) {
					for (int i = 0; i < colorNodes.getLength(); i++) {
						Node node = colorNodes.item(i);
						Element color = (Element) node;

						try {
							ColorPicker.CUSTOM_COLORS[i / 5][i % 5] = new Color(Application.getDisplay(),
									Integer.parseInt(color.getAttribute("r")), Integer.parseInt(color
											.getAttribute("g")), Integer.parseInt(color.getAttribute("b")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Appends each ip attribute in file order, which is newest first because saveConfig
			// writes the list in order.
			Element triedIp = (Element) config.getElementsByTagName(TRIED_IP).item(0);
			if (triedIp != null) {
				NodeList ipNodes = triedIp.getElementsByTagName(IP);

				if (ipNodes != null) {
					for (int i = 0; i < ipNodes.getLength(); i++) {
						Node node = ipNodes.item(i);
						Element ip = (Element) node;
						recentlyTriedIps.add(ip.getAttribute(ATTR_IP));
					}
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Application.LOGGER.info("Load config");
		Application.LOGGER.info("windowX=" + windowX);
		Application.LOGGER.info("windowY=" + windowY);
		Application.LOGGER.info("windowWidth=" + windowWidth);
		Application.LOGGER.info("windowHeight=" + windowHeight);
		Application.LOGGER.info("windowFit=" + windowFit);
		Application.LOGGER.info("windowFitX=" + windowFitX);
		Application.LOGGER.info("windowFitY=" + windowFitY);
		Application.LOGGER.info("windowFullscreen=" + windowFullscreen);
		for (String str : map.keySet()) {
			Application.LOGGER.info(str + "=" + map.get(str));
		}
		Application.LOGGER.info("workspace=" + prefStore.getString("workspace.location"));


		// Picks the first monitor whose bounds overlap the saved window rectangle and moves the
		// splash screen onto it.
		Monitor currentMonitor = null;
		Monitor[] monitors = Application.getDisplay().getMonitors();

		for (int i = 0; i < monitors.length; i++) {

			if (monitors[i].getBounds().intersects(windowX, windowY, windowWidth, windowHeight)) {
				currentMonitor = monitors[i];
				break;
			}
		}

		if (currentMonitor != null) {
			Application.splash.setSplashShellMonitor(currentMonitor);
		}

		// Fit mode passes only the saved position, with -1 for width and height.
		if (windowFit) {
			Application.setMainShellBounds(windowFitX, windowFitY, -1, -1);
		} else {
			// No monitor overlaps the saved bounds, so a 1280x1024 window is centered on the
			// primary monitor's client area: for an area at 0,0 sized 1920x1080, x = 320 and y =
			// 28. With an area 900 high, y becomes -62 and is raised to 0, and the height is
			// reduced to 900.
			if (currentMonitor == null) {
				Rectangle rect = Application.getDisplay().getPrimaryMonitor().getClientArea();

				windowX = rect.x + (rect.width - 1280) / 2;
				windowY = rect.y + (rect.height - 1024) / 2;
				windowWidth = 1280;
				windowHeight = 1024;
				if (windowY < rect.y)
					windowY = rect.y;
				if (windowHeight > rect.height)
					windowHeight = rect.height;

			} else {
				// Pulls the window down below the top edge, then moves it left and up so its right
				// and bottom edges stay inside the monitor's client area: with an area at x 0 and
				// width 1920, a window 1000 wide at x 1500 moves to x 920.
				if (windowY < currentMonitor.getClientArea().y)
					windowY = currentMonitor.getClientArea().y;

				if (windowX > (currentMonitor.getClientArea().x + currentMonitor.getClientArea().width - windowWidth)) {
					windowX = currentMonitor.getClientArea().x + currentMonitor.getClientArea().width - windowWidth;
				}

				if (windowY > (currentMonitor.getClientArea().y + currentMonitor.getClientArea().height - windowHeight)) {
					windowY = currentMonitor.getClientArea().y + currentMonitor.getClientArea().height - windowHeight;
				}

			}
			Application.setMainShellBounds(windowX, windowY, windowWidth, windowHeight);
		}

		// Loading after the XML has been read means keys present in the properties file override
		// values set from the XML; a missing file only logs a debug message.
		try {
			prefStore.load();
		} catch (IOException e) {
			Application.LOGGER.debug("Preference store file not exist");
		}
	}

	/**
	 * Write status of the application to xml file.
	 */
	public void saveConfig() {
		// Create dom object
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Without a document builder nothing is written, and the preference store is not saved.
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return;
		}
		doc = docBuilder.newDocument();

		// Create node config
		Element config = doc.createElement("config");
		// The root is filled with its children first and attached to the document only at the end.
		config.setAttribute("version", CONFIG_VERSION);

		// Create node window, node children of node config
		Element window = doc.createElement(WINDOW);
		// All window attributes are written on every platform, so the file has both the fullscreen
		// set and the fit set.
		window.setAttribute(WINDOW_X, String.valueOf(windowX));
		window.setAttribute(WINDOW_Y, String.valueOf(windowY));
		window.setAttribute(WINDOW_WIDTH, String.valueOf(windowWidth));
		window.setAttribute(WINDOW_HEIGHT, String.valueOf(windowHeight));
		window.setAttribute(WINDOW_FIT, String.valueOf(windowFit));
		window.setAttribute(WINDOW_FIT_X, String.valueOf(windowFitX));
		window.setAttribute(WINDOW_FIT_Y, String.valueOf(windowFitY));
		window.setAttribute(WINDOW_FULLSCREEN, String.valueOf(windowFullscreen));
		window.setAttribute(PART_ORDER, String.valueOf(partOrder));

		config.appendChild(window);

		// Create recent_projects node children of node config
		Element recents = doc.createElement("recent_projects");

		// Add recently used projects
		for (ProjectInfo recent : recentProjects) {
			Element project = doc.createElement("project");

			project.setAttribute("path", recent.path);
			project.setAttribute("name", recent.name);
			project.setAttribute("type", String.valueOf(recent.type));

			if (recent.locked) {
				project.setAttribute("locked", String.valueOf(true));
			}
			recents.appendChild(project);
		}
		config.appendChild(recents);

		// The proxy element is written only when an address is set, and it is read back by
		// loadConfig.
		if (proxyAddress != null) {
			Element proxyElmt = doc.createElement("proxy");
			proxyElmt.setAttribute("address", proxyAddress);
			proxyElmt.setAttribute("port", proxyPort);
			config.appendChild(proxyElmt);
		}

		if (lastConnectedIp != null) {
			Element lastConElmt = doc.createElement(TAG_LAST_CONNECTED);
			lastConElmt.setAttribute(ATTR_IP, lastConnectedIp);
			config.appendChild(lastConElmt);
		}

		// Always writes ten colors, two rows of five, matching the i / 5 and i % 5 mapping on
		// load; empty cells are written as white (255, 255, 255).
		Element customColors = doc.createElement(CUSTOM_COLORS);

		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 5; j++) {
				Element color = doc.createElement(COLOR);
				if (ColorPicker.CUSTOM_COLORS[i][j] == null) {
					color.setAttribute("r", String.valueOf(255));
					color.setAttribute("g", String.valueOf(255));
					color.setAttribute("b", String.valueOf(255));
				} else {
					color.setAttribute("r", String.valueOf(ColorPicker.CUSTOM_COLORS[i][j].getRed()));
					color.setAttribute("g", String.valueOf(ColorPicker.CUSTOM_COLORS[i][j].getGreen()));
					color.setAttribute("b", String.valueOf(ColorPicker.CUSTOM_COLORS[i][j].getBlue()));
				}

				customColors.appendChild(color);
			}
		}
		config.appendChild(customColors);

		// The tried_ip element is written even when the list is empty.
		Element triedIP = doc.createElement(TRIED_IP);
		for (int i = 0; i < recentlyTriedIps.size(); i++) {
			Element ip = doc.createElement(IP);

			ip.setAttribute(ATTR_IP, recentlyTriedIps.get(i));
			triedIP.appendChild(ip);
		}
		config.appendChild(triedIP);

		doc.appendChild(config);
		// Write to new xml file
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		transformerFactory.setAttribute("indent-number", new Integer(4));
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		DOMSource source = new DOMSource(doc);

		Writer writer = null;
		try {
			File newXml = new File(Path.CONFIG_FILE);
			// The old file is deleted and recreated, so its whole content is replaced, including
			// elements such as view or custom that this method does not write.
			if (newXml.exists()) {
				newXml.delete();
			}
			newXml.createNewFile();
			writer = new OutputStreamWriter(new FileOutputStream(Path.CONFIG_FILE), "UTF8");
			transformer.transform(source, new StreamResult(writer));
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		try {
			// Writes the preference values to gwdprefs.properties independently of the XML write
			// above.
			prefStore.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Application.LOGGER.info("Save config");
		Application.LOGGER.info("windowX=" + windowX);
		Application.LOGGER.info("windowY=" + windowY);
		Application.LOGGER.info("windowWidth=" + windowWidth);
		Application.LOGGER.info("windowHeight=" + windowHeight);
		Application.LOGGER.info("windowFit=" + windowFit);
		Application.LOGGER.info("windowFitX=" + windowFitX);
		Application.LOGGER.info("windowFitY=" + windowFitY);
		Application.LOGGER.info("windowFullscreen=" + windowFullscreen);
		for (String str : map.keySet()) {
			Application.LOGGER.info(str + "=" + map.get(str));
		}
		Application.LOGGER.info("workspace=" + getPreferenceStore().getString("workspace.location"));
	}

	public String getWorkspacePath() {
		return prefStore.getString("workspace.location");
	}

	/**
	 * Getter for recent projects list.
	 *
	 * @return List of recent projects info
	 */
	public List<ProjectInfo> getRecentProjects() {
		// Keep only existing projects of type 1
		for (ProjectInfo project : new ArrayList<ProjectInfo>(recentProjects)) {
			if (!project.exists() || project.type != DeviceSpec.CIRCLE) {
				recentProjects.remove(project);
			}
		}

		String value = INSTANCE.getPreferenceStore().getString("general.num.of.recent.projects");

		return recentProjects.subList(0, Math.min(recentProjects.size(), Integer.parseInt(value)));
	}

	/**
	 * Add a new item into recent projects list.
	 *
	 * @param projectPath
	 *            The path of project
	 * @param projectName
	 *            The name of project
	 */
	public void addRecentProject(String projectPath, String projectName, int type, boolean locked) {
		// remove then add(0) puts this entry first; whether an older entry for the same project is
		// dropped depends on ProjectInfo.equals.
		ProjectInfo recent = new ProjectInfo(projectPath, projectName, type, locked);
		recentProjects.remove(recent);
		recentProjects.add(0, recent);
	}

	/**
	 * MAIN_WINDOW_CHANGED carries a Boolean. On macOS it is the fullscreen flag, and the geometry
	 * is copied only when not fullscreen. Elsewhere it is the fit flag: in fit mode only the
	 * position goes to windowFitX/Y, otherwise the full shell bounds are stored. project.opened
	 * writes the config to disk.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == "MAIN_WINDOW_CHANGED") {
			Rectangle shellRect = Application.getMainShellBounds();

			if (Application.isMacOS()) {
				windowFullscreen = (Boolean) e.getNewValue();
				if (windowFullscreen == false) {
					windowX = shellRect.x;
					windowY = shellRect.y;
					windowWidth = shellRect.width;
					windowHeight = shellRect.height;
				}
			}
			else {
				windowFit = (Boolean) e.getNewValue();
				if (windowFit) {
					windowFitX = shellRect.x;
					windowFitY = shellRect.y;
				} else {
					windowX = shellRect.x;
					windowY = shellRect.y;
					windowWidth = shellRect.width;
					windowHeight = shellRect.height;
				}
			}
		} else if (e.getPropertyName() == "project.opened") {
			saveConfig();
		}
	}

	/**
	 * Returns null when no password was set or when decryption throws; replace removes every
	 * occurrence of the prefix.
	 */
	public String getAuthorPassword() {

		String result = null;

		if (authorCertPassword == null) {
			return null;
		}

		try {
			result = CipherUtil.getDecryptedString(authorCertPassword).replace(PASSWORD_PREFIX, "");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * If encryption throws, the previously stored value is kept.
	 */
	public void setAuthorPassword(String pass) {

		try {
			authorCertPassword = CipherUtil.getEncryptedString(PASSWORD_PREFIX + pass);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The constructor sets no default for this key, so the result is false until the preference is
	 * stored.
	 */
	public boolean isEnabledProxy() {
		return INSTANCE.getPreferenceStore().getBoolean("connection.use.proxy");
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	/**
	 * Takes effect on disk only at the next saveConfig, and only when the address is not null.
	 */
	public void setProxy(String address, String port) {
		proxyAddress = address;
		proxyPort = port;
	}

	public void setLastConnectedIP(String ip) {
		lastConnectedIp = ip;
	}

	public String getLastConnectedIP() {
		return lastConnectedIp;
	}

	public PreferenceStore getPreferenceStore() {
		return prefStore;
	}

	/**
	 * Returns the live list, so changes made by callers are written by the next saveConfig.
	 */
	public List<String> getRecentIPs() {
		return recentlyTriedIps;
	}

	/**
	 * Removes any earlier copy first, then drops index 19 when the list is full, so it never
	 * exceeds 20. With 20 entries and a new IP, the oldest is dropped; if the IP was already
	 * present, the removal leaves 19 and nothing else is dropped.
	 */
	public void addRecentIP(String ip) {
		recentlyTriedIps.remove(ip);

		if (recentlyTriedIps.size() >= 20) {
			recentlyTriedIps.remove(19);
		}

		recentlyTriedIps.add(0, ip);
	}

	/**
	 * A fixed-size list view over the static array.
	 */
	public List<String> getSupportLanguages() {
		return Arrays.asList(SUPPORT_LANGUAGES);
	}

	/**
	 * The value is not checked against getSupportLanguages, and it is not saved by saveConfig.
	 */
	public void setCurrentLanguage(String language) {
		currentLanguage = language;
	}

	public String getCurrentLanguage() {
		return currentLanguage;
	}
}
