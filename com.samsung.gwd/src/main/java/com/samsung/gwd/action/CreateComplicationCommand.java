/*
 * GEF undoable command that wraps sibling components in a new complication attached to the model
 * root. execute moves each component from their shared parent into the complication and sizes it
 * to the union of their figure rectangles. It then shifts each child so its location is relative
 * to that box and selects the complication. undo removes the complication, adds its location back
 * to each child and restores the parent's child list from a snapshot. redo just reruns execute.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class CreateComplicationCommand extends Command {
    
    ModelComplication complication;
    List<ModelComponent> models;
    /**
     * Snapshot of the parent's children taken before anything is removed, so undo can put the list
     * back in its original order.
     */
    List<ModelComponent> baks;
    ModelComponent parent;
    
    public CreateComplicationCommand(List<ModelComponent> models) {
        this.models = models;
    }
    
    @Override
    public void execute() {
        // An empty list changes nothing and leaves complication null, which makes undo a no-op.
        if (models.isEmpty()) {
            return;
        }
        
        parent = models.get(0).getParent();
        for (ModelComponent model : models) {
            // Every model must share the first model's parent; otherwise the command returns
            // before touching the model.
            if (!parent.equals(model.getParent())) {
                return;
            }
        }
        
        baks = new ArrayList<ModelComponent>(parent.getChildren());
        
        complication = new ModelComplication(Project.getCurrent().getModelRoot());
        // Running bounds: l and t keep the smallest left and top edges, r and b the largest right
        // and bottom edges. Example: figures (10,20,30,40) and (50,5,10,10) give l=10, t=5, r=60,
        // b=60, so the complication rect is (10,5,50,55).
        int l = 9999, r = -9999;
        int t = 9999, b = -9999;
        for (ModelComponent component : models) {
            parent.removeChild(component);
            complication.addChild(component);
            if (component.getFigureRect().x < l) {
                l = component.getFigureRect().x;
            }
            if (component.getFigureRect().x + component.getFigureRect().width > r) {
                r = component.getFigureRect().x + component.getFigureRect().width;
            }
            if (component.getFigureRect().y < t) {
                t = component.getFigureRect().y;
            }
            if (component.getFigureRect().y + component.getFigureRect().height > b) {
                b = component.getFigureRect().y + component.getFigureRect().height;
            }
        }
        complication.setRect(l, t, r - l, b - t);
        
        // Children become relative to the box's top-left corner: with l=10 and t=5, a child at
        // (50,5) moves to (40,0).
        for (ModelComponent component : models) {
            component.setLocation(component.getLocation().x - l, component.getLocation().y - t);
        }
        
        Project.getCurrent().getModelRoot().addChild(complication);
        Project.getCurrent().select(complication, Project.Selection.PRIMARY);
    }
    
    @Override
    public void undo() {
        if (complication == null) {
            return;
        }
        Project.getCurrent().getModelRoot().removeChild(complication);
        for (ModelComponent component : models) {
            // Reverses the shift from execute, using the complication's current location.
            component.setLocation(component.getLocation().x + complication.getLocation().x,
                component.getLocation().y + complication.getLocation().y);
        }
        
        // Replaces the parent's children wholesale with the snapshot rather than re-adding
        // components one by one.
        parent.setChildren(baks);
        
        // Fires a "redraw.figure" change on the root so its listeners redraw after the child list
        // is swapped.
        Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
    }
    
    @Override
    public void redo() {
        execute();
    }
}
