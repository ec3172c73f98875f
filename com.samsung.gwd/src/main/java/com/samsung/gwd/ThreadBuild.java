/*
 * Runs the build off the UI thread: prepares build prerequisites, packages into the project's
 * Debug directory, then saves the project, sending progress and checkpoints to the display thread
 * with syncExec. A cancel flag, set by cancel() from another thread, is read between steps, so a
 * step already under way finishes before the run stops. Any packaging exception is rethrown as
 * RuntimeException and ends the thread.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.build.PackagePackagingManager;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ThreadBuild extends Thread{
	static Logger logger = Logger.getLogger(ThreadBuild.class);
	boolean cancel;
	@Override
	public void run() {
		
		logger.info("call generateBuildPrerequisite");
		BuildConfig.INSTANCE.generateBuildPrerequisite();
		
		if(cancel){
			Application.LOGGER.info("canceled");
			return;
		}
		
		try {
			
			UI.getInstance().getDisplay().syncExec(new Runnable(){

				@Override
				public void run() {
					// syncExec blocks this thread until the progress bar is set on the UI thread.
					BuildAction.compBuild.setProgress(10);
				}
				
			});
			
			processPackage();
			
		} catch (IOException e) {
			e.printStackTrace();
			// Like any other failure, rethrown so that the build popup's handler ends and reports it.
			throw new RuntimeException(e);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		if(cancel){
			Application.LOGGER.info("canceled");
			return;
		}
		
		UI.getInstance().getDisplay().syncExec(new Runnable(){
			@Override
			public void run() {
				BuildAction.compBuild.setProgress(100);
			}
		});
		
		if(cancel){
			Application.LOGGER.info("canceled");
			return;
		}
		
		
		try {
			// Holds the full bar for a second before saving; an interrupt is printed and the run
			// goes on.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if(cancel){
			Application.LOGGER.info("canceled");
			return;
		}

		UI.getInstance().getDisplay().syncExec(new Runnable(){
			@Override
			public void run() {
				try {
					// Save errors are only printed, so the build is still marked finished below.
					Project.getCurrent().saveProject();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		 
		// Reached only when no cancel was seen; cancel() resets the same two fields itself.
		BuildAction.isBuildFinished = true;
		BuildConfig.forceBuild_tpkVersion = null;
		
		UI.getInstance().getDisplay().syncExec(new Runnable(){
			@Override
			public void run() {
				TestBot.INSTANCE.checkpoint("checkpoint.build.close");
			}
		});
	}
	
	/**
	 * "Debug" is appended to the project directory with no separator added. IOException from
	 * packaging is printed and rethrown.
	 */
	public static void processPackage() throws IOException, Exception {

		String targetDir = Project.getCurrent().getProjectDir()+"Debug";
		String targetName = new String(Project.getCurrent().getProjectName());
		PackagePackagingManager packmgr = new PackagePackagingManager(targetDir, targetName);
		try {
			packmgr.packaging();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	

	public void cancel() {
		cancel = true;			
		BuildAction.isBuildFinished = true;
		BuildConfig.forceBuild_tpkVersion = null;
	}

	public boolean isCancel() {
		return cancel;
	}
	
	
}
