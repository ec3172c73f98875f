/*
 * Reparents the current selection under a target model, recording each source's old parent and
 * that parent's child order so undo can put both back.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class MoveToCommand extends Command {

	ModelComponent target;
	List<ModelComponent> sources;
	HashMap<ModelComponent, ModelComponent> parentMap;
	HashMap<ModelComponent, List<ModelComponent>> siblingsMap;

	public MoveToCommand(ModelComponent target) {
		this.target = target;
	}

	@Override
	public void execute() {
		sources = new ArrayList<ModelComponent>();
		parentMap = new HashMap<ModelComponent, ModelComponent>();
		siblingsMap = new HashMap<ModelComponent, List<ModelComponent>>();
		
		List<ModelComponent> selectList = new ArrayList<ModelComponent>();
		
		// Skip selected models whose parent is selected as well
		Label: for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
			for (ModelComponent selected : Project.getCurrent()
					.getSelectedChildren()) {
				if (selected.equals(model) || !selected.equals(model.getParent())) {
					continue;
				} else {
					continue Label;
				}
			}
			selectList.add(model);
		}

		for (ModelComponent model : selectList) {
			sources.add(model);
			parentMap.put(model, model.getParent());
			// The child list is copied once per parent, before the first of its children moves, so
			// the copy holds the full original order.
			if (siblingsMap.get(model.getParent()) == null)
				siblingsMap.put(model.getParent(),
						new ArrayList<ModelComponent>(
								model.getParent().getChildren()));
			model.moveTo(target);
		}
	}

	@Override
	public void undo() {
		for (int i = 0; i < sources.size(); i++) {
			ModelComponent source = sources.get(i);
			ModelComponent parent = parentMap.get(source);
			List<ModelComponent> siblings = siblingsMap.get(parent);
			if (siblings != null) {
				parent.removeChild(source);
				parent.setChildren(siblings);
				// Dropping the entry makes later sources from the same parent skip this restore,
				// since the restored list already contains them.
				siblingsMap.remove(parent);
			}
			source.setParent(parent);
			// Each restored model is deselected.
			Project.getCurrent().select(source, Project.Selection.NONE);
		}

	}

}
