/*
 * Nudges the selected components one unit up by executing rectangle commands on the current
 * project, skipping locked components. A single selection uses SetRectangleCommand; any other
 * count builds a list of shifted rectangles and hands it to SetRectangleCommandMultiple.
 * canExecute enables the action only while the root model is being edited and the selection is not
 * empty, and action relies on that when it reads the first element.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.command.SetRectangleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class MoveUpAction extends Action {
	public MoveUpAction() {
		setName("Move Up");
		setAccelerator(SWT.ARROW_UP);
	}

	@Override
	protected boolean action() {
		List<ModelComponent> moveList = Project.getCurrent().getSelectedChildren();
		
		// The multiple-component path covers every selection size except one; canExecute keeps the
		// size above zero.
		if(moveList.size() != 1){
			List<Rectangle> rectList = new ArrayList<Rectangle>();
			for (int i = 0; i < moveList.size(); i++) {
				ModelComponent obj = moveList.get(i);
				if (!obj.isLocked()) {//locked item do not move. 
					// In draw2d coordinates y grows downward, so subtracting 1 moves up: (10, 20)
					// becomes (10, 19), and width and height are kept.
					Rectangle rect = new Rectangle(obj.getRect().x, obj.getRect().y-1, obj.getRect().width, obj.getRect().height);
					rectList.add(rect);
				}
			}
			Project.getCurrent().execute(new SetRectangleCommandMultiple(moveList, rectList));
			return true;
		}
		
		ModelComponent obj = moveList.get(0);
		// A locked single component returns true without executing any command.
		if (obj.isLocked()) return true; //locked item do not move.
		
		Rectangle rect = new Rectangle(obj.getRect().x, obj.getRect().y-1, obj.getRect().width, obj.getRect().height);
		
		Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
		
		return true;
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot() && !Project.getCurrent().getSelectedChildren().isEmpty()) {
			return true;
		}
		return false;
	}
}
