/*
 * Applies the style clipboard filled by the copy handler to each selected component, creating one
 * StyleCopyCommand per component. It does nothing when the selection is empty or nothing has been
 * copied yet.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.StyleCopyCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

public class StylePasteHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if ( !Project.getCurrent().getSelectedChildren().isEmpty() && UI.Styleclipboard != null) {
			// Wrapping the per-component commands in one CompoundCommand lets the project execute
			// the whole paste as a single command instead of one per target.
			CompoundCommand compoundCommand = new CompoundCommand();
			for( ModelComponent obj : Project.getCurrent().getSelectedChildren()){
				compoundCommand.add(new StyleCopyCommand(UI.Styleclipboard, obj));
			}
			Project.getCurrent().execute(compoundCommand);
		}

		return null;
	}
}
