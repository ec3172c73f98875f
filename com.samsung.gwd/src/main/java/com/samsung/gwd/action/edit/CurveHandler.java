/*
 * Opens the curve editor panel in a borderless tool shell that is modal to the main window and
 * placed near its centre. The shell takes the panel's size once the panel is built.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.dialog.CompositeCurves;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class CurveHandler extends AbstractHandler {
	public CurveHandler() {}

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final Shell shell = new Shell(Application.getMainShell(), SWT.PRIMARY_MODAL | SWT.NO_TRIM | SWT.TOOL);
		final Rectangle r = Application.getMainShellBounds();
		// The offsets 190 and 241 move the origin left and up from the main window's centre; for
		// bounds (0,0,800,600) the shell lands at (210,59). y is clamped to 0 so the shell never
		// starts above the top edge.
		int x = r.x + r.width / 2 - 190;
		int y = r.y + r.height / 2 - 241;
		if (y < 0)
			y = 0;
		shell.setLocation(x, y);
		CompositeCurves compCurves = new CompositeCurves(shell, SWT.NONE);

		shell.setSize(compCurves.getSize());
		shell.open();
		return null;
	}
}
