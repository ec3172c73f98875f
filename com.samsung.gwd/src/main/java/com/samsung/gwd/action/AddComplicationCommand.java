/*
 * Imports a complication from a directory into the current project as one undoable step. execute
 * copies the directory into the project resource folder, loads the copied complication.xml into
 * the model root and then deletes that XML. It then finds the new top-level models by comparing
 * the root's children with a snapshot taken before loading, and selects only those. undo removes
 * exactly the recorded models; redo runs the whole import again, copying and loading anew.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;

public class AddComplicationCommand extends Command {
	String path;
	/**
	 * Models added by the latest execute; cleared and refilled on each run, so an undo after redo
	 * removes the newest copies.
	 */
	ArrayList<ModelComponent> addedModels;

	public AddComplicationCommand(String path) {
		this.path = path;
		addedModels = new ArrayList<ModelComponent>();
	}

	@Override
	public void execute() {
		List<ModelComponent> tmp = new ArrayList<ModelComponent>();
		List<String> oldPrivilegeList = Project.getCurrent().getModelRoot().getPrivilegeList();
		// Snapshot of the root's children before loading; it is compared later with contains, so
		// model equality decides which children count as new.
		for (ModelComponent obj : Project.getCurrent().getModelRoot().getChildren()) {
			tmp.add(obj);
		}
		// A failed copy is printed, and nothing is loaded; a complication.xml already copied is
		// removed.
		try {
			ImageUtil.dirCopy(new File(path), new File(Project.getCurrent().projectResourceDir()));
		} catch (IOException e) {
			e.printStackTrace();
			new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml").delete();
			return;
		}
		try {
			// A missing file or execution error is only printed; the XML is still deleted and the
			// comparison below still runs.
			Project.getCurrent().loadXml(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml");
		} catch (FileNotFoundException | ExecutionException e) {
			e.printStackTrace();
		}

		// remove complication xml
		File xml = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml");
		xml.delete();

		List<String> privilegeList = Project.getCurrent().getModelRoot().getPrivilegeList();
		for (String privilege : privilegeList) {
			if (!oldPrivilegeList.contains(privilege)) {
			}
		}
		// models that were not there before loading are the new ones
		List<ModelComponent> modelList = Project.getCurrent().getModelRoot().getChildren();
		addedModels.clear();
		for (ModelComponent obj : modelList) {
			if (!tmp.contains(obj)) {
				addedModels.add(obj);
			}
		}
		Project.getCurrent().getModelRoot().deselectAll();
		for (ModelComponent obj : addedModels)
			obj.setSelected(true, false);
	}

	@Override
	public void undo() {
		for (ModelComponent obj : addedModels)
			Project.getCurrent().getModelRoot().removeChild(obj);
	}

	@Override
	public void redo() {
		execute();
	}
}
