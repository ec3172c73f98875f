/*
 * Undoes the current project's last command, but does nothing while the editor's event filter
 * reports text editing, so the shortcut does not act on the model while text is being typed.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class UndoHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if( UI.getInstance().editor.eventFilter.isTextEditing() ){
			return null;
		} 
		
		Project.getCurrent().undo();
		
		return null;
	}
}
