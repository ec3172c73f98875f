/*
 * Holds two independent routines. The static checkUpdate asks the user through blocking popups,
 * lets UpdateManager download, starts the returned installer command and then quits the
 * application. checkFontload runs once per preference flag and mirrors the bundled .ttf files and
 * their subfolders from the tool's font resources into the system font folder. generateFontList
 * fills the two instance lists with paths relative to the resource folder, and checkFontload
 * consumes them: first it creates the folders, then it copies the files. The lists keep growing on
 * the same object across calls.
 */
package com.samsung.gwd.update;

import com.samsung.gwd.Path;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.osgi.service.prefs.Preferences;

public class UpdateChecker {
	/**
	 * Paths of .ttf files relative to watchToolFontDir, filled by generateFontList.
	 */
	List<String> FontlistFiles 	 = new ArrayList<String>();
	/**
	 * Relative subfolder paths, each added after its own contents, so deeper folders are listed
	 * before their parents.
	 */
	List<String> FontlistSubDirs = new ArrayList<String>();
	String systemFontDir 	= new String(File.separator + "Library" + File.separator + "Fonts");
  	String watchToolFontDir = new String(Path.RESOURCES_ROOT + "font");
  				
    public static void checkUpdate() {
        UpdateManager updateMgr = new UpdateManager();
        if (updateMgr.isNewVersion()) {
            int answer = MessagePopup.open(SWT.YES | SWT.NO, C.str.NOTICE, PropertyManager.getString("update_notice_message", updateMgr.getNewVersion()));
            if (answer == SWT.YES) {
                // If UpdateManager reports that certificate checking is off, a second prompt lets
                // the user stop before any download starts.
                if (!updateMgr.isUseHttpsCertificate()) {
                    answer = MessagePopup.open(SWT.YES | SWT.NO, C.str.NOTICE, PropertyManager.getString("update_ssl_warning", updateMgr.getNewVersion()));
                    if(answer == SWT.NO)  return;
                }
                // A true result from run() leads to the install step, and false shows the
                // download-failure notice.
                if (updateMgr.run()) {
                    answer = MessagePopup.open(SWT.OK, C.str.NOTICE, PropertyManager.getString("update_download_finish_message"));
                    if (answer == SWT.OK) {

                        // A null command list means there is nothing to launch, which is reported
                        // as an update failure.
                        if (updateMgr.getExecCmdStringArray() == null) {
                            MessagePopup.open(SWT.OK, C.str.NOTICE, PropertyManager.getString("update_fail_message"));
                        } else {
                            try {
                        		// Non-Windows hosts start a five-element command. Windows uses the
                        		// privileged variant with three elements.
                        		if(!System.getProperty("os.name").contains("Windows")) {
                                    List<String> cmdArray = updateMgr.getExecCmdStringArray();
                                    new ProcessBuilder(cmdArray.get(0), cmdArray.get(1), cmdArray.get(2), cmdArray.get(3),cmdArray.get(4)).start();
                        		} else {
                                    List<String> cmdArray = updateMgr.getExecCmdStringArrayWithPrivilege();
                    				new ProcessBuilder(cmdArray.get(0), cmdArray.get(1), cmdArray.get(2)).start();
                        		}
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                MessagePopup.open(SWT.OK, C.str.NOTICE, PropertyManager.getString("update_fail_message"));
                                return;
                            }
                            // Quits only after the process was started without an IOException. A
                            // launch failure returns before this point and the application keeps
                            // running.
                            Action.QUIT.execute();
                        }
                    }
                } else {
                    MessagePopup.open(SWT.OK, C.str.NOTICE, PropertyManager.getString("update_download_fail_message"));
                }
            }
        }
    }




    public void checkFontload()
    {
    	final Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
    	Preferences node = preferences.node("CopyToSystemFont");
    	// A missing key reads as false, so the copy runs on the first call.
    	boolean bchecked = Boolean.parseBoolean(node.get("notShowAgain", "false"));

    	String source;
		String dest;

    	if(bchecked==false)
    	{
    		// The flag is set before copying, so later calls skip the copy even if this one fails
    		// partway.
    		node.put("notShowAgain", "true");
    		generateFontList(watchToolFontDir);

        	// Folders are created first, so each file copy below finds its parent folder in place.
        	for(int i=0;i<FontlistSubDirs.size();i++)
        	{
        		dest = new String(systemFontDir+File.separator+FontlistSubDirs.get(i));
        		File desfile = new File(dest);
        		if(!desfile.exists())
        		{
        			desfile.mkdirs();
        		}
        	}

    		System.out.println("Font local copy start");
        	for(int i=0;i<FontlistFiles.size();i++)
        	{
        		source = new String(watchToolFontDir+File.separator+FontlistFiles.get(i));
        		dest = new String(systemFontDir+File.separator+FontlistFiles.get(i));

        		{
	            	File desfile = new File(dest);
	        		// Any existing destination file is deleted so the bundled copy replaces it. A
	        		// copy error is printed and the loop moves on to the next file.
	        		desfile.delete();

	    			try {
						File srcfile = new File(source) ;
						ImageUtil.fileCopy(srcfile, dest);

					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
        	}
    	}
	}

    /**
     * Walks dirname recursively and turns each canonical path into a relative one by cutting the
     * watchToolFontDir prefix. For example, with watchToolFontDir equal to R, the file R/sub/a.ttf
     * becomes sub/a.ttf and the folder R/sub becomes sub.
     */
    private void generateFontList(String dirname)
	{
		File dir = new File(dirname);
		File[] fileList = dir.listFiles();

		// listFiles returns null for a missing or unreadable folder, so that folder adds nothing.
		if(fileList == null)
		{
			return;
		}

		try{
			for(int i = 0; i < fileList.length; i++)
			{
				File tempfile = fileList[i];
				if(tempfile.isDirectory()){
					generateFontList(tempfile.getCanonicalPath());
					FontlistSubDirs.add(tempfile.getCanonicalPath().replace(watchToolFontDir+File.separator, ""));
				}
				else{
					// Any path containing .ttf is kept, and every other file is skipped.
					if(tempfile.getCanonicalPath().contains(".ttf")){
						FontlistFiles.add(tempfile.getCanonicalPath().replace(watchToolFontDir+File.separator, ""));
					}
				}
			}
	   } catch(IOException e){
			   e.printStackTrace();
	  }
	}
}
