/*
 * Undoable command that sets a component's rotation angle, asks the properties view to refresh,
 * and can also show the new value in a text widget. Two constructors read the old angle from the
 * model when the command is built, and the third takes it from the caller. The execute and undo
 * methods each apply one stored angle, and redo simply runs execute again.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Canvas;

/**
 * 
 * command for setting model rotate angle
 * 
 */

public class SetAngleCommand extends Command {

	ModelComponent	model;
	double			oldAngle;
	double			angle;
	StyledText		text;

	public SetAngleCommand(ModelComponent model, double angle, Canvas canvas, StyledText text) {
		this.model = model;
		this.angle = angle;
		// The model is read here, at construction, so undo restores the angle the model had when
		// the command was built.
		oldAngle = model.getAngle();
		this.text = text;
	}

	public SetAngleCommand(ModelComponent model, double angle) {
		this.model = model;
		this.angle = angle;
		oldAngle = model.getAngle();
	}
	
	/**
	 * The model is never read here, so undo restores exactly the oldAngle the caller passes in.
	 */
	public SetAngleCommand(ModelComponent model, double oldAngle, double newAngle) {
		this.model = model;
		this.angle = newAngle;
		this.oldAngle = oldAngle;
	}

	public void execute() {
		model.setAngle(angle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
		// Only the four-argument constructor sets the text widget, so for the other constructors
		// it stays null and this update is skipped.
		if (text != null) {
			// String.valueOf on a double always writes a decimal part, so an angle of 45 is shown
			// as "45.0".
			text.setText(String.valueOf(angle));
		}
	}

	public void undo() {
		model.setAngle(oldAngle);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
		if (text != null) {
			text.setText(String.valueOf(oldAngle));
		}
	}

	public void redo() {
		execute();
	}
}
