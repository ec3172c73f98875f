/*
 * Resets the pivot of selected hands and indexes. Each selected component that the editing model
 * contains by id gets a ResetPivotCommand if its exact class is ModelHand or ModelIndex. The
 * commands run together as one compound command on the project. Property views are then told to
 * refresh.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.ResetPivotCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

public class ResetPivotHandler extends AbstractHandler {
    public ResetPivotHandler() {}
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        CompoundCommand c = new CompoundCommand();
        for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
            if (!Project.getCurrent().getEditingModel().contains(obj.getId())) continue;
            // The class is compared with getClass equality rather than instanceof, so subclasses
            // of these two types are skipped.
            if (obj.getClass() == ModelHand.class) c.add(new ResetPivotCommand((ModelHand) obj));
            else if (obj.getClass() == ModelIndex.class) c.add(new ResetPivotCommand((ModelIndex) obj));
        }
        
        Project.getCurrent().execute(c);
        
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
        return null;
    }
}
