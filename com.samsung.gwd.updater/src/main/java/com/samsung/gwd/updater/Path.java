/*
 * Holds the update's two root folders as static state and derives platform-specific folders from
 * them. UpdaterManager sets both roots once at startup, and every later getter that takes a parent
 * path is given one of these roots. The folder layout depends on whether the parent contains
 * ".app": such a path gets the bundle-style Contents sub-paths, and any other path gets the short
 * ones. The platform is read once from os.name and decides the system font, start menu and desktop
 * paths.
 */
package com.samsung.gwd.updater;

import java.io.File;
import java.io.IOException;

public class Path {
	/**
	 * Matched as a substring, so any os.name that contains Windows counts.
	 */
	private final static boolean IS_WINDOW = System.getProperty("os.name").contains("Windows"); 
	
	private static String updateRootPath;
	private static String applicationRootPath;

	private static final String FONT_SUB_PATH_NEW = "/Contents/Resources/font"; 
	private static final String FONT_SUB_PATH_OLD = "/font";
	
	private static final String RESOURCE_SUB_PATH_NEW = "/Contents/Resources/res"; 
	private static final String RESOURCE_SUB_PATH_OLD = "/res";
	
	private static final String SDB_SUB_PATH_NEW = "/Contents/tizen/tools"; 
	private static final String SDB_SUB_PATH_OLD = "/tizen/tools";
	
	/**
	 * The argument is the updater's own folder. The root is its parent, or the .app folder named
	 * here when it exists inside that parent. Example: for /X/update the root is /X, or that .app
	 * folder inside /X when it is present.
	 */
	public static void setUpdateRootPath(String updateJarParentPath) throws IOException {
		File jarDir = new File(updateJarParentPath);
		
		try {
			File target=new File(new StringBuilder(jarDir.getParentFile().getCanonicalPath()).append(File.separator).append("GalaxyWatchDesigner.app").toString());
			if (!target.exists())
				updateRootPath = jarDir.getParentFile().getCanonicalPath();
			else
				updateRootPath = new StringBuilder(jarDir.getParentFile().getCanonicalPath()).append(File.separator).append("GalaxyWatchDesigner.app").toString();
		} catch (IOException e) {
			throw e;
		}
	}
	
	public static void setApplicationRootPath(String applicationPath) throws IOException {
		File applicationDir = new File(applicationPath);
		
		try {
			applicationRootPath = applicationDir.getCanonicalPath(); 
		} catch (IOException e) {
			throw e;
		}
	}
	
	public static String getUpdateRootPath() {
		return updateRootPath;
	}
	
	public static String getApplicationRootPath() {
		return applicationRootPath;
	}
	
	public static String getFontPath(String parentPath) {
		// Example: /A/B.app becomes /A/B.app/Contents/Resources/font and C:\X becomes C:\X/font;
		// the appended sub-path always uses a forward slash.
		if(parentPath.contains(".app")){
			return new StringBuilder(parentPath).append(FONT_SUB_PATH_NEW).toString();
		}
		else{
			return new StringBuilder(parentPath).append(FONT_SUB_PATH_OLD).toString();
		}
	}
	
	public static String getResourcePath(String parentPath) {
		if(parentPath.contains(".app")){
			return new StringBuilder(parentPath).append(RESOURCE_SUB_PATH_NEW).toString();
		}
		else{
			return new StringBuilder(parentPath).append(RESOURCE_SUB_PATH_OLD).toString();
		}
	}
	
	public static String getSystemFontPath() {		
		String fontDir;
		if(IS_WINDOW){
			String userHome = System.getProperty("user.home");
			// The drive letter is the first character of user.home, so C:\Users\me gives
			// C:\Windows\Fonts.
			fontDir = new StringBuilder(userHome.substring(0,1)).append(":").append(File.separator).append("Windows").append(File.separator).append("Fonts").toString();
		}
		else{
			fontDir = new StringBuilder(File.separator).append("Library").append(File.separator).append("Fonts").toString();
		}
		
		File tempFile = new File(fontDir);
		// Null when the folder is missing; updateFont checks for null before copying fonts.
		if(tempFile.exists()==false){
			fontDir = null;
		}
		return fontDir;
	}
	
	public static String getSdbPath(String parentPath) {
		if(parentPath.contains(".app")){
			return new StringBuilder(parentPath).append(SDB_SUB_PATH_NEW).toString();
		}
		else{
			return new StringBuilder(parentPath).append(SDB_SUB_PATH_OLD).toString();
		}
	}
	
	public static String getStartMenuPath() {		
		String startMenuDir ="";
		if(IS_WINDOW){
			String appDataDir = System.getenv("APPDATA");
			// A missing APPDATA variable becomes the text null through String.valueOf. On other
			// platforms the result stays empty.
			startMenuDir =new StringBuilder(String.valueOf(appDataDir)).append(File.separator).append("Microsoft").append(File.separator).append("Windows").append(File.separator).append("Start Menu").append(File.separator).append("Programs").toString();
		}		
		return startMenuDir;
	}
	
	public static String getDesktopPath() {		
		String desktopDir = "";
		if(IS_WINDOW){
			String userHome = System.getProperty("user.home");
			desktopDir =new StringBuilder(String.valueOf(userHome)).append(File.separator).append("Desktop").toString();
		}		
		return desktopDir;
	}
}
