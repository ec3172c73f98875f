/*
 * Undo menu action that runs UndoHandler with a null event, printing any ExecutionException and
 * reporting false.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;

import org.eclipse.core.commands.ExecutionException;

public class UndoAction extends Action {

	public UndoAction() {
		setName("Undo");
		setAccelerator(Accelerators.UNDO);
	}

	@Override
	protected boolean action() {
		try {
			new UndoHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean canExecute() {
		// Enabled only when a project is open and that project's canUndo reports something to
		// undo.
		return Project.getCurrent() != null && Project.getCurrent().canUndo();
	}
}
