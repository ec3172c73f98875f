package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.Model;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Adds fresh copies of the clipboard contents to the model being edited and selects them.
 */
public class PasteHandler extends AbstractHandler {
    
    public PasteHandler() {}
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        if (Model.editingModel instanceof ModelAnimation) return null;
        
        CompoundCommand c = new CompoundCommand();
        ModelComponent obj = null;
        ArrayList<ModelComponent> list = new ArrayList<ModelComponent>();
        for (ModelComponent comp : UI.clipboard) {
        	
        	// Classes are matched exactly and copied with the matching copy constructor, so the
        	// clipboard keeps its entries for further pastes.
        	if (comp.getClass() == ModelBackground.class) obj = new ModelBackground((ModelBackground) comp);
        	else if (comp.getClass() == ModelIndex.class) obj = new ModelIndex((ModelIndex) comp);
        	else if (comp.getClass() == ModelHand.class) obj = new ModelHand((ModelHand) comp);
        	else if (comp.getClass() == ModelDigitalclock.class) obj = new ModelDigitalclock((ModelDigitalclock) comp);
        	else if (comp.getClass() == ModelText.class) obj = new ModelText((ModelText) comp);
        	else if (comp.getClass() == ModelImage.class) obj = new ModelImage((ModelImage) comp);
        	else if (comp.getClass() == ModelAnimation.class) obj = new ModelAnimation((ModelAnimation) comp);
        	else if (comp.getClass() == ModelComplication.class) obj = new ModelComplication((ModelComplication) comp);
        	else if (comp.getClass() == ModelGroup.class) obj = new ModelGroup((ModelGroup) comp);

        	// Copies land 5 pixels right and down: x=40 becomes 45. Repeated pastes all use the
        	// same offset.
        	obj.setLocation(comp.getRect().x + 5, comp.getRect().y + 5);
            list.add(obj);
            c.add(new AddComponentCommand(obj, Model.editingModel));
        }
        Project.getCurrent().execute(c);
        // Selection is replaced by the pasted copies only after every add has run.
        Model.root.deselectAll();
        for (ModelComponent model : list) {
            model.setSelected(true, false);
            EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
        }
        
        return null;
    }
}
