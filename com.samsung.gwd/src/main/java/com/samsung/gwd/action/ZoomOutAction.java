/*
 * Zoom Out menu action that calls ZoomOutHandler with a null event and is enabled only while a
 * project is open.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;

import org.eclipse.core.commands.ExecutionException;

public class ZoomOutAction extends Action {

	public ZoomOutAction() {
		setName("Zoom Out");
		setAccelerator(Accelerators.ZOOM_OUT);
	}

	@Override
	protected boolean action() {
		// An ExecutionException from the handler is printed and the action reports false;
		// otherwise it reports true.
		try {
			new ZoomOutHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null;
	}
}
