/*
 * Zoom In menu action that calls ZoomInHandler with a null event and is enabled only while a
 * project is open.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;

import org.eclipse.core.commands.ExecutionException;

public class ZoomInAction extends Action {

	public ZoomInAction() {
		setName("Zoom In");
		setAccelerator(Accelerators.ZOOM_IN);
	}

	@Override
	protected boolean action() {
		// An ExecutionException from the handler is printed and the action reports false.
		try {
			new ZoomInHandler().execute(null);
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
