/*
 * Undoable command that changes a digital clock's calendar value. Each change triggers a repaint
 * of the model's figure and then a properties refresh.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

/**
 * 
 * command for setting calendar
 * 
 */

public class SetCalendarCommand extends Command {

	ModelDigitalclock	model;
	String				calendar;
	String				oldcalendar;

	public SetCalendarCommand(ModelDigitalclock model, String calendar) {
		this.model = model;
		this.calendar = calendar;
	}

	public void execute() {
		// After an undo the model holds the old value again, so when redo calls execute it reads
		// back the same previous calendar.
		oldcalendar = model.getCalendar();
		model.setCalendar(calendar);
		// This event goes to the model's own listeners to repaint the figure, while the next line
		// notifies the global event manager.
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);

	}

	public void undo() {
		model.setCalendar(oldcalendar);
		model.firePropertyChange("redraw.figure", null, null);
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
	}

	public void redo() {
		execute();
	}

}
