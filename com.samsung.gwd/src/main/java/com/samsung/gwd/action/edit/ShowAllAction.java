/*
 * Makes every selected component visible by running one SetVisibleCommand per selection, grouped
 * into a single compound command. The action is enabled only when something is selected, the root
 * model is being edited, and at least one selected component is hidden.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.SetVisibleCommand;
import com.samsung.gwd.gef.models.ModelComponent;

import org.eclipse.gef.commands.CompoundCommand;

public class ShowAllAction extends Action {

    public ShowAllAction() {
        setName("Show");
    }

    @Override
    protected boolean action() {
        CompoundCommand compoundCommand = new CompoundCommand();
        for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
            compoundCommand.add(new SetVisibleCommand(obj, true));
        }
        Project.getCurrent().execute(compoundCommand);
        return true;
    }

    @Override
    public boolean canExecute() {
        boolean hasHide = false;
        // The scan stops at the first hidden component found; one is enough to enable the action.
        for (ModelComponent obj : Project.getCurrent().getSelectedChildren()) {
            if (!obj.isVisible()) {
                hasHide = true;
                break;
            }
        }

        if (Project.getCurrent() != null && !Project.getCurrent().getSelectedChildren().isEmpty()
                && Project.getCurrent().getModelRoot() == Project.getCurrent().getEditingModel() && hasHide)
            return true;

        return false;
    }
}
