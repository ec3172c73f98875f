/*
 * Paste command handler. It clones every clipboard entry and offsets each clone 5 units right and
 * down from its source. All clones are added through one compound command, and then they become
 * the selection. Pasting does nothing while an animation is the model being edited.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

public class PasteHandler extends AbstractHandler {
    
    public PasteHandler() {}
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) return null;
        
        CompoundCommand c = new CompoundCommand();
        ModelComponent obj = null;
        ArrayList<ModelComponent> list = new ArrayList<ModelComponent>();
        for (ModelComponent comp : UI.clipboard) {
        	
        	// Each entry is cloned, so the clipboard keeps its entries for further pastes.
        	obj = comp.createClone(ModelRoot.DUMMY);

        	// Example: an entry at (100,40) pastes at (105,45); the entry itself does not move, so
        	// repeated pastes land on the same spot.
        	obj.setLocation(comp.getRect().x + 5, comp.getRect().y + 5);
            list.add(obj);
            c.add(new AddComponentCommand(obj));
        }
        Project.getCurrent().execute(c);
        // The old selection is cleared first so that only the pasted clones end up selected, with
        // a property refresh fired for each one.
        Project.getCurrent().deselectAll();
        for (ModelComponent model : list) {
            Project.getCurrent().select(model, Project.Selection.SELECT);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
        }
        
        return null;
    }
}
