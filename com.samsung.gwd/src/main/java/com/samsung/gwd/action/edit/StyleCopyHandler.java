/*
 * Stores a clone of the single selected component, cloned against ModelRoot.DUMMY, in the shared
 * style clipboard. With no component or several components selected, the clipboard keeps its
 * previous contents.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class StyleCopyHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if( Project.getCurrent().getSelectedChildren().size() == 1) {
			UI.Styleclipboard = Project.getCurrent().getSelectedChildren().get(0).createClone(ModelRoot.DUMMY);
		}
		
		return null;
	}
}
