/*
 * Migrates Windows shortcuts after an update and is called from UpdaterManager.terminate before
 * the relaunch. Old-named desktop and start-menu links are replaced by new-named links whose
 * target and icon come from UpdaterWindowRegistry.PROGRAM_KEY. The old website link is replaced by
 * a copy of the .url file in the application root. Errors from link creation and file copying are
 * caught and printed here, so a failure leaves the links as they were.
 */
package com.samsung.gwd.updater;

import java.io.File;
import java.util.prefs.Preferences;

import mslinks.ShellLink;

public class updateWindowsShoutCut {
	private final static String FILE_SHORT_CUT_NAME_OLD = "GearWatchDesigner.lnk";
	private final static String FILE_SHORT_CUT_NAME = "GalaxyWatchDesigner.lnk";
	private final static String WEB_SITE_SHORT_CUT_NAME_OLD = "Website.lnk";
	private final static String WEB_SITE_SHORT_CUT_NAME = "Website.url";
	// registry root handle of HKEY_LOCAL_MACHINE
	private final static int HKEY_LOCAL_MACHINE = 0x80000002;

	public void run(){
		updateDesktop();
		updateStartMenu();
	}

	private void updateStartMenu(){
		try{
			updateFileShortcut();
			updateUrlShortCut();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void updateDesktop(){
		String desktopPath_old=new StringBuilder(Path.getDesktopPath()).append(File.separator).append(FILE_SHORT_CUT_NAME_OLD).toString();	
		String desktopPath=new StringBuilder(Path.getDesktopPath()).append(File.separator).append(FILE_SHORT_CUT_NAME).toString();

		File file = new File(desktopPath_old);
		// Nothing is done unless the old link exists, so no new link is created for users who
		// never had one.
		if(file== null || file.exists()==false){
			return;
		}

		// The old link is deleted only after the new one exists. If makeShortcut fails or returns
		// early, the old link is kept.
		makeShortcut(desktopPath);
		if(new File(desktopPath).exists()){
			file.delete();
		}
	}

	private void updateFileShortcut(){
		try{
			// The old and new links both sit in the start-menu folder that keeps the older name.
			String startMenuPath_old=new StringBuilder(Path.getStartMenuPath()).append(File.separator).append("GearWatchDesigner").append(File.separator).append(FILE_SHORT_CUT_NAME_OLD).toString();
			String startMenuPath=new StringBuilder(Path.getStartMenuPath()).append(File.separator).append("GearWatchDesigner").append(File.separator).append(FILE_SHORT_CUT_NAME).toString();

			File file = new File(startMenuPath_old);
			if(file== null || file.exists()==false){
				return;
			}

			makeShortcut(startMenuPath);
			if(new File(startMenuPath).exists()){
				file.delete();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void updateUrlShortCut(){
		try{
			String websiteLinkPath_old=new StringBuilder(Path.getStartMenuPath()).append(File.separator).append("GearWatchDesigner").append(File.separator).append(WEB_SITE_SHORT_CUT_NAME_OLD).toString();
			String websiteLinkPath=new StringBuilder(Path.getStartMenuPath()).append(File.separator).append("GearWatchDesigner").append(File.separator).append(WEB_SITE_SHORT_CUT_NAME).toString();

			File file = new File(websiteLinkPath_old);
			if(file== null || file.exists()==false){
				return;
			}

			// The old link is removed before the copy, so a failed copy leaves no website link.
			file.delete();

			File url =  new File(new StringBuilder(String.valueOf(Path.getApplicationRootPath())).append(File.separator).append("Galaxy Watch Designer.url").toString());
			UpdaterUtil.fileCopy(url, websiteLinkPath);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void makeShortcut(String path){
		try {
			File file = new File(path);
			// An existing link at the target path is kept, not overwritten.
			if(file== null || file.exists()==true){
				return;
			}

			Preferences systemRoot = Preferences.systemRoot();
			// The link target is read from UpdaterWindowRegistry.PROGRAM_KEY under HKEY_LOCAL_MACHINE. If
			// it does not name an existing file, no shortcut is made.
			String location = UpdaterWindowRegistry.readString(systemRoot, HKEY_LOCAL_MACHINE, UpdaterWindowRegistry.PROGRAM_KEY, "");

			File exeFile = new File(location);
			if(exeFile== null || exeFile.exists()==false){
				return;
			}


			// The icon is the DisplayIcon value of the same key.
			String icon = UpdaterWindowRegistry.readString(systemRoot, HKEY_LOCAL_MACHINE, UpdaterWindowRegistry.PROGRAM_KEY, "DisplayIcon");

			// mslinks builds a link to the executable and writes it as a .lnk file at the given
			// path.
			ShellLink sl = ShellLink.createLink(location);
			sl.setIconLocation(icon);
			sl.saveTo(path);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
