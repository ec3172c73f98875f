/*
 * Hide Frame action that runs TurnOffFrameHandler with a null event; it is enabled by the frame
 * selection held in the static ConditionPartBody.frames.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.condition.ConditionPartBody;

import org.eclipse.core.commands.ExecutionException;

/**
 * Turns the selected frames of the conditional line off.
 */
public class HideFrameAction extends Action {

	public HideFrameAction() {
		setName("Hide Frame");
		setAccelerator(Accelerators.HIDE_FRAME);
	}

	@Override
	protected boolean action() {
		try {
			new TurnOffFrameHandler().execute(null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Both null checks come before isEmptySelectedList, so that call is never made on a missing
	 * list, and at least one frame must be selected.
	 */
	@Override
	public boolean canExecute() {
		return Project.getCurrent() != null && ConditionPartBody.frames != null
				&& !ConditionPartBody.frames.isEmptySelectedList();
	}
}
