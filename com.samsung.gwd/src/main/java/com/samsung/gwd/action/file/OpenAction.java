/*
 * Opens a .gwd project chosen in a file dialog, first closing any current project with the user's
 * consent. The dialog, the import and a weather-key check all run later on the UI thread through
 * asyncExec. So action returns true as soon as the open has been queued, before the user picks a
 * file and before any import result is known.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class OpenAction extends Action {

	public OpenAction() {
		super();
		setName("Open");
		setAccelerator(Accelerators.OPEN);
	}

	@Override
	protected boolean action() {
		// An open project must be closed first: SWT.YES runs CLOSE_PROJECT, and any other code or
		// a failed close aborts the open.
		if (Project.getCurrent() != null) {
			int ret = MessagePopup.open(Application.getMainShell(), SWT.YES | SWT.NO, C.str.NOTICE, PropertyManager
					.getString("close_project_message"));
			if (ret == SWT.YES) {
				if (CLOSE_PROJECT.execute() == false) {
					return false;
				}
			} else {
				return false;
			}
		}

		// asyncExec only queues this runnable, so the true returned below does not mean a project
		// was opened.
		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.OPEN);
				fd.setFilterPath(
						Config.INSTANCE.getPreferenceStore().getString("workspace.location"));
				fd.setText("Open");
				String[] filterExt = { "*.gwd", "*.*" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				// selected is null when the dialog is cancelled; then no import is tried, but the
				// weather check below still runs.
				if (selected != null && selected.isEmpty() == false) {
					String filterpath = fd.getFilterPath();
					String filename = fd.getFileName();
					// The chosen name loses its extension through Path.removeExt and gets ".gwd"
					// appended, so the check looks for the project file even if another file type
					// was picked under "*.*".
					filename = Path.removeExt(filename);
					filename = filename + ".gwd";
					if (new File(filterpath + File.separator + filename).exists()) {
						// The handler gets the folder and the bare project name: "demo.gwd" minus
						// the 4 characters of ".gwd" gives "demo".
						ImportProjectHandler importHandler = new ImportProjectHandler(filterpath,
								filename.substring(0,
										filename.length() - ".gwd".length()));
						importHandler.execute(null);
					} else {
						MessagePopup
								.openWarning(String.format("%s is not a valid project",
										filterpath + File.separator + filename));
					}
				}
				
				// This point is reached after a cancel, a failed import or a success alike, and it
				// continues only if a project is current now.
				if (Project.getCurrent() == null) return;
				// A project using weather while the weather API key is not activated prompts the
				// user; SWT.YES opens the preferences at "apis.page".
				if (Project.getCurrent().isWeatherEnabled()
						&& !Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
					int ret2 = MessagePopup.open(Application.getDisplay().getActiveShell(), SWT.YES | SWT.NO, 
							C.str.WARNING, PropertyManager.getString("request_enable_3rd_party_api"));
					
					switch (ret2) {
					case SWT.YES:
						new PreferencesDialog(Application.getMainShell()).open("apis.page");
						break;
					default:
						break;
					}
				}
			}
		});

		return true;
	}

	@Override
	public boolean canExecute() {
		
		// Opening is refused while the editor's inline edit text exists and has focus.
		if(UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()){
			return false;
		}
		
		return true;
	}

}
