/*
 * Moves the selected components ten pixels left and is bound to Shift+Left Arrow. canExecute
 * requires an open project, the root model as the editing model, and a non-empty selection. action
 * subtracts ten from x, keeps y, width and height, and runs the result through the project's
 * execute, using a different command class for one component than for several.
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

/**
 * Action Control Class
 * Move Ten Pixels To Left
 * 
 * 
 */
public class BigMoveLeftAction extends Action {

	public BigMoveLeftAction() {
		setName("Big Move Left");
		setAccelerator(SWT.ARROW_LEFT | SWT.SHIFT);
	}

	@Override
	protected boolean action() {
		List<ModelComponent> moveList = Project.getCurrent().getSelectedChildren();
		// Sizes other than one, in practice two or more, use SetRectangleCommandMultiple with the
		// whole selection list.
		if (moveList.size() != 1) {
			List<Rectangle> rectList = new ArrayList<>();

			for (int i = 0; i < moveList.size(); i++) {
				ModelComponent obj = moveList.get(i);
				if (!obj.isLocked()) {
					// Unlocked components only; a rectangle at x = 5 moves to x = -5, since
					// nothing here clamps to zero.
					Rectangle rect = new Rectangle(obj.getRect().x - 10, obj.getRect().y, obj.getRect().width, obj.getRect().height);
					rectList.add(rect);
				}
			}
			Project.getCurrent().execute(new SetRectangleCommandMultiple(moveList, rectList));
			return true;
		} else {

			ModelComponent obj = moveList.get(0);

			// Returning true for a locked single component means no command is executed and
			// nothing changes.
			if (obj.isLocked()) {
				return true;
			}
			Rectangle rect = new Rectangle(obj.getRect().x - 10, obj.getRect().y, obj.getRect().width, obj.getRect().height);
			Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
			return true;
		}
	}

	@Override
	public boolean canExecute() {
		if (Project.getCurrent() != null && Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot()
				&& !Project.getCurrent().getSelectedChildren().isEmpty()) {
			return true;
		}
		return false;
	}
}
