/*
 * Command handler that calls zoomOut on the main editor's graphical viewer. It ignores the event
 * and returns null as the handler result.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ZoomOutHandler extends AbstractHandler {
    
    public ZoomOutHandler() {}
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        UI.getInstance().editor.graphicalViewer.zoomOut();
        return null;
    }
}
