/*
 * Undoable change of an animation's repeat value that announces each change, including undo, with
 * a MODE_CHANGE event.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class AnimationRepeatCommand extends Command {
	ModelAnimation model;
	int repeat;
	int oldRepeat;

	public AnimationRepeatCommand(ModelAnimation model, int repeat) {
		this.model = model;
		this.repeat = repeat;
	}

	@Override
	public void execute() {
		// The old value is read on every execute, so a redo records the value present at that
		// moment before overwriting it.
		oldRepeat = model.getRepeat();
		model.setRepeat(repeat);
		EventManager.INSTANCE.firePropertyChange("MODE_CHANGE", null, null);
	}

	@Override
	public void undo() {
		model.setRepeat(oldRepeat);
		EventManager.INSTANCE.firePropertyChange("MODE_CHANGE", null, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
