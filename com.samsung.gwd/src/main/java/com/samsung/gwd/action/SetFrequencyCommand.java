/*
 * Undoable command that sets a hand model's frequency value.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelHand;

import org.eclipse.gef.commands.Command;

/**
 * command for setting hand frequency
 * 
 */

public class SetFrequencyCommand extends Command {

	ModelHand	model;
	int			frequency;
	int			oldFrequency;

	public SetFrequencyCommand(ModelHand model, int frequency) {
		this.model = model;
		this.frequency = frequency;
	}

	public void execute() {
		// No event is fired here or in undo, so any notification must come from the model's
		// setter.
		oldFrequency = model.getFrequency();
		model.setFrequency(frequency);
	}

	public void undo() {
		model.setFrequency(oldFrequency);
	}

	public void redo() {
		execute();
	}
}
