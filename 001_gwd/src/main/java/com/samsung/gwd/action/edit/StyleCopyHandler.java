package com.samsung.gwd.action.edit;

import com.samsung.gwd.gef.models.Model;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class StyleCopyHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Copies a style only when exactly one element is selected; with none or several, the
		// style clipboard keeps its earlier content.
		if( Model.root.getSelectedDescendants().size() == 1) {
			UI.Styleclipboard = Model.clone((ModelComponent) Model.root.getSelectedDescendants().get(0));
		}
		
		return null;
	}
}
