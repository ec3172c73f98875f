/*
 * Sends the selected components to the back of their siblings when that would change anything,
 * judged by executing the command, comparing sibling indices and undoing it.
 */
package com.samsung.gwd.action.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SendToBackCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.ConditionPartBody;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SendToBackHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Check for future execution
		boolean future = false;
		int[] checks = new int[Project.getCurrent().getSelectedChildren().size()];
		int n = 0;
		for(ModelComponent child : Project.getCurrent().getSelectedChildren()) {
			checks[n++] = child.getSiblings().indexOf(child);
		}
		// execute 
		SendToBackCommand command = new SendToBackCommand();
		command.execute();
		n = 0;
		for(ModelComponent child : Project.getCurrent().getSelectedChildren()) {
			// One changed index is enough; the loop stops at the first mismatch.
			if(child.getSiblings().indexOf(child) != checks[n++]) {
				future = true;
				break;
			}
		}
		command.undo();
		// The probe is disposed after its undo and never reused; the real move below uses a new
		// instance.
		command.dispose();
		if(future) {
			Project.getCurrent().execute(new SendToBackCommand());
			ConditionPartBody.layers.setVisible(Project.getCurrent().getSelectedChildren().get(0));
		}


		return null;
	}


}
