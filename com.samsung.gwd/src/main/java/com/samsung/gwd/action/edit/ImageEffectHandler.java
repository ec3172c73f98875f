/*
 * Handler for the image effect command; execute performs no action and returns null.
 */
package com.samsung.gwd.action.edit;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ImageEffectHandler extends AbstractHandler {
	
	public ImageEffectHandler() {
	}
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		return null;
	}
}
