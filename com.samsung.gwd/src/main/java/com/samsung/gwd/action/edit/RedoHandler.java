/*
 * Redo command handler that forwards to the project's redo, except while the editor's event filter
 * reports text editing, when it returns without redoing.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RedoHandler extends AbstractHandler {
    
    public RedoHandler() {}
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        if (UI.getInstance().editor.eventFilter.isTextEditing()) {
        	return null;
        }
        Project.getCurrent().redo();
        return null;
    }
}
