/*
 * Undoable command that changes only an index model's number and leaves its angle range alone.
 * Like the combined index command, it calls apply and fires REFRESH_PROPERTIES on both execute and
 * undo.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetIndexNumCommand extends Command {

    private ModelIndex model;
    private int number, oldNumber;

    public SetIndexNumCommand(ModelIndex model, int number) {
        this.model = model;
        this.number = number;
    }

    @Override
    public void execute() {
        // The snapshot is taken before the setter, so undo can restore the prior number.
        oldNumber = model.getNumber();
        model.setNumber(number);
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    @Override
    public void undo() {
        model.setNumber(oldNumber);
        model.apply();
        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
    }

    public void redo() {
        execute();
    }
}
