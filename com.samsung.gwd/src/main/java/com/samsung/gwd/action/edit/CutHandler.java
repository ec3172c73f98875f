/*
 * Cut command handler. It puts the selected components themselves, not clones, on the shared
 * clipboard. It then removes them from the model through one compound command run on the project.
 * Finally it asks property views to refresh.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

public class CutHandler extends AbstractHandler {
	
	public CutHandler() {
	}
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// Cutting does nothing while an animation is the model being edited.
		if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) { return null; }
		
		UI.clipboard.clear();
		UI.clipboard.addAll(Project.getCurrent().getSelectedChildren());
		
		// Model Operation
		CompoundCommand c = new CompoundCommand();
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			// Children of a group stay in the model, although they were still added to the
			// clipboard above.
			if (obj.getParent() instanceof ModelGroup) continue;
			c.add(new RemoveComponentCommand(obj));
		}
		
		Project.getCurrent().execute(c);
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
		return null;
	}
}
