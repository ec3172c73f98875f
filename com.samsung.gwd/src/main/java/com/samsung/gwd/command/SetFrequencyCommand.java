/*
 * Undoable change of a hand model's frequency int; execute saves the current value before setting
 * the new one, undo restores it, and redo reruns execute, which reads the value again.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ModelHand;

import org.eclipse.gef.commands.Command;

public class SetFrequencyCommand extends Command {
    ModelHand model;
    int frequency;
    int oldFrequency;

    public SetFrequencyCommand(ModelHand model, int frequency) {
        this.model = model;
        this.frequency = frequency;
    }

    @Override
    public void execute() {
        oldFrequency = model.getFrequency();
        model.setFrequency(frequency);
    }

    @Override
    public void undo() {
        model.setFrequency(oldFrequency);
    }

    public void redo() {
        execute();
    }
}
