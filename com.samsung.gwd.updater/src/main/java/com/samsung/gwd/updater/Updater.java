/*
 * Entry point that takes the install folder and a version. On Windows it checks that the folder
 * holds a known executable, and elsewhere that the path exists. It refuses a second running
 * instance, then starts UpdaterManager and polls until the work is reported finished.
 */
package com.samsung.gwd.updater;

import com.samsung.gwd.updater.common.ApplicationInstanceManager;

import java.io.File;

public class Updater {

	public static void main(String[] args) {

		// Every early stop exits with status 0, including bad input.
		if (args.length != 2) {
			System.out.println("please input parameter for the path of GalaxyWatchDesigner");
			System.exit(0);
		}

		// validation check for the installation path
		if (System.getProperty("os.name").contains("Windows")) {
			// Either the current executable name or the older one is accepted.
			if(new File(new StringBuilder(args[0]).append(File.separator).append("GalaxyWatchDesigner.exe").toString()).exists() || new File(new StringBuilder(args[0]).append(File.separator).append("GearWatchDesigner.exe").toString()).exists() ) {

			}
			else {
				System.out.println("wrong input parameter for the path of GalaxyWatchDesigner");
				System.exit(0);
			}
		}
		else {
			if(new File(args[0]).exists() || new File(new StringBuilder(args[0]).append(File.separator).append("GearWatchDesigner.app").toString()).exists()) {
				
			}
			else {
				System.out.println("wrong input parameter for the path of GalaxyWatchDesigner");
				System.exit(0);
			}
			
		}

		// single running check
		if (!ApplicationInstanceManager.registerInstance()) {
			System.out.println("Already running, exiting...");
			System.exit(0);
		}

		// Updater start
		UpdaterManager manager = new UpdaterManager (args[0], args[1]);
		
		if(manager.isReady()){
			manager.run();
		}
		else{
			System.exit(0);
		}

		// wait until the update is finished
		System.out.println("loop is started!!");
		// The flag is set by UpdaterManager.propertyChange, which then calls terminate and exits
		// the JVM, so this loop usually ends by that exit.
		while (manager.isWorking()){
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		manager.terminate();
	}	
}
