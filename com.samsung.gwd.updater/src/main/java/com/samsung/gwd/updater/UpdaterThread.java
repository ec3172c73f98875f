package com.samsung.gwd.updater;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UpdaterThread extends Thread {
	private final static boolean IS_WINDOW = System.getProperty("os.name").contains("Windows"); 
	private String[] skippedDirArray={"update"};
	private List<String> skippedDirs=Arrays.asList(skippedDirArray); 
	public PropertyChangeSupport changeSupport;

	public UpdaterThread (PropertyChangeSupport changeSupport ){
		this.changeSupport = changeSupport;
	}

	@Override
	public void run() {
		boolean installRemoved = false;
		try {

			// delay
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// copy the fonts
			copyFontFiles();

			// copy the resources
			copyResourceFiles();

			// copy the files
			if(IS_WINDOW){
				File src = new File(Path.getUpdateRootPath());
				File dir = new File(Path.getApplicationRootPath());

				// The whole installed directory is removed before the update tree is copied over
				// it.
				installRemoved = true;
				UpdaterUtil.deleteDir(dir.getCanonicalPath());
				UpdaterUtil.dirCopy(src, dir, skippedDirs);

				String execName = new StringBuilder(Path.getSdbPath(Path.getApplicationRootPath())).append(File.separator).append("sdb.exe").toString(); 
				if(execName !=null){
					File target = new File(execName);
					// The false argument grants execute permission to all users, not only the
					// owner.
					target.setExecutable(true, false);
				}

				execName = new StringBuilder(Path.getApplicationRootPath()).append(File.separator).append("GalaxyWatchDesigner.exe").toString();
				if(execName !=null){
					File target = new File(execName);
					target.setExecutable(true, false);
				}
			}

			else{
				// After deletion the root is moved to a GalaxyWatchDesigner.app sibling. For
				// example, /Applications/GearWatchDesigner.app becomes
				// /Applications/GalaxyWatchDesigner.app, so an old-named bundle is replaced under
				// the new name.
				installRemoved = true;
				UpdaterUtil.deleteDir(Path.getApplicationRootPath());
				String path = new File(Path.getApplicationRootPath()).getParentFile().getCanonicalPath();
				Path.setApplicationRootPath(new StringBuilder(path).append(File.separator).append("GalaxyWatchDesigner.app").toString());

				File src = new File(Path.getUpdateRootPath());
				File dir = new File(Path.getApplicationRootPath());

				UpdaterUtil.dirCopy(src, dir, skippedDirs);

				// findFile may return null, hence the check.
				String execName = UpdaterUtil.findFile(Path.getApplicationRootPath(), "GalaxyWatchDesigner");
				if(execName !=null){
					File target = new File(execName);
					target.setExecutable(true, false);
				}

				execName = new StringBuilder(Path.getSdbPath(Path.getApplicationRootPath())).append(File.separator).append("sdb").toString();
				if(execName !=null){
					File target = new File(execName);
					target.setExecutable(true, false);
				}
			}

			// update the font
			installRemoved = false;
			updateFont();

		} catch (IOException e) {
			e.printStackTrace();
			if(installRemoved)
				System.exit(1);
		} 

		finally{
			// Fires even after an exception raised outside the removal and copy of the installed
			// directory, so the manager terminates; a failure there exits with an error instead.
			// The handler calls System.exit on this thread, so the next line is normally not
			// reached, and the handler has already set the flag.
			if(changeSupport!=null)
				changeSupport.firePropertyChange("THREAD_END", null, null);
			UpdaterManager.isFinishThread=true;
		}
	}

	// copy the fonts from the source to the destination
	private void copyFontFiles() throws IOException {	
		try {
			// Copies from the installed application into the update tree, with FontList.REMOVE as
			// the list.
			File src = new File(Path.getFontPath(Path.getApplicationRootPath()));
			File dir = new File(Path.getFontPath(Path.getUpdateRootPath()));
			List<String> deletedFontList=Arrays.asList(FontList.REMOVE);
			UpdaterUtil.dirCopy(src, dir, deletedFontList);

		} catch (IOException e) {
			throw e;
		}
	}

	// copy the resources from the source to the destination
	private void copyResourceFiles() throws IOException {	
		try {
			List<String> deletedResourceList = Arrays.asList(ResourceList.REMOVE);
			// The deletion runs on the installed resource folder before that folder is copied.
			UpdaterUtil.deleteFiles(Path.getResourcePath(Path.getApplicationRootPath()), deletedResourceList);
			File src = new File(Path.getResourcePath(Path.getApplicationRootPath()));
			File dir = new File(Path.getResourcePath(Path.getUpdateRootPath()));
			UpdaterUtil.dirCopy(src, dir);

		} catch (IOException e) {
			throw e;
		}
	}
	
	// update the font for custom list
	private void updateFont() throws IOException {
		if(IS_WINDOW){
			// On Windows, font installation is left to conf/installFonts.bat from the update tree.
			// The script is started and not waited on.
			String installFont = new StringBuilder(Path.getUpdateRootPath()).append(File.separator).append("conf").append(File.separator).append("installFonts.bat").toString();
			if(new File(installFont).exists()){
				try {
					new ProcessBuilder(installFont).start();
				}
				catch(IOException e){
					throw e;
				}
			}
		}
		else{
			// Skipped when the system font folder does not exist.
			if(Path.getFontPath(Path.getUpdateRootPath()) != null && Path.getSystemFontPath() != null){
				
				// Sub-directories are created first, at their paths relative to the update font
				// folder, under the system font folder.
				for(int i=0; i < UpdaterManager.getFontlistSubDirs().size(); i++){
					String dest = new String(new StringBuilder(Path.getSystemFontPath()).append(File.separator).append(UpdaterManager.getFontlistSubDirs().get(i)).toString());
					File desfile = new File(dest);
					if(!desfile.exists()) //create the dir if it does not exist
						desfile.mkdirs();
				}

				System.out.println("Font local copy start");		
				for(int i=0; i < UpdaterManager.getFontlistFiles().size(); i++){
					// Each font is copied from its path relative to the update font folder to the
					// same path under the system font folder, and its destination is deleted first.
					// The first copy failure aborts the remaining fonts.
					String source   = new String(new StringBuilder(Path.getFontPath(Path.getUpdateRootPath())).append(File.separator).append(UpdaterManager.getFontlistFiles().get(i)).toString());
					String dest     = new String(new StringBuilder(Path.getSystemFontPath()).append(File.separator).append(UpdaterManager.getFontlistFiles().get(i)).toString());
					File desfile = new File(dest);
					desfile.delete();

					try {
						File srcfile = new File(source);
						UpdaterUtil.fileCopy(srcfile, dest);
					}
					catch(IOException e){
						throw e;
					}
				}
			}
		}
	}
}
