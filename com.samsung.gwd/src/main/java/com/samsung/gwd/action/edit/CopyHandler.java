/*
 * Copy command handler: replaces the shared UI clipboard with clones of the current selection,
 * each created with ModelRoot.DUMMY as its root.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CopyHandler extends AbstractHandler {
	public CopyHandler() {
	}
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// Copying does nothing while an animation is the model being edited, and the clipboard
		// keeps its earlier contents.
		if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) { return null; }
		// Clearing first makes each copy replace the clipboard instead of appending to it.
		UI.clipboard.clear();
		for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
			UI.clipboard.add(obj.createClone(ModelRoot.DUMMY));
		}
		return null;
	}
}
