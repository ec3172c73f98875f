/*
 * Builds the application's install, resource and per-user data paths once during class
 * initialization, and offers string helpers for splitting, flattening and checking file paths. The
 * static paths are assembled in declaration order, so each one builds on the ones above it. The
 * shared instance is created only after those strings exist, and its constructor creates the
 * per-user folders. Its public fields hold the last folders a user browsed, starting at the
 * resource subfolders.
 */
package com.samsung.gwd;

import java.io.File;
import java.util.regex.Pattern;

public class Path {

	/**
	 * During class initialization APPLICATION is still null, so getProjectRootPath computes the
	 * root instead of returning this field.
	 */
	public static final String APPLICATION = Path.getFlatPath(Path.getProjectRootPath());
	public static final String CONTENTS = Application.OSX ? APPLICATION + "Contents/" : APPLICATION;
	public static final String RESOURCES_ROOT = Application.OSX ? CONTENTS + "Resources/" : APPLICATION;
	public static final String RESOURCES = RESOURCES_ROOT + "res";
	public static final String TEST = CONTENTS + "test" + File.separator;

	public static final String APP_DATA = System.getProperty("user.home") + File.separator + "GearWatchDesigner" + File.separator;
	public static final String DEFAULT_WORKSPACE = APP_DATA + "workspace" + File.separator;
	public static final String KEY_STORE = APP_DATA + "keystore" + File.separator;
	public static final String SCREENSHOT = APP_DATA + "screenshot" + File.separator;
	public static final String COMPLICATION = APP_DATA + "complication" + File.separator;
	public static final String CONFIG_FILE = APP_DATA + "config.xml";
	public static final String TEST_REPORT_FILE = APP_DATA + "TestReport.txt";

	private static final char[] ILLEGAL_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>',
			'|', '\"', ':', '@' };

	public String lastOpenedFolder;
	public String lastOpenedIndexFolder = Path.RESOURCES + File.separator + "index";
	public String lastOpenedHandsFolder = Path.RESOURCES + File.separator + "hands";
	public String lastOpenedImageFolder = Path.RESOURCES + File.separator + "Image";
	public String lastOpenedImportFolder;
	public String lastOpenedResourceBottomToolbarAddFolder;
	public String lastOpenedBitmapFontFolder = Path.RESOURCES + File.separator + "bitmapfonts";
	public String lastOpenedResourceFolder = Path.RESOURCES;

	/**
	 * Declared after every static path, so the constructor and the field initializers see the
	 * finished strings.
	 */
	public static final Path INSTANCE = new Path();

	/**
	 * mkdir creates one level only, so the data folder must be made before the keystore and
	 * screenshot folders inside it.
	 */
	public Path() {
		File appData = new File(APP_DATA);
		if (!appData.exists()) {
			appData.mkdir();
		}

		File keyStore = new File(KEY_STORE);
		if (!keyStore.exists()) {
			keyStore.mkdir();
		}

		File screenshot = new File(SCREENSHOT);
		if (!screenshot.exists()) {
			screenshot.mkdir();
		}
	}
	
	public static String getProjectRootPath() {
		if(APPLICATION != null)
			return APPLICATION;
		
		final String pluginsFolderName =	"plugins";
		
		String path = new File(Application.class.getProtectionDomain().getCodeSource().getLocation().getPath()).toString();
		
		// Dropping one trailing separator lets the jar check and the plugins cut below work on a
		// clean path.
		if( path.endsWith(File.separator) || path.endsWith("\\") || path.endsWith("/") )
		{
			path = path.substring(0, path.length() -1);
		}
		
		/* if it runs on development environment */
		if(!path.endsWith(".jar"))
		{
			return path;
		}

		// For "/opt/app/plugins/x.jar" the index is 9 and the cut keeps "/opt/app", dropping the
		// separator before the plugins folder.
		int lastpos = path.lastIndexOf(pluginsFolderName);
		path = path.substring(0, lastpos-1);

		if (Application.OSX) { // map the bundle's Eclipse folder back to the .app root
			path = path.replace("GalaxyWatchDesigner.app/Contents/Eclipse", "GalaxyWatchDesigner.app");
		}

		return path;
	}

	/**
	 * A ".." token drops the last segment built so far, so "/a/b/../c" becomes "/a/c/".
	 */
	public static String getFlatPath(String path) {
		String tokens[] = path.split(Pattern.quote(File.separator));
		String flat = "";

		for (int i = 0; i < tokens.length; ++i) {

			if (tokens[i].equals("..")) {
				flat = getParentPath(flat);
			}
			else {
				flat += tokens[i];
			}

			if (i != tokens.length - 1) {
				flat += File.separator;
			}
		}

		return Path.addSeparator(flat);
	}

	/**
	 * If the platform separator does not split the path, it is split on "/" instead. The last
	 * segment is removed and no trailing separator is kept, so a one-segment path gives "".
	 */
	public static String getParentPath(String path) {
		String[] tokens = path.split(Pattern.quote(File.separator));
		if (tokens.length == 1) {
			tokens = path.split("/");
		}
		String parent = "";

		for (int i = 0; i < tokens.length - 1; ++i) {
			parent += tokens[i];

			if (i != tokens.length - 2) {
				parent += File.separator;
			}
		}

		return parent;
	}

	/**
	 * An empty path stays empty and gets no separator.
	 */
	public static String addSeparator(String path) {
		if ((!path.endsWith(File.separator)) && (!path.isEmpty())) {
			return path + File.separator;
		}

		return path;
	}

	/**
	 * Removes just one trailing separator.
	 */
	public static String removeSeparator(String path) {
		if (path.endsWith(File.separator)) {
			return path.substring(0, path.length() - 1);
		}

		return path;
	}

	/**
	 * check integrity of file name(without extension)
	 * 
	 * @param name
	 *            file name(without ext)
	 * @return illegal character else null
	 */
	public static String isLegalFileName(String name) {
		// Returns the first match in the array's order, not the first one in the name.
		for (char character : ILLEGAL_CHARACTERS) {
			if (name.contains(String.valueOf(character))) {
				return String.valueOf(character);
			}
		}

		return null;
	}

	public static String isLegalFilePath(String path) {

		// Off OSX the first two characters are skipped, so a drive prefix such as "C:" does not
		// hit the ':' check. A path shorter than two characters throws.
		if (!Application.OSX)
			path = path.substring(2);

		for (char character : ILLEGAL_CHARACTERS) {
			// The platform separator is allowed in a path but every other listed character is not.
			if (character != File.separatorChar && path.contains(String.valueOf(character))) {
				return String.valueOf(character);
			}
		}

		return null;
	}	

	public static String getNameWithoutExt(String fileName) {
		if (fileName.lastIndexOf(".") == -1) {
			return fileName;
		}

		// A name like ".hidden" gives an empty string.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	public static String getExt(String fileName) {
		if (fileName.lastIndexOf(".") == -1) {
			return null;
		}

		// A name ending in a dot gives an empty extension, not null.
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	public static String removeExt(String fileName) {
		if (fileName.lastIndexOf(".") == -1) {
			return fileName;
		}

		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	public static String getFileName(String path) {
		String[] tokens = path.split(Pattern.quote(File.separator));
		if (tokens.length == 1) {
			tokens = path.split("/");
		}

		// A trailing separator leaves no empty last token, so "a/b/" gives "b".
		return tokens[tokens.length - 1];
	}
}
