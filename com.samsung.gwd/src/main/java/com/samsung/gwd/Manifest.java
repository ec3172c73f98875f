/*
 * Reads and writes the watch-face package manifest XML. load parses an existing file at the given
 * path into fields: package, version, the default and per-locale labels, icon, ambient flag and
 * privileges. save builds a fresh document from those fields plus the settings of
 * Project.getCurrent(), then writes it to the current project directory. getApiVersion picks the
 * api-version attribute by scanning the project's components. getPackageName, getAppId,
 * getIconName and getPackageLabel derive defaults from the project name while a field is unset,
 * and rename clears those fields and saves so the defaults are rebuilt from the new name.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.properties.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Manifest {
	public static final String PLATFORM_VERSION_DEFAULT = "2.3.1.2";
	public static final String PLATFORM_VERSION_2_2_1_0 = "2.2.1.0";
	public static final String PLATFORM_VERSION_2_3_1_0 = "2.3.1.0";
	public static final String PLATFORM_VERSION_2_3_1_2 = "2.3.1.2";
	public static final String PLATFORM_VERSION_2_3_1_5 = "2.3.1.5";
	public static final String PLATFORM_VERSION_2_3_1_9 = "2.3.1.9";
	public static final String PLATFORM_VERSION_2_3_1_10 = "2.3.1.10";
	public static final String PLATFORM_VERSION_2_3_2_0 = "2.3.2.0";
	public static final String PLATFORM_VERSION_2_3_2_3 = "2.3.2.3";
	public static final String PLATFORM_VERSION_3_0_0_0 = "3.0.0.0";
	public static final String PLATFORM_VERSION_4_0_0_0 = "4.0.0.0";
	
	/**
	 * Null until load or setPackageName sets it; getPackageName fills it lazily, except when it
	 * returns a valid project name directly.
	 */
	String packageName;
	/**
	 * Stays "1.0.0" until load replaces it with the manifest's version attribute or
	 * setPackageVersion is called; save writes it as is.
	 */
	String packageVersion = "1.0.0";
	/**
	 * Name of the manifest's parent directory, set by the constructor or rename; base for the
	 * default package name, app id, icon name and label.
	 */
	String projectName;

	private static final String MANIFEST_FILE_NAME = "tizen-manifest.xml";

	String path;

	/**
	 * Text of the label that has no xml:lang; getPackageLabel falls back to projectName while this
	 * is null.
	 */
	String packageLabel;
	
	String iconName;
	
	/**
	 * Only load sets this; save decides the ambient-support attribute from the project's AOD roots
	 * instead.
	 */
	boolean ambientSupport = false;
	/**
	 * Filled by load; save does not read it and merges the project roots' privilege lists instead.
	 */
	List<String> privilegeList = new ArrayList<String>();
	
	/**
	 * One localized label: a lowercase "ll-cc" locale and its text, written back by save as a
	 * label element with xml:lang.
	 */
	public static class LabelItem {
		public String locale;
		public String value;
		
		public LabelItem(String _locale, String _value) {
			locale = _locale;
			value = _value;
		}
	}
	
	/**
	 * Null until load finds a valid locale label or setLabelList is called; save writes no
	 * localized labels while it is null.
	 */
	ArrayList<LabelItem> labelItems;

	/**
	 * Set by load; delete removes this file, so delete does nothing before load has run.
	 */
	File file;

	/**
	 * Takes the project name from the parent directory of the path. Example:
	 * "/work/.myface/tizen-manifest.xml" splits into "", "work", ".myface" and
	 * "tizen-manifest.xml", so projectName becomes "myface".
	 */
	public Manifest(String _path) {
		path = _path;

		// Get project name.
		String[] tokens = path.split(Pattern.quote(File.separator));
		// With fewer than two parts there is no parent directory, so projectName stays null.
		if( tokens.length < 2 ) return;

		projectName = tokens[tokens.length - 2];
		if( projectName.startsWith(".") ) {
			projectName = projectName.substring(1);
		}
	}

	/**
	 * Returns false when path is not a regular file or parsing fails, true otherwise. labelItems
	 * is cleared first so labels from an earlier load do not remain; the other fields are
	 * overwritten from the document.
	 */
	public boolean load() {
		file = new File(path);
		if( labelItems != null ) {
			labelItems.clear();
		}
		if( ! file.isFile() ) {
			return false;
		}
		/* Load from xml */
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory
				.newInstance();
		try {
			// Do not resolve external entities.
			docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			doc.getDocumentElement().normalize();

			NodeList manifestList = doc.getElementsByTagName("manifest");
			
			// Only the first manifest element is read for version and package.
			Node manifestNode = manifestList.item(0);
			
			packageVersion = ((Element)manifestNode).getAttribute("version");
			packageName = ((Element) manifestNode).getAttribute("package");
		
			// label
			// Each watch-application has multiple label tags for each locales.
			NodeList labelList = doc.getElementsByTagName("label");
			
			for( int i = 0; i < labelList.getLength(); i++ ) {
				Node labelNode = labelList.item(i);
				
				Element labelElmt = (Element)labelNode;
				// getAttribute gives an empty string when xml:lang is absent, which marks the
				// default label; if several labels lack it, the last one wins.
				String locale = labelElmt.getAttribute("xml:lang");
				if( locale.isEmpty()) {
					packageLabel = labelElmt.getTextContent();
				} else {
					// Check locale naming:
					// starts with a two-character language code followed by a two-character country code separated by "-".
					Pattern pattern = Pattern.compile("^[a-z][a-z]-[a-z][a-z]$");
					if( pattern.matcher(locale).matches() ) {
						if( labelItems == null ) {
							labelItems = new ArrayList<LabelItem>();
						}
						
						String str = labelElmt.getTextContent();
						LabelItem item = new LabelItem(locale, str);
						labelItems.add(item);
					} else {
						Application.LOGGER.error("skip invalid locale : " + locale);
					}
				}
			}
		
			NodeList iconList = doc.getElementsByTagName("icon");
			// Only the first icon element is used, and every '&' is removed from its text,
			// matching the default built by getIconName.
			Node iconNode = iconList.item(0);
			iconName = ((Element)iconNode).getTextContent();
			iconName = iconName.replaceAll("&", "");

			NodeList wAppList = doc.getElementsByTagName("watch-application");
			Node wAppNode = wAppList.item(0);
			String ambientValue = ((Element)wAppNode).getAttribute("ambient-support");
			// Only the exact value "true" sets the flag; any other value leaves it as it was.
			if( ! ambientValue.isEmpty() && ambientValue.equals("true")) {
				ambientSupport = true;
			}
			
			// load privileges
			NodeList privilegeNodes = doc.getElementsByTagName("privilege");

			// Each privilege text is appended to privilegeList, which load does not clear first.
			for( int i = 0; i < privilegeNodes.getLength(); i++ ) {
				Node privilegeNode = privilegeNodes.item(i);
				String privilegeName = ((Element)privilegeNode).getTextContent();
				privilegeList.add(privilegeName);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds the whole manifest from fields and project state, not from the loaded document, and
	 * writes it to the current project's directory rather than to path. Returns false when the
	 * transformer cannot be created, the transform fails or opening the file throws an
	 * IOException; a FileNotFoundException is rethrown to the caller.
	 */
	public boolean save(String api_version) throws IOException {
		Application.LOGGER.info("save::api_version = " + api_version);
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document doc = docBuilder.newDocument();
		// Marks the document standalone, so the XML declaration is written as standalone.
		doc.setXmlStandalone(true);
		
		Element manifest = doc.createElement("manifest");
		doc.appendChild(manifest);
		manifest.setAttribute("xmlns", "http://ixvanix.org/ns/packages");
		
		if(api_version != null && api_version.equals(PLATFORM_VERSION_4_0_0_0)) {
			manifest.setAttribute("api-version", api_version);
		} else {
			manifest.setAttribute("api-version", getApiVersion());
		}
		
		manifest.setAttribute("package", getPackageName());
		manifest.setAttribute("version", packageVersion);

		
		Element app = doc.createElement("watch-application");
		manifest.appendChild(app);

		// appid can differ from exec: on GEAR_S getAppId adds a suffix built from the project
		// name.
		app.setAttribute("appid", getAppId());
		app.setAttribute("exec", getPackageName());
		// The attribute is written only when the project has an AOD-low or AOD-high root;
		// otherwise it is omitted.
		if(Project.getCurrent().hasAODLow() || Project.getCurrent().hasAODHigh()) {
			app.setAttribute("ambient-support", "true");
		}
		// Exactly one metadata entry is written, its key depending on whether the native viewer is
		// enabled.
		if (Project.getCurrent().isNativeViewerEnabled() == false) {
			Element metadata = doc.createElement("metadata");
			app.appendChild(metadata);
			metadata.setAttribute("key",
					"http://developer.samsung.com/tizen/metadata/watchface");
			metadata.setAttribute("value", "true");
		} else {
			Element metadata = doc.createElement("metadata");
			app.appendChild(metadata);
			metadata.setAttribute("key",
					"http://developer.samsung.com/tizen/metadata/gearwatchdesigner");
			metadata.setAttribute("value", "true");
		}
		
		Element icon = doc.createElement("icon");
		app.appendChild(icon);
		icon.appendChild(doc.createTextNode(getIconName()));

		// The default label comes first without xml:lang, followed by one label per LabelItem in
		// list order.
		Element defaultLabel = doc.createElement("label");
		app.appendChild(defaultLabel);
		defaultLabel.appendChild(doc.createTextNode(getPackageLabel()));
		
		if( labelItems != null ) {
			for( LabelItem item : labelItems ) {
				Element localLabel = doc.createElement("label");
				localLabel.setAttribute("xml:lang", item.locale);
				app.appendChild(localLabel);
				localLabel.appendChild(doc.createTextNode(item.value));

			}
		}
		
		// privileges
		Element privileges = doc.createElement("privileges");
		manifest.appendChild(privileges);
		// privileges - app manager
		Element launchPrivilege = doc.createElement("privilege");
		// The app manager launch and package manager info privileges are written for every
		// project.
		privileges.appendChild(launchPrivilege);
		launchPrivilege.appendChild(doc.createTextNode("http://ixvanix.org/privilege/appmanager.launch"));
		// privileges - packagemanager.info
		Element infoPrivilege = doc.createElement("privilege");
		privileges.appendChild(infoPrivilege);
		infoPrivilege.appendChild(doc.createTextNode("http://ixvanix.org/privilege/packagemanager.info"));
		// billing
		if( Project.getCurrent().isTrialEnabled() ) {
			Element privBilling = doc.createElement("privilege");
			privileges.appendChild(privBilling);
			privBilling.appendChild(doc.createTextNode("http://ixvanix.org/privilege/billing"));
		}
		// privileges - internet, network, message, location ...
		if(Project.getCurrent().isWeatherEnabled()) {
			Element privInternet = doc.createElement("privilege");
			privileges.appendChild(privInternet);
			privInternet.appendChild(doc.createTextNode("http://ixvanix.org/privilege/internet"));
			Element privNetwork = doc.createElement("privilege");
			privileges.appendChild(privNetwork);
			privNetwork.appendChild(doc.createTextNode("http://ixvanix.org/privilege/network.get"));
			Element privMsgRead = doc.createElement("privilege");
			privileges.appendChild(privMsgRead);
			privMsgRead.appendChild(doc.createTextNode("http://ixvanix.org/privilege/message.read"));
			if( Project.getCurrent().isWeatherCurrentCityEnabled() ) {
				Element privLocation = doc.createElement("privilege");
				privileges.appendChild(privLocation);
				privLocation.appendChild(doc.createTextNode("http://ixvanix.org/privilege/location"));
			}
		}
		
		// Merge all privileges of normal, AOD-low, and AOD-high.
		List<String> privilegeList = Project.getCurrent().getNormalRoot().getPrivilegeList();
		if (Project.getCurrent().hasAODLow()) {
			List<String> tmpPriList = Project.getCurrent().getAmbientLowRoot().getPrivilegeList();
			for ( String str : tmpPriList ) {
		        if (!privilegeList.contains(str)) {
		        	privilegeList.add(str);
		        }
		    }
		}
		if (Project.getCurrent().hasAODHigh()) {
			List<String> tmpPriList = Project.getCurrent().getAmbientHighRoot().getPrivilegeList();
			for ( String str : tmpPriList ) {
		        if (!privilegeList.contains(str)) {
		        	privilegeList.add(str);
		        }
		    }
		}
		// Add all privileges
		for (String privilege : privilegeList) {
			Element privilegeElmt = doc.createElement("privilege");
			privileges.appendChild(privilegeElmt);
			privilegeElmt.appendChild(doc.createTextNode(privilege));
		}
		
		// features
		String[] features = Project.getCurrent().getDeviceSpec().getManifestFeature();
		for( String feature : features ) {
			Element featureElmt = doc.createElement("feature");
			manifest.appendChild(featureElmt);
			featureElmt.setAttribute("name", feature);
			featureElmt.setTextContent("true");
		}

		// Create XML file for manifest.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Sets the indent width used when INDENT is "yes" below, giving four spaces per level.
		transformerFactory.setAttribute("indent-number", new Integer(4));
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		}
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		DOMSource source = new DOMSource(doc);
		Writer writer = null;
		try {
			// The project directory and file name are joined with no separator added, so
			// getProjectDir must end with one.
			writer = new OutputStreamWriter(new FileOutputStream( Project.getCurrent().getProjectDir() + MANIFEST_FILE_NAME), "UTF8");
			Application.LOGGER.info("Save menifest.xml to : " + Project.getCurrent().getProjectDir() + MANIFEST_FILE_NAME);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// A missing or unwritable target is reported to the caller rather than as a false
			// result.
			throw e1;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			transformer.transform(source, new StreamResult(writer));
		} catch (TransformerException e) {
			e.printStackTrace();
			// The writer is closed before returning so the partly written file is not left open.
			writer.close();
			return false;
		}

		writer.close();
		
		return true;
	}

	public String getApiVersion() {
		
		String ret = PLATFORM_VERSION_DEFAULT;
		// Tap action on hands needs 3.0.0.0 on this screen type.
		if (Project.getCurrent().getDeviceSpec().screenType == 1) {
			for (ModelComponent child : Project.getCurrent().getAllComponents()) {
				if (child.isButton()) {
					if (child.getActionConfig() != null) {
						if(child instanceof ModelHand) {
							return PLATFORM_VERSION_3_0_0_0;
						}  
					} 
				}
			}
		}

		// Trial version needs 2.3.2.3.
		if( Project.getCurrent().isTrialEnabled() ) {
			return PLATFORM_VERSION_2_3_2_3;
		}

		// Records whether any rule raised ret; when none did, the device default below is returned
		// instead of ret.
		boolean changed = false;


		// Component which needs platform version 2.3+ is exists.
		for (ModelComponent child : Project.getCurrent().getAllComponents()) {

			if (child.isButton() && child.getActionConfig() != null) {
				ActionConfig actionConfig = child.getActionConfig();
				// Opening the app switcher needs 2.3.2.3.
				if (actionConfig.getActionState() == ActionConfigEnum.ACTION_STATE.OPEN_APP
						&& actionConfig.getSelectAppId() != null
						&& actionConfig.getSelectAppId().equals(
								App.APP_SWITCHER.AppId)) {
					if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_2_3, 4) == -1 ) {
						ret = PLATFORM_VERSION_2_3_2_3;
						changed = true;
					}
				}
			} // end if(child.isButton())



			if (child instanceof ModelDigitalclock) {
			
				List<Locale> locales = ((ModelDigitalclock)child).getLocale();
				// if contains more than 1 locale, 
				//set target api version to 2.3.1.10 for Gear Fit2.
				//set target api version to 2.3.2.3 for other devices.
				if (locales.size() > 1) {
					if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_FIT2) {
						if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_1_10, 4) == -1 ) {
							ret = PLATFORM_VERSION_2_3_1_10;
							changed = true;
						}
					} else {
						if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_2_3, 4) == -1 ) {
							ret = PLATFORM_VERSION_2_3_2_3;
							changed = true;
						}
					}
				} 
			}
			
			// for km/mile expr
			if( child.getCondition().getSource().equals("unit_km_mi")) {
				if ( Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_FIT2 ) {
					if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_1_10, 4) == -1 ) {
						ret = PLATFORM_VERSION_2_3_1_10;
						changed = true;
					}
				} else {
					if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_2_0, 4) == -1 ) {
						ret = PLATFORM_VERSION_2_3_2_0;
						changed = true;
					}
				} 
				
			}
			
			if (child instanceof ModelImage) {
				ModelImage modelImg = (ModelImage) child;
				if (modelImg.getGyroEnabled() == true) {
					if ( Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_FIT2 ) {
						if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_1_9, 4) == -1 ) {
							ret = PLATFORM_VERSION_2_3_1_9;
							changed = true;
						}
					} else {
						if (VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_2_0, 4) == -1 ) {
							ret = PLATFORM_VERSION_2_3_2_0;
							changed = true;
						}
					}
				}

			}
			
			if (child instanceof ModelAnimation) {
				ModelAnimation modelAni = (ModelAnimation) child;
				if ((modelAni.getRepeat() == 2 ||
					 modelAni.getRepeat() == 3 || 
					 modelAni.getRepeat() == 4) &&
					VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_1_5, 4) == -1 ) {
					ret = PLATFORM_VERSION_2_3_1_5;
					changed = true;
				}
				
			}
			
			// Tap action on hands needs 2.3.1.10.
			if(child instanceof ModelHand) {
				if(child.isButton()) {
					if (child.getActionConfig() != null) {
						if(VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_1_10, 4) == -1 ) {
							ret = PLATFORM_VERSION_2_3_1_10;
							changed = true;
						}
					}
				}
			}

			// Angle, alpha, X or Y expressions on any component need at least 2.3.2.0.
			if(child.isUsingAngleExpr() || child.isUsingAlphaExpr() ||
					child.getExprRect().isUsingExprX() ||
					child.getExprRect().isUsingExprY()) {
				if(VersionControl.compareVersion(ret, PLATFORM_VERSION_2_3_2_0, 4) == -1 ) {
					ret = PLATFORM_VERSION_2_3_2_0;
					changed = true;
				}
			}
			
		}

		if (changed) {
			return ret;
		} else {
			
			if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S) {

				return PLATFORM_VERSION_2_2_1_0;
			} else {
				return PLATFORM_VERSION_2_3_1_2;
			}

		}
	}

	/**
	 * The default is the project name plus ".png" with every '&' removed; it is stored, so later
	 * renames only change it after rename clears the field.
	 */
	public String getIconName() {
		if( iconName == null ) {
			iconName = projectName + ".png";
			iconName = iconName.replaceAll("&", "");
		}
		return iconName;
	}

	/**
	 * Checks path afresh on each call, without using the file field set by load.
	 */
	public boolean isExist() {
		File file = new File(path);
		
		if( file.isFile())
			return true;
		else
			return false;
	}

	/**
	 * Three cases when no name is stored: GEAR_S gets a 10-character name, a valid project name is
	 * used directly, and any other name gets a prefix.
	 */
	public String getPackageName() {
		if( packageName == null ) {
			if( Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S ) {
				// While TestBot is playing, a fixed name replaces the random one, so the result is
				// the same between runs.
				if (TestBot.INSTANCE.isPlaying()) {
					packageName = "6q0Ss7VQE0";
				} else {
					packageName = getRandom10();
				}
			} else {
				// need to check project name if this is correct format or not.
				// most case, project name is the package name.
				if( validatePackageName(projectName, false ) ) {
					// A valid project name is returned without being stored, so the check runs
					// again on each call and follows later renames.
					return projectName;
				} else {
					// Example: "My Face" fails the space check, so the name becomes
					// "com.watchface.MyFace".
					packageName = "com.watchface." + projectName.replaceAll(" ", "");
				}
			}
		}
		return packageName;
	}

	/**
	 * Example on GEAR_S: project "my_face (2)" gives the package name plus ".myface2", after
	 * spaces, '_', '-', '(' and ')' are removed; other devices use the package name alone.
	 */
	public String getAppId() {
		String appId;
		if( Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S ) { 
			appId = getPackageName() + "."
					+ projectName.replaceAll(" ", "").replaceAll("_", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
		} else {
			appId = getPackageName();
		}
		return appId;
	}
	
	/**
	 * Rejects names with a space, names with fewer than three dot-separated parts (except on
	 * GEAR_S), and names with non-ASCII characters. showError controls only the first two
	 * warnings.
	 */
	public boolean validatePackageName(String pkgname, boolean showError) {
		if (pkgname.indexOf(" ") != -1){
			if( showError ) {
				Popup.openWarning("space character is not allowed in the package name");
			}
			return false;
		}
		
		if( Project.getCurrent().getDeviceSpec() != DeviceSpec.GEAR_S ) {
			// Package name should contain at least 3 part.
			String[] tokens = pkgname.split(Pattern.quote("."));
			// "com.exampleuser" is accepted despite having two parts; "com.a" is rejected.
			if( ! pkgname.equals("com.exampleuser") && tokens.length < 3 ) {
				if( showError ) {
					Popup.openWarning("Package name should be a 'xxx.yyy.zzz' format");
				}
				return false;
			}
		
		}
		
		
		// Package name must be ASCII only.
		CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder(); 

		if( ! asciiEncoder.canEncode(pkgname) ) {
			Popup.openWarning("Package name should contains printable ascii only");
			return false;
		}

		return true;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	/**
	 * Falls back to projectName while no default label has been loaded or set.
	 */
	public String getPackageLabel() {
		if( packageLabel == null ) {
			return projectName;
		}
		return packageLabel;
	}

	public void setPackageLabel( String _packageLabel ) {
		packageLabel = _packageLabel;
	}

	public ArrayList<LabelItem> getLabelList() {
		return labelItems;
	}

	public void setLabelList( ArrayList<LabelItem> _labelItems ) {
		labelItems = _labelItems;
	}

	public String getExecName() {
		return getPackageName();
	}
	
	public void setPackageVersion( String _packageVersion ) {
		packageVersion = _packageVersion;
	}

	public void setPackageName(String _packageName) {
		packageName = _packageName;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * Removes the manifest file read by the last load; the fields are left unchanged.
	 */
	public void delete() {
		if( file != null && file.exists() ) {
			file.delete();
		}
	}
	
	/**
	 * Clearing the stored names makes save rebuild the package name, label and icon from the new
	 * project name; an IOException from save is only printed.
	 */
	public void rename(String name) {
		projectName = name;
		
		// clear packageName, packageLabel, iconName
		packageName = null;
		packageLabel = null;
		iconName = null;
			
		try {
			save(BuildConfig.tpkVersion);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds 10 characters, each taken from the 62-character seed at index (int)(Math.random() *
	 * 62), which is always in 0 to 61.
	 */
	private String getRandom10() {
		String ret = "";
		String seed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for( int i = 0; i < 10; i++ ) {
			ret += seed.charAt((int)(Math.random() * seed.length()));
		}
		return ret;
	}
}
