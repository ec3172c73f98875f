/*
 * Nudges every selected component right by one unit, or by ten while Key.shift is set. Each new
 * rectangle keeps the width and height and is applied through a SetRectangleCommand. All of these
 * go into one compound command run on the project.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.Key;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

public class MoveRightHandler extends AbstractHandler {
	public MoveRightHandler() {
	}
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		
		List<ModelComponent> moveList = Project.getCurrent().getSelectedChildren();
		CompoundCommand compoundCommand = new CompoundCommand();
		for (int i = 0; i < moveList.size(); i++) {
			Rectangle rect;
			ModelComponent obj = moveList.get(i);
			// Example: a component at x=40 moves to x=41, or to x=50 with Shift held.
			if (Key.shift) rect = new Rectangle(obj.getRect().x + 10, obj.getRect().y, obj.getRect().width, obj.getRect().height);
			else rect = new Rectangle(obj.getRect().x + 1, obj.getRect().y, obj.getRect().width, obj.getRect().height);
			compoundCommand.add(new SetRectangleCommand(obj, rect));
		}
		Project.getCurrent().execute(compoundCommand);
		
		return null;
	}
}
