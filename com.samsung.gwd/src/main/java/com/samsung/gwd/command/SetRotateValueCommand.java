/*
 * Undoable command that sets a ModelHand's start and end values as a pair, saving the prior pair
 * in execute for undo and firing REFRESH_PROPERTIES after either change.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateValueCommand extends Command {

	ModelHand model;
	double startValue, endValue;
	double oldStartValue, oldEndValue;

	public SetRotateValueCommand(ModelHand model, double startValue, double endValue) {
		this.model = model;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	@Override
	public void execute() {
		oldStartValue = model.getStartValue();
		oldEndValue = model.getEndValue();
		model.setStartValue(startValue);
		model.setEndValue(endValue);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		model.setStartValue(oldStartValue);
		model.setEndValue(oldEndValue);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void redo() {
		// Redo reruns execute, which first re-reads the current values as the undo snapshot and
		// then applies the new pair again.
		execute();
	}
}
