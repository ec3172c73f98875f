/*
 * Undoable command that sets an index model's number and its angle range in one step. After the
 * change it calls apply and broadcasts REFRESH_PROPERTIES through the shared EventManager. Execute
 * snapshots the three current values first, and undo writes them back in the same way.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetIndexCommand extends Command {
    private ModelIndex model;
    private int number, oldNumber;
    private double startAngle, endAngle, oldStartAngle, oldEndAngle;

    public SetIndexCommand(ModelIndex model, int number, double startAngle,
            double endAngle) {
        this.model = model;
        this.number = number;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    @Override
    public void execute() {
        // Old values are read at execute time, so each redo snapshots whatever the model holds at
        // that moment.
        oldNumber = model.getNumber();
        oldStartAngle = model.getStartAngle();
        oldEndAngle = model.getEndAngle();
        model.setNumber(number);
        model.setRange(startAngle, endAngle);
        // apply runs only after both the number and the range are set, so it sees the complete new
        // state.
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setNumber(oldNumber);
        model.setRange(oldStartAngle, oldEndAngle);
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }

}
