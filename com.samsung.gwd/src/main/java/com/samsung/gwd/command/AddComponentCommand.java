/*
 * Adds a component to the project's root model and makes it the primary selection. A background is
 * placed next to the existing backgrounds instead of being appended. An index is centered across
 * the top of the screen, with its pivot at the screen center. Undo removes the component and
 * deselects it, and redo restores the same instance.
 */
package com.samsung.gwd.command;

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
	
	public AddComponentCommand(ModelComponent model) {
		this.model = model;
	}
	
	@Override
	public void execute() {
		if(model instanceof ModelBackground) {
			List<ModelComponent> list = Project.getCurrent().getModelRoot().getChildrenReverse();
			for(ModelComponent obj : list) {
				if(obj instanceof ModelBackground) {
					// Suppose the reversed list holds 4 children and the first background found in
					// it is at position 2. The insert index is then 4 - 2 = 2. This branch returns
					// early, so the index placement below never runs for it.
					Project.getCurrent().getModelRoot().addChild(model, list.size() - list.indexOf(obj));
					Project.getCurrent().select(model, Project.Selection.PRIMARY);
					return;
				}
			}
			Project.getCurrent().getModelRoot().addChild(model, 0);
		}
		else {
			Project.getCurrent().getModelRoot().addChild(model);
		}
		
		if(!(model instanceof ModelBackground) && !(model instanceof ModelHand)) {
			for(ModelComponent m : Project.getCurrent().getModelRoot().getChildren()) {
				if(m.equals(model)) {
				} 				
			}
		}
		
		if (model instanceof ModelIndex) {
			// On a 360-wide screen, a 100-wide index gets x = (360 - 100) / 2 = 130 and y = 0.
			model.setRect(new Rectangle((Project.getCurrent().getDeviceSpec().screenWidth - model.getRect().width)/2, 0, model.getRect().width, model.getRect().height));
			((ModelIndex)model).setPivot(Project.getCurrent().getDeviceSpec().screenWidth/2, Project.getCurrent().getDeviceSpec().screenHeight/2);
		}
			
		Project.getCurrent().select(model, Project.Selection.PRIMARY);
	}
	
	@Override
	public void undo() {
		model.remove();
		Project.getCurrent().select(model, Project.Selection.NONE);
	}
	
	@Override
	public void redo() {
		model.restore();
	}
	
	@Override
	public void dispose() {
		model.dispose();
	}
}
