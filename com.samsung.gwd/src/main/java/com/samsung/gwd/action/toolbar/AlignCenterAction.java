/*
 * Keyboard-accelerated action whose action() runs AlignCenterHandler with a null event and turns
 * an ExecutionException into false.
 */
package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

/**
 * Centres the selected components on the device screen.
 */
public class AlignCenterAction extends Action {

	public AlignCenterAction() {
		setName("Align Center");
		setAccelerator(Accelerators.ALIGN_CENTER);
	}

	@Override
	protected boolean action() {
		try {
			new AlignCenterHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		// Enabled only with an open project and a non-empty selection; the null check comes first,
		// so the selection is never asked for without a project.
		return Project.getCurrent() != null && !Project.getCurrent().getSelectedChildren().isEmpty();
	}
}
