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

/**
 * Spreads the selected top-level components so the horizontal gaps between them are equal. The
 * leftmost left edge and the rightmost right edge stay where they are.
 */
public class EvenSpaceHorizontalHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Starting at the extreme int values lets any component lower this minimum (or raise the
        // maximum) on the first pass.
        int leftMinValue = Integer.MAX_VALUE; // Left side of Selected Area
        int rightMaxValue = Integer.MIN_VALUE; // End point of Selected Area
        int widthTotal = 0; // Sum of all widths of the objects
        List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();

        // Iterating a copy lets group children be removed from selectList without breaking the
        // loop. Only components whose parent is not a ModelGroup are spread.
        for (ModelComponent model : new ArrayList<>(selectList)) {
            if (model.getParent() instanceof ModelGroup) {
                selectList.remove(model);
            }
        }

        // With fewer than three components there is nothing between the outer ones to
        // redistribute.
        if (selectList.size() < 3) {
            return null;
        }

        // Get Leftmost point of Selected Area, Get Rightmost point of Selected Area, Get sum of All Width
        ListIterator<ModelComponent> listitr = selectList.listIterator();
        while (listitr.hasNext()) {
            ModelComponent obj = listitr.next();
            if (obj.getRect().x < leftMinValue) {
                leftMinValue = obj.getRect().x;
            }
            if (obj.getRect().x + obj.getRect().width > rightMaxValue) {
                rightMaxValue = obj.getRect().x + obj.getRect().width;
            }
            widthTotal += obj.getRect().width;
        }

        // Sort by X Coordinate // Position will be Left to Right
        Comparator<ModelComponent> comp = new Comparator<ModelComponent>() {
            @Override
            public int compare(ModelComponent obj1, ModelComponent obj2) {
                return obj1.getRect().x - obj2.getRect().x;
            }
        };
        selectList.sort(comp);

        // Calculate Variables
        int range = rightMaxValue - leftMinValue;
        // Example: edges 0 and 300, three widths of 50 (total 150): interval = (300 - 150) / 2 =
        // 75, so the new x values are 0, 125 and 250. Integer division drops any remainder.
        // Overlapping components give a negative interval.
        int interval = (range - widthTotal) / (selectList.size() - 1);

        // Variable for calculate next Object's x
        int nextX = selectList.get(0).getRect().x;

        // Execute SetRectangleCommand for all Objects in List
        CompoundCommand compoundCommand = new CompoundCommand();

        listitr = selectList.listIterator();
        while (listitr.hasNext()) {
            ModelComponent obj = listitr.next();
            if (obj instanceof ModelImage) {
                compoundCommand
                        .add(new SetRectangleCommand(obj, new Rectangle(nextX, obj.getRect().y, obj.getRect().width, obj
                                .getRect().height)));
            } else {
                compoundCommand
                        .add(new SetRectangleCommand(obj, new Rectangle(nextX, obj.getRect().y, obj.getRect().width, obj
                                .getRect().height)));
            }
            // Each component is placed after the previous one's width plus the gap. y, width and
            // height are kept.
            nextX += obj.getRect().width + interval;
        }
        // Grouping every move in one CompoundCommand makes the whole spread a single command.
        Project.getCurrent().execute(compoundCommand);

        return null;
    }

}
