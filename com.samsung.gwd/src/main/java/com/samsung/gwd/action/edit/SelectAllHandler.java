/*
 * Selects every direct child of the model being edited in the current project, skipping children
 * that are already selected. Nothing is selected while the editing model is a ModelAnimation, so
 * the selection stays unchanged in that case.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SelectAllHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if ( Project.getCurrent().getEditingModel() instanceof ModelAnimation ) return null;
		
		for( ModelComponent obj : Project.getCurrent().getEditingModel().getChildren() ){
			if (!Project.getCurrent().isSelected(obj)) Project.getCurrent().selectWithoutLockCheck(obj, Project.Selection.SELECT);
		}
		return null;
	}
}
