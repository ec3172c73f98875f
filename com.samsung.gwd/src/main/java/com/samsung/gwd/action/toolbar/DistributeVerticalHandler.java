/*
 * Spreads three or more selected components, skipping children of a ModelGroup, so that their
 * vertical centres are evenly spaced between the topmost and bottommost centre. The items are
 * sorted by centre y, the outer two centres stay put, and each item's centre moves to an equal
 * step along the span. Its y is then recovered by subtracting half its height, with x and size
 * unchanged. All moves run as one CompoundCommand on the current project.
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

public class DistributeVerticalHandler extends AbstractHandler {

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

		// Fewer than three items leave nothing between the ends, and this keeps the divisor size-1
		// at two or more.
		if (selectList.size() < 3) {
			return null;
		}

		Comparator<ModelComponent> comp = new Comparator<ModelComponent>() {

			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				return ((obj1.getRect().y + (obj1.getRect().height)/2) - (obj2.getRect().y + (obj2.getRect().height)/2));
			}
		};
		
		selectList.sort(comp);
		
		// The centre is y plus half the height, truncated by integer division, matching how the
		// comparator ordered the items.
		int startY = selectList.get(0).getRect().y + selectList.get(0).getRect().height/2;
		int endY = selectList.get(selectList.size()-1).getRect().y + selectList.get(selectList.size()-1).getRect().height/2;
		
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand ();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			if (obj instanceof ModelImage) {
				// For example, centres 20, 35 and 120 give the middle item 20+100*1/2 = 70, and
				// half its height is subtracted to get its new y.
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, startY+(endY-startY)*index/(selectList.size()-1) - obj.getRect().height/2, obj.getRect().width, obj.getRect().height) ));
			}
			else {
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, startY+(endY-startY)*index/(selectList.size()-1) - obj.getRect().height/2, obj.getRect().width, obj.getRect().height) ));
			}
			index ++;
		}

		Project.getCurrent().execute(compoundCommand);
		
		return null;
	}

}
