/*
 * Adds one component to the current project's model root as an undoable step. A background goes
 * just after the topmost existing background, or at index 0 if there is none; other models are
 * appended, and index models are then centred. undo removes the model and clears its selection;
 * redo repeats execute.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelIndex;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class AddComponentCommand extends Command {
	private ModelComponent model;

	/**
	 * AddComponentCommand
	 * 
	 * @param model
	 *            ModelComponent
	 */
	public AddComponentCommand(ModelComponent model) {
		this.model = model;
	}

	@Override
	public void execute() {
		if (model instanceof ModelBackground) {
			List<ModelComponent> list = Project.getCurrent().getModelRoot().getChildrenReverse();
			for (ModelComponent obj : list) {
				if (obj instanceof ModelBackground) {
					// With children listed in reverse, a size-4 list whose first background sits
					// at reverse index 1 (child index 2) gives 4 - 1 = 3, right after it; this
					// path returns early.
					Project.getCurrent().getModelRoot().addChild(model, list.size() - list.indexOf(obj));
					model.setSelected(true, true);
					return;
				}
			}
			Project.getCurrent().getModelRoot().addChild(model, 0);
		} else
			Project.getCurrent().getModelRoot().addChild(model);

		if (!(model instanceof ModelBackground || model instanceof ModelHand)) {
			for (ModelComponent m : Project.getCurrent().getModelRoot().getChildren()) {
				if (m.equals(model))
					continue;
			}
		}

		if (model instanceof ModelIndex) {
			// Centres horizontally at the top edge: a screen width of 360 and a model width of 100
			// give x = 130; the pivot goes to the screen centre.
			model.setRect(new Rectangle((Project.getCurrent().getDeviceSpec().screenWidth - model.getRect().width) / 2, 0, model.getRect().width,
					model.getRect().height));

			((ModelIndex) model).setPivot(Project.getCurrent().getDeviceSpec().screenWidth / 2,
					Project.getCurrent().getDeviceSpec().screenHeight / 2);
		}

		model.setSelected(true, true);
	}

	@Override
	public void undo() {
		Project.getCurrent().getModelRoot().removeChild(model);
		model.setSelected(false, false);
	}

	@Override
	public void redo() {
		execute();
	}
}
