/*
 * Base for layer-order commands: execute records the editing model and the child list it reports,
 * and undo hands that list back through setChildren.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.commands.Command;

abstract class MoveLayerCommand extends Command {
	List<ModelComponent> sources;
	HashMap<ModelComponent, ModelComponent> parentMap;
	HashMap<ModelComponent, List<ModelComponent>> siblingsMap;
	
	private ModelComponent parent;
	private List<ModelComponent> bak;	


	public MoveLayerCommand() {
	}
	
	@Override
	public void execute() {
		// Subclasses call this before reordering, so the snapshot is taken before any of their
		// moves.
		parent = Project.getCurrent().getEditingModel();
		bak = parent.getUnfilteredChildren();
	}
	
	@Override
	public void undo() {
		parent.setChildren(bak);
	}

}
