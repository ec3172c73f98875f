/*
 * Undoable command that replaces a digital clock model's CalendarInfo and fires
 * "REFRESH_PROPERTIES" with the model after execute and undo.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.CalendarInfo;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetCalendarCommand extends Command {
    ModelDigitalclock model;
    CalendarInfo calendar;
    CalendarInfo oldcalendar;

    public SetCalendarCommand(ModelDigitalclock model, CalendarInfo calendar) {
        super();
        this.model = model;
        this.calendar = calendar;
    }

    @Override
    public void execute() {
        // Read at execute time rather than in the constructor; GEF's default redo calls execute,
        // which reads it again.
        oldcalendar = model.getCalendar();
        model.setCalendar(this.calendar);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", this.model, null);
    }

    @Override
    public void undo() {
        model.setCalendar(oldcalendar);
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", this.model, null);
    }
}
