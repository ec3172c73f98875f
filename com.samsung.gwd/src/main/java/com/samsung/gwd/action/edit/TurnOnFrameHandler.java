/*
 * Shows the condition panel's shared ConditionPartBody.frames object again, reversing the turn-off
 * handler; the event argument is not used.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.ui.condition.ConditionPartBody;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class TurnOnFrameHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		ConditionPartBody.frames.show();
		
		return null;
	}
}
