/*
 * Makes the vertical gaps between three or more selected components equal, skipping children of a
 * ModelGroup, while the topmost item keeps its y. One pass finds the highest top, the lowest
 * bottom and the total of all heights. The items are then sorted by y and stacked downward, each
 * placed at the previous item's bottom plus a common gap. x and size are kept, and every move runs
 * in one CompoundCommand on the current project.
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

public class EvenSpaceVerticalHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Seeded with the extreme ints, so the first item's edges always become the minimum and
		// the maximum.
		int topMinValue = Integer.MAX_VALUE;
		int bottomMaxValue = Integer.MIN_VALUE;
		int heightTotal = 0;

		List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();
		// Iterates over a copy so that removing from selectList does not disturb the loop's
		// iterator.
		for (ModelComponent model : new ArrayList<ModelComponent>(selectList)){
			if ( model.getParent() instanceof ModelGroup ){
				selectList.remove(model);
			}
		}

		// Fewer than three items leave no inner gap to equalise, and this keeps the divisor size-1
		// at two or more.
		if (selectList.size() < 3) {
			return null;
		}
			
		//calculate min y, max y, height sum
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if (obj.getRect().y < topMinValue) {
				topMinValue = obj.getRect().y;
			}
			if ((obj.getRect().y + obj.getRect().height) > bottomMaxValue ) {
				bottomMaxValue = obj.getRect().y + obj.getRect().height;
			}
			
			heightTotal +=  obj.getRect().height;
		}		
		
		//sort ModelComponent list(object which is smallest y will be located first)
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>() {

			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				return (obj1.getRect().y - obj2.getRect().y);
			}
		};
		
		selectList.sort(comp);
		

		//calculate interval, start position
		int range = bottomMaxValue - topMinValue;
		// The free space, which is the span minus the summed heights, is split into size-1 gaps
		// and truncated. For example, tops 0, 50 and 120 with heights 20, 30 and 40 give a range
		// of 160, a total of 90 and an interval of 35. When the heights add up to more than the
		// span, the interval is negative.
		int interval =(range-heightTotal)/(selectList.size()-1);
	
		//start position(start y is initialized as smallest ModelComponent y value)
		int nextY = selectList.get(0).getRect().y;
		
		CompoundCommand compoundCommand = new CompoundCommand ();
		
		//adjustment
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if (obj instanceof ModelImage) {
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, nextY, obj.getRect().width, obj.getRect().height ) ));
			}
			else {
				compoundCommand.add(new SetRectangleCommand(obj, new Rectangle(obj.getRect().x, nextY, obj.getRect().width, obj.getRect().height) ));
			}
			
			// Continuing the example, items land at 0, then 0+20+35 = 55, then 55+30+35 = 120.
			// With no truncation the last bottom ends at bottomMaxValue, 160.
			nextY += obj.getRect().height + interval;
		}
	
		Project.getCurrent().execute(compoundCommand);
		
		return null;
	}
}
