package com.samsung.gwd.command;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;

public class AddComplicationCommand extends Command {
	String path;
	ArrayList<ModelComponent> addedModels;

	public AddComplicationCommand(String path) {
		this.path = path;
		addedModels = new ArrayList<ModelComponent>();
	}

	@Override
	public void execute() {
		// Snapshot of the root's children before loading, so the new models can be found by
		// difference afterwards.
		ArrayList<ModelComponent> oldList = new ArrayList<ModelComponent>();
		for(ModelComponent obj: Project.getCurrent().getModelRoot().getChildren())
			oldList.add(obj);
		
		// A failed copy is printed, and nothing is loaded; a complication.xml already copied is
		// removed. A failed load is only printed, and addedModels may end up empty.
		try {
			ImageUtil.dirCopy(new File(path),
					new File(Project.getCurrent().projectResourceDir()));
		} catch (IOException e) {
			e.printStackTrace();
			new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml").delete();
			return;
		}

		try {
			Project.getCurrent().loadXml(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml");
		} catch (FileNotFoundException | ExecutionException e) {
			e.printStackTrace();
		}

		// complication.xml is deleted once loaded, so it is not left in the project XML directory.
		File xml = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, "complication.xml");
		xml.delete();

		
		// Only models absent from the snapshot count as added; undo, redo and dispose act on just
		// these.
		for(ModelComponent obj: Project.getCurrent().getModelRoot().getChildren())
		{
			if(!oldList.contains(obj))
				addedModels.add(obj);
		}
		for(ModelComponent obj: addedModels)
			freeIds(obj, oldList);
		
		// The selection is replaced by exactly the added models.
		Project.getCurrent().deselectAll();
		for(ModelComponent obj: addedModels)
			Project.getCurrent().select(obj, Project.Selection.SELECT);
	}

	/**
	 * complication.xml keeps the ids it was saved with. An id that a component already in the
	 * project holds is replaced by the lowest free "Type N", the id a new component gets; the
	 * members of a group are checked too.
	 */
	private void freeIds(ModelComponent model, ArrayList<ModelComponent> oldList) {
		for (ModelComponent old : oldList) {
			if (old.contains(model.getId())) {
				String type = model.getClass().getSimpleName().replace("Model", "");
				int cnt = 1;
				while (model.getRoot().contains(type + " " + cnt)) {
					cnt++;
				}
				model.setId(type + " " + cnt);
				break;
			}
		}
		if (model instanceof ModelGroup) {
			for (ModelComponent child : model.getChildren()) {
				freeIds(child, oldList);
			}
		}
	}

	@Override
	public void undo() {
		for(ModelComponent obj: addedModels)
			obj.remove();
	}

	@Override
	public void redo() {
		for(ModelComponent obj: addedModels)
			obj.restore();
	}

	@Override
	public void dispose() {
		for(ModelComponent obj: addedModels)
			obj.dispose();
	}

}
