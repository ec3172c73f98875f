/*
 * Undoable replacement of the loop ConditionItem inside a component's condition; execute saves the
 * current loop and undo restores it, each firing FRAMES_EDITED with null values rather than
 * REFRESH_PROPERTIES.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.gef.commands.Command;

public class SetLoopCommand extends Command {
    ModelComponent model;
    ConditionItem loop;
    ConditionItem oldLoop;
    
    public SetLoopCommand(ModelComponent model, ConditionItem loop) {
    	this.model = model;
    	this.loop = loop;
    }
    
	@Override
	public void execute() {
		// getCondition() is called on every execute and undo, so it must return non-null at both
		// times.
		oldLoop = model.getCondition().getLoop();
        model.getCondition().setLoop(loop);
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
	}

	@Override
	public void undo() {
    	model.getCondition().setLoop(oldLoop);
        EventManager.INSTANCE.firePropertyChange("FRAMES_EDITED", null, null);
	}
    public void redo() {
        execute();
    }
}
