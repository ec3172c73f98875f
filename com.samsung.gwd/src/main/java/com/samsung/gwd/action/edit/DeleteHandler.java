/*
 * Delete command handler: removes the selected components that sit in the model being edited, as
 * one compound command run on the project, then asks property views to refresh.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.RemoveComponentCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

public class DeleteHandler extends AbstractHandler {
	public DeleteHandler() {}
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		CompoundCommand c = new CompoundCommand();
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			// Children of a group are never removed individually here.
			if (obj.getParent() instanceof ModelGroup) continue;
			// Only components the editing model contains by id are removed, so selected items
			// outside it stay untouched.
			if (Project.getCurrent().getEditingModel().contains(obj.getId())) {
				c.add(new RemoveComponentCommand(obj));
			}
		}
		
		Project.getCurrent().execute(c);
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
		return null;
	}
}
