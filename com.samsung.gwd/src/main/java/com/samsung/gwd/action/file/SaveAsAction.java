/*
 * Saves the current project under a name chosen in a file dialog, replacing an existing file of
 * that name only after the user agrees. An existing .gwd is first renamed to .gwd.bak. If
 * saveProject throws, restoreBackup puts it back; after a successful save the backup is deleted
 * and the project is added to the recent list. canExecute requires an open project and no focus in
 * the event filter's edit text.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.FileAlreadyExistsException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SaveAsAction extends Action {
	public SaveAsAction() {
		setName("Save As");
		setAccelerator(Accelerators.SAVE_AS);
	}

	@Override
	protected boolean action() {
		FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.SAVE);
		fd.setFilterPath(Config.INSTANCE.getPreferenceStore().getString("workspace.location"));
		fd.setText("Save As");
		String[] filterExt = { "*.gwd", "*.*" };
		fd.setFileName(Project.getCurrent().getProjectName());
		fd.setFilterExtensions(filterExt);
		// The dialog's own overwrite prompt is off; the existence check below shows this action's
		// popup instead.
		fd.setOverwrite(false);
		String selected = fd.open();

		if (selected != null && !selected.isEmpty()) {

			String newPath = fd.getFilterPath() + File.separator;
			// replace strips every ".gwd" in the chosen name: "watch.gwd" gives "watch".
			String newProjectName = fd.getFileName().replace(".gwd", "");

			File alreadyExistFile = new File(newPath + newProjectName + ".gwd");
			if (alreadyExistFile.exists()) {
				String title = "Warning";
				Shell parentShell;
				if (Application.getDisplay().getActiveShell() != null) {
					parentShell = Application.getDisplay().getActiveShell();
				}else{
					parentShell = Application.getMainShell();
				}
				int result = MessagePopup.open(parentShell, SWT.YES | SWT.NO, title, SWT.NO, C.str.WARNING,
						PropertyManager.getString("save_overrite_same_name_message"));
					
				// NO cancels the save. Any other result replaces the existing file once the save succeeds.
				switch (result) {
				// Any answer other than NO goes on to validate the name and save.
				case SWT.NO:
					return false;
				default:
					break;
				}
			}
			
			// Validation runs after the overwrite question, so a rejected name ends the action
			// before any file is touched.
			if(Project.validateProjectName(newProjectName, true) == false){
				return false;
			}
			
			// The screenshot is saved before any file is renamed or written.
			Project.getCurrent().saveScreenShot();
			File backupFile = null;
			// Any old .gwd.bak is deleted before the rename; if the rename still fails, nothing is
			// saved and false is returned.
			if (alreadyExistFile.exists()) {
				backupFile = new File(newPath + newProjectName + ".gwd.bak");
				backupFile.delete();
				if (!alreadyExistFile.renameTo(backupFile)) {
					return false;
				}
			}
			try {
				
				Project.getCurrent().saveProject(newPath, newProjectName);
				
			} catch (FileAlreadyExistsException e) {
				// Each failure path restores the original file before reporting, so a failed save
				// leaves the previous project file in place.
				restoreBackup(backupFile, alreadyExistFile);
				MessagePopup.openWarning(e.getMessage() + " already exists.");
				return false;
			} catch (FileNotFoundException e) {
				restoreBackup(backupFile, alreadyExistFile);
				MessagePopup.openWarning(e.getMessage() + " is not found.");
				return false;
			} catch (Exception e) {
				restoreBackup(backupFile, alreadyExistFile);
				e.printStackTrace();
				return false;
			}
			if (backupFile != null) {
				backupFile.delete();
			}


			// Only a successful save reaches here; it records the new location together with the
			// device's screen type and the lock state.
			Config.INSTANCE.addRecentProject(newPath, newProjectName, Project.getCurrent().getDeviceSpec().screenType, Project.getCurrent().isLocked());
		}

		// A cancelled dialog is no save.
		return selected != null && !selected.isEmpty();
	}

	/**
	 * Does nothing when no backup was made. Otherwise it deletes whatever the failed save left at
	 * target and renames the backup back to that name.
	 */
	private void restoreBackup(File backupFile, File target) {
		if (backupFile != null) {
			target.delete();
			backupFile.renameTo(target);
		}
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && (UI.getInstance().editor.eventFilter.getEditText() == null || !UI.getInstance().editor.eventFilter.getEditText().isFocusControl())) {
			return true;
		}

		return false;
	}
}
