/*
 * Loads a project from a directory and name into a newly created project, turning the known load
 * failures into warnings and the rest into error reports. After a successful load it refreshes the
 * editor's event filter bounds and root edit part. It then scans the root's direct children for
 * battery and workout conditions, adds the matching condition tabs, and activates the Timeline
 * tab. Every path returns null.
 */
package com.samsung.gwd.action.file;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.io.IOException;
import java.util.zip.ZipException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ImportProjectHandler extends AbstractHandler {
	String path, name;

	public ImportProjectHandler(String path, String name) {
		// The separator is added here, so callers may pass the directory with or without a
		// trailing one.
		this.path = Path.addSeparator(path);
		this.name = name;
	}

	@Override
	public Object execute(ExecutionEvent event) {
		try {
			Project.createProject().loadProject(path, name);
		} catch (ExecutionException e) {
			// Only these two messages get a popup. Any other ExecutionException is reported as an
			// error.
			if ("Later version required.".equals(e.getMessage())) {
				MessagePopup.openWarning(String.format("Update to the latest version to open '%s' project", name));
				return null;
			} else if ("Band or Rectengale type device".equals(e.getMessage())) {
				MessagePopup.openWarning(PropertyManager.getString("file_not_supported"));
				return null;
			} else {
				e.printStackTrace();
				Application.error(e);
				return null;
			}
		} catch (ZipException e) {
			// ZipException extends IOException and therefore has to be caught ahead of it; the
			// user gets a corrupted-file warning instead of an error report.
			MessagePopup.openWarning(String.format("Cannot open %s.gwd file. This project file is corrupted.", name));
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Application.error(e);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			Application.error(e);
			return null;
		}

		// A load that ends without a current project or project directory skips the editor refresh
		// and the condition-tab setup.
		if(Project.getCurrent() == null || Project.getCurrent().getProjectDir() == null) return null;

		// after loading project, update event filter properly.
		UI.getInstance().editor.eventFilter.setBounds(UI.getInstance().editor.eventFilter.getBounds());
		UI.getInstance().editor.graphicalViewer.getRootEditPart().addNotify();

		// Only direct children of the model root are checked; any number of battery or workout
		// sources adds the Battery % or Steps % tab once.
		boolean existBatteryCondition = false;
		boolean existWorkoutCondition = false;
		for (ModelComponent obj : Project.getCurrent().getModelRoot().getChildren()) {
			if (obj.getCondition().getSource().equals("battery"))
				existBatteryCondition = true;
			if (obj.getCondition().getSource().equals("workout"))
				existWorkoutCondition = true;
		}
		if (existBatteryCondition) ConditionPart.conditionTabs.addNewTab("Battery %");
		if (existWorkoutCondition) ConditionPart.conditionTabs.addNewTab("Steps %");
		// Timeline is activated after any tabs are added, so it is the tab left active.
		ConditionPart.conditionTabs.activate("Timeline");

		return null;
	}
}
