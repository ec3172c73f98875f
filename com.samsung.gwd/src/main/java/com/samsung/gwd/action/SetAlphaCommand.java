/*
 * Undoable change of a component's alpha; execute and undo each set the value and fire
 * REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetAlphaCommand extends Command {
	ModelComponent model;
	int alpha;
	int oldAlpha;

	/**
	 * The previous alpha comes from the caller rather than the model, so undo restores exactly
	 * oldAlpha even if the model already shows the new value.
	 */
	public SetAlphaCommand(ModelComponent model, int alpha, int oldAlpha) {
		this.model = model;
		this.alpha = alpha;
		this.oldAlpha = oldAlpha;
	}

	@Override
	public void execute() {
		model.setAlpha(alpha);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void undo() {
		model.setAlpha(oldAlpha);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
