/*
 * Moves the selected models of the current project to a target as one undoable step. execute keeps
 * only selected models whose parent is not also selected, and records each kept model's parent and
 * a copy of that parent's child list. It then calls moveTo on the last kept model and has every
 * kept model follow it. undo puts each source back under its recorded parent, restores the
 * parent's saved child order and fires redraw.figure on the root.
 */
package com.samsung.gwd.action;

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
	/**
	 * One snapshot per parent, taken before any move; undo removes each entry after restoring it,
	 * so a parent shared by several sources is reset only once.
	 */
	HashMap<ModelComponent, List<ModelComponent>> siblingsMap;

	public MoveToCommand(ModelComponent target) {
		this.target = target;
	}

	@Override
	public void execute() {
		sources = new ArrayList<ModelComponent>();
		parentMap = new HashMap<ModelComponent, ModelComponent>();
		siblingsMap = new HashMap<ModelComponent, List<ModelComponent>>();
		List<ModelComponent> tmpSelectedList = Project.getCurrent().getModelRoot().getSelectedDescendants();
		List<ModelComponent> selectList = new ArrayList<ModelComponent>();
		// skip models whose parent is selected as well
		for (ModelComponent model : tmpSelectedList) {
			boolean iserror = false;
			List<ModelComponent> tmpSelectedList2 = Project.getCurrent().getModelRoot().getSelectedDescendants();
			for (ModelComponent model2 : tmpSelectedList2) {
				if (!model2.equals(model)) {
					if (model2.equals(model.getParent())) {
						iserror = true;
						break;
					}
				}
			}
			if (iserror == false)
				selectList.add(model);
		}
		for (ModelComponent model : selectList) {
			sources.add(model);
			parentMap.put(model, model.getParent());
			if (siblingsMap.get(model.getParent()) == null)
				siblingsMap.put(model.getParent(), new ArrayList<ModelComponent>(model.getParent().getChildren()));
		}

		if (selectList.isEmpty())
			return;
		// The last kept model leads the move: with selection [A, B], B moves to the target, then A
		// and B each follow B.
		ModelComponent source = selectList.get(selectList.size() - 1);
		source.moveTo(target);
		for(ModelComponent model: selectList){
			model.follow(source);
		}

		Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
	}

	@Override
	public void undo() {
		for (ModelComponent source : sources) {
			ModelComponent parent = parentMap.get(source);
			List<ModelComponent> siblings = siblingsMap.get(parent);
			if (siblings != null) {
				parent.removeChild(source);
				parent.setChildren(siblings);
				siblingsMap.remove(parent);
			}

			source.setParent(parent);
		}
		Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
