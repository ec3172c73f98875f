/*
 * Opens the tutorial web page through SWT Program.launch, which hands the address to the desktop's
 * registered program, then returns null.
 */
package com.samsung.gwd.action.help;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

public class HandlerTutorial extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Program.launch("http://developer.samsung.com/gear/design/watch-designer/tutorial");
        return null;
    }
}
