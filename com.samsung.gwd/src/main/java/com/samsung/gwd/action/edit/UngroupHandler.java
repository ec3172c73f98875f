/*
 * Ungroups through an UngroupCommand executed by the current project, but only when exactly one
 * component is selected and that component is a ModelGroup. An empty selection, several components
 * or a non-group all leave the model untouched.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.UngroupCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class UngroupHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		List<ModelComponent> selectList = Project.getCurrent().getSelectedChildren();
		if( selectList.size() == 1 && selectList.get(0) instanceof ModelGroup ){
			Project.getCurrent().execute(new UngroupCommand((ModelGroup)selectList.get(0)));
		}
		
		return null;
	}
}
