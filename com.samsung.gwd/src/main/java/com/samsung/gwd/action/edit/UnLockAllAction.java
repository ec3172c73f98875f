/*
 * Unlocks every selected component by running one SetLockedCommand(false) per selection, grouped
 * into a single compound command. The action is enabled only when something is selected, the root
 * model is being edited, and at least one selected component is locked.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SetLockedCommand;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.CompoundCommand;

public class UnLockAllAction extends Action {

    public UnLockAllAction() {
        setName("Unlock");
    }

    @Override
    protected boolean action() {
        CompoundCommand compoundCommand = new CompoundCommand();
        for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
            compoundCommand.add(new SetLockedCommand(obj, false));
        }
        Project.getCurrent().execute(compoundCommand);
        return true;
    }

    @Override
    public boolean canExecute() {
        boolean hasLock = false;
        // The scan stops at the first locked component found; one is enough to enable the action.
        for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
            if (obj.isLocked()) {
                hasLock = true;
                break;
            }
        }

        if (Project.getCurrent() != null && !Project.getCurrent().getSelectedChildren().isEmpty()
                && Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel() && hasLock)
            return true;

        return false;
    }

}
