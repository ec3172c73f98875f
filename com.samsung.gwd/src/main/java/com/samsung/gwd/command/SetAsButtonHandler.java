/*
 * Toggles the button flag of the model shown in the properties view and fires
 * "run.controller.value.changed" with that model. The model is changed directly rather than
 * through a command, so no undo entry is recorded.
 */
package com.samsung.gwd.command;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SetAsButtonHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        UI.getInstance().properties.model.setButton(!UI.getInstance().properties.model.isButton());
        EventManager.INSTANCE.firePropertyChange("run.controller.value.changed", UI.getInstance().properties.model, null);
        return null;
    }
}
