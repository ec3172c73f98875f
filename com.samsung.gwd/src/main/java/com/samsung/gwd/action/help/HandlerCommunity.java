/*
 * Opens the SDK community forum search page through SWT Program.launch, which passes the address
 * to the desktop's registered program, then returns null.
 */
package com.samsung.gwd.action.help;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

public class HandlerCommunity extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Program.launch("http://developer.samsung.com/forum/en?boardName=SDK&searchSubIdAll=&searchSubId=0000000042&searchType=ALL&searchText=");
        return null;
    }
}
