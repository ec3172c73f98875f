/*
 * Wraps components in a new group under the parent of the first component and places it above the
 * last listed component. It then removes them from that parent and selects the group. Undo puts
 * the components back at the group's index, removes the group and selects each component. Redo
 * reparents them to the same group and restores it.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class GroupCommand extends Command {
	private ModelGroup group;
	private List<ModelComponent> children;
	private ModelComponent parent;
	
	public GroupCommand(List<ModelComponent> children) {
		this.children = children;
	}
	
	@Override
	public void execute() {
		// The list must be non-empty, and its first entry supplies the parent.
		parent = children.get(0).getParent();
		group = new ModelGroup(parent, children);
		group.moveAbove(children.get(children.size() - 1));
		parent.removeChildren(children);
		
		Project.getCurrent().select(group, Project.Selection.PRIMARY);
	}
	
	@Override
	public void undo() {
		parent.addChildren(children, group.getSiblings().indexOf(group));
		group.remove();
		
		Project.getCurrent().deselectAll();
		for (ModelComponent child : children)
			Project.getCurrent().select(child, Project.Selection.SELECT);
	}
	
	@Override
	public void redo() {
		parent.removeChildren(children);
		for (ModelComponent child : children)
			child.setParent(group);
		group.restore();
	}
	
	@Override
	public void dispose() {
		group.dispose();
		super.dispose();
	}
}
