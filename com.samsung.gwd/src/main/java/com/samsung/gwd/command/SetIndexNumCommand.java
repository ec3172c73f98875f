/*
 * Undoable change of an index model's number; both execute and undo call apply() right after
 * setNumber and then fire REFRESH_PROPERTIES with the model.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetIndexNumCommand extends Command {
    private ModelIndex model;
    private int number;
    private int oldNumber;

    public SetIndexNumCommand(ModelIndex model, int number) {
        this.model = model;
        this.number = number;
        // Read when the command is built, so undo returns to the number as of construction.
        this.oldNumber = model.getNumber();
    }

    @Override
    public void execute() {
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
}
