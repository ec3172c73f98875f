package com.samsung.gwd.action;

import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * 
 * Command to toggle the button flag of the model shown in properties
 * 
 */

public class SetAsButtonHandler extends AbstractHandler {

	/**
	 * Flips the flag on the model the properties view holds when this runs; this handler records
	 * no undo step.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		/* Toggle the flag */
		UI.getInstance().properties.model.setButton(!UI.getInstance().properties.model.isButton());

		return null;
	}
}
