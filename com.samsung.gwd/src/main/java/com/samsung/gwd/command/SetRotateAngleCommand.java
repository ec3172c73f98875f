/*
 * Undoable command that sets a ModelHand's start and end angles as a pair, saving the previous
 * pair in execute so undo can restore it. Both directions fire REFRESH_PROPERTIES through the
 * shared EventManager.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetRotateAngleCommand extends Command {
	
	ModelHand model;
	double startAngle, endAngle;
	double oldStartAngle, oldEndAngle;
	
	public SetRotateAngleCommand(ModelHand model, double startAngle, double endAngle) {
		this.model = model;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}
	
	@Override
	public void execute() {
		oldStartAngle = model.getStartAngle();
		oldEndAngle = model.getEndAngle();
		model.setStartAngle(startAngle);
		model.setEndAngle(endAngle);
		// A nonzero tension is set again to its own current value after the angles change; a zero
		// tension is left untouched.
		if(model.getTension() != 0)
			model.setTension(model.getTension());
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
	
	@Override
	public void undo() {
		model.setStartAngle(oldStartAngle);
		model.setEndAngle(oldEndAngle);
		if(model.getTension() != 0)
			model.setTension(model.getTension());
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}
	
	@Override
	public void redo() {
		execute();
	}
}
