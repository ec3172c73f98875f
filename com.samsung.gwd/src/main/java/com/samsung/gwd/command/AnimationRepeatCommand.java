/*
 * Undoable command that sets a ModelAnimation's repeat count and fires "condition.mode.changed"
 * after execute and after undo so listeners can refresh.
 */
package com.samsung.gwd.command;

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
        // Captured at execute time, so undo restores whatever value was current when the command
        // last ran, including on redo.
        this.oldRepeat = model.getRepeat();
        model.setRepeat(repeat);
        EventManager.INSTANCE.firePropertyChange("condition.mode.changed", null, null);
    }

    @Override
    public void undo() {
        model.setRepeat(oldRepeat);
        EventManager.INSTANCE.firePropertyChange("condition.mode.changed", null, null);
    }

    @Override
    public void redo() {
        execute();
    }
}
