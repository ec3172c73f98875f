/*
 * Undoable command that dissolves a ModelGroup. Its children are inserted into the group's parent
 * at the group's sibling index, the group is removed, and the children become the project
 * selection. Undo detaches the children, reparents them to the group and restores it.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class UngroupCommand extends Command {
	
	ModelGroup group;
	List<ModelComponent> children;
	
	public UngroupCommand(ModelGroup group) {
		this.group = group;
	}
	
	@Override
	public void execute() {
		children = group.getChildren();
		group.getParent().addChildren(children, group.getSiblings().indexOf(group));
		group.remove();
		
		// Requires at least one child, since get(0) becomes primary; every child, the first
		// included, is then added with SELECT.
		Project.getCurrent().select(children.get(0), Project.Selection.PRIMARY);
		for(ModelComponent child : children) {
			Project.getCurrent().select(child, Project.Selection.SELECT);
		}
	}
	
	@Override
	public void undo() {
		group.getParent().removeChildren(children);
		for(ModelComponent child : children) {
			child.setParent(group);
		}
		group.restore();
		Project.getCurrent().select(group, Project.Selection.PRIMARY);
	}
	
	@Override
	public void redo() {
		group.getParent().addChildren(children, group.getSiblings().indexOf(group));
		group.remove();
		
		Project.getCurrent().select(children.get(0), Project.Selection.PRIMARY);
		for(ModelComponent child : children) {
			Project.getCurrent().select(child, Project.Selection.SELECT);
		}
	}
	
	@Override
	public void dispose() {
		group.dispose();
		super.dispose();
	}
}
