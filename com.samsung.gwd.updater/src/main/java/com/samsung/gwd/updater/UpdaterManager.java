/*
 * Drives one update run. The constructor stores the version and resolves the updater and install
 * folders into Path. isReady checks that both exist, scans the update's fonts into static lists
 * and asks the sdb tool to kill its server. run starts an UpdaterThread whose THREAD_END event
 * reaches propertyChange, which sets the shared finished flag and calls terminate to relaunch and
 * exit. Calls must keep this order, because UpdaterThread reads the font lists and the Path roots.
 */
package com.samsung.gwd.updater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class UpdaterManager implements PropertyChangeListener  {	
	private static String updateJarParentPath;
	/**
	 * Static and only ever appended to, so a second scan in the same JVM would add duplicates.
	 * UpdaterThread.updateFont reads these lists.
	 */
	private static List<String> FontlistFiles = new ArrayList<String>();
	private static List<String> FontlistSubDirs = new ArrayList<String>();
	/**
	 * Set by propertyChange and by UpdaterThread's finally block; Updater.main polls it through
	 * isWorking.
	 */
	public static boolean isFinishThread = false;
	public PropertyChangeSupport changeSupport;
	private static String version;

	public static final String THREAD_END =  "THREAD_END";
	UpdaterThread threadUpdate;
	boolean is_terminate;

	// constructor
	public UpdaterManager (String applicationPath, String version){
		is_terminate = false;
		UpdaterManager.version = version;
		initPath(applicationPath);
	}

	// set the path for GalaxyWatchDesigner
	private void initPath(String applicationPath) {
		try {
			// Location of the running jar or class folder, and its parent is the updater folder.
			// Example: /X/update/u.jar gives /X/update, which Path turns into the root /X.
			String basePath = UpdaterManager.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			File updateBinFile = new File (basePath).getParentFile();
			updateJarParentPath = updateBinFile.getCanonicalPath();
			Path.setUpdateRootPath(updateJarParentPath);
			Path.setApplicationRootPath(applicationPath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	// preparing the implementation
	// validation and configuration
	// return boolean value for checking the validation and the configuration
	public boolean isReady(){		
		File file = new File(Path.getApplicationRootPath());
		if(!file.exists())
			return false;

		file = new File(Path.getUpdateRootPath());
		if(!file.exists())
			return false;
		
		// Must run before run() so the font lists are filled when UpdaterThread reads them.
		generateFontList(Path.getFontPath(Path.getUpdateRootPath()));
		killSdb();
		
		return true;
	}
	
	void killSdb() {
		String cmd_path=null;
		if (System.getProperty("os.name").contains("Windows")) {
			cmd_path = new StringBuilder(Path.getSdbPath(Path.getApplicationRootPath())).append(File.separator).append("sdb.exe").toString(); 
		} else {
			cmd_path = new StringBuilder(Path.getSdbPath(Path.getApplicationRootPath())).append(File.separator).append("sdb").toString(); 
		}
		try {
			File fsdb = new File(cmd_path);
			// If the tool is absent there is nothing to stop; otherwise the process is started
			// without waiting for it.
			if (!fsdb.exists())
				return;

			ProcessBuilder launch = new ProcessBuilder(cmd_path, "kill-server");
			launch.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// generating the font list for the filter of the copying fonts 
	private void generateFontList(String dirname) {
		// listFiles returns null for a missing or unreadable folder, which leaves both lists
		// unchanged. Entries are paths relative to the update's font folder, so files found in
		// sub-directories keep their folder.
		java.nio.file.Path fontRoot = new File(Path.getFontPath(Path.getUpdateRootPath())).toPath();
		File dir = new File(dirname);
		File[] fileList = dir.listFiles();
		if(fileList == null)
			return;
		
		try{
			for(int i=0; i < fileList.length; i++){
				File tempfile = fileList[i];
				if(tempfile.isDirectory()){
					// Recursion comes before the folder's own entry, so nested folders are listed
					// first: a/b/x.ttf yields the sub-dirs a/b, then a.
					generateFontList(tempfile.getCanonicalPath());
					FontlistSubDirs.add(fontRoot.relativize(tempfile.toPath()).toString());

				}
				else{
					// Matches .ttf anywhere in the canonical path, not only as the extension.
					if(tempfile.getCanonicalPath().contains(".ttf"))
						FontlistFiles.add(fontRoot.relativize(tempfile.toPath()).toString());
				}
			}
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}

	// thread start to update
	public void run(){
		changeSupport = new PropertyChangeSupport(this);	
		changeSupport.addPropertyChangeListener(THREAD_END, this);

		// Reset before start so isWorking stays true until the thread signals.
		isFinishThread=false;
		threadUpdate = new UpdaterThread(changeSupport);
		threadUpdate.start();
	}

	public boolean isWorking(){
		return !isFinishThread;
	}

	public void terminate(){
		// The guard lets only the first caller proceed; a later call from main returns at once.
		synchronized (this) {
			if(is_terminate) return;
			is_terminate = true;
		}
		
		try {
			// delay
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// execution of GalaxyWatchDesigner
			if (System.getProperty("os.name").contains("Windows")) {
				File file = new File(new StringBuilder(updateJarParentPath).append(File.separator).append("updater.vbs").toString());
				file.deleteOnExit();
				new UpdaterWindowRegistry().run(version);
				new updateWindowsShoutCut().run();
				
				ProcessBuilder launch = new ProcessBuilder(new StringBuilder("\"").append(Path.getApplicationRootPath()).append(File.separator).append("GalaxyWatchDesigner.exe").append("\"").toString());
				launch.start();
			}
			else{
				ProcessBuilder launch = new ProcessBuilder("open", Path.getApplicationRootPath());
				launch.start();
			}			

			// delay
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	

		// Reached even after an IOException from a launch, so the JVM ends here with status 0.
		System.exit(0);
	}

	// event handler
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		String name = event.getPropertyName();
		// Reference comparison works because UpdaterThread fires the same literal and Java interns
		// equal literals. firePropertyChange still fires when both values are null.
		if (name == THREAD_END){
			isFinishThread=true;
			System.out.println("working is finished!!");
			terminate();
		}
	}

	public static List<String> getFontlistFiles() {
		return FontlistFiles;
	}
	
	public static List<String> getFontlistSubDirs() {
		return FontlistSubDirs;
	}

	public static String getVersion() {
		return version;
	}
}
