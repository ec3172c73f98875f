/*
 * Spreads three or more selected components, skipping children of a ModelGroup, so that their top
 * edges are evenly spaced between the topmost and bottommost top edge. The items are sorted by y,
 * the two outer ones keep their y, and the rest get equal steps of that span while x and size
 * stay. The moves run together as one CompoundCommand on the current project.
 */
package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelImage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

public class DistributeTopHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();
		// Iterates over a copy so that removing from selectList does not disturb the loop's
		// iterator.
		for (ModelComponent model : new ArrayList<ModelComponent>(selectList)){
			if ( model.getParent() instanceof ModelGroup ){
				selectList.remove(model);
			}
		}

		// Below three items there is nothing between the two fixed ends, and this keeps size-1 at
		// two or more as the divisor.
		if (selectList.size() < 3) {
			return null;
		}

		Comparator<ModelComponent> comp = new Comparator<ModelComponent>() {

			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				return (obj1.getRect().y - obj2.getRect().y);
			}
		};
		
		selectList.sort(comp);
		
		int startY = selectList.get(0).getRect().y;
		int endY = selectList.get(selectList.size()-1).getRect().y;
		
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand ();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			if (obj instanceof ModelImage) {
				// For example, tops 0, 10 and 80 give the middle item 0+80*1/2 = 40, with the
				// product taken before the integer division.
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, startY+(endY-startY)*index/(selectList.size()-1), obj.getRect().width, obj.getRect().height) ));
			}
			else {
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, startY+(endY-startY)*index/(selectList.size()-1), obj.getRect().width, obj.getRect().height) ));
			}
			index ++;
		}

		Project.getCurrent().execute(compoundCommand);
		
		return null;
	}

}
