/*
 * Opens the about panel by building a CompositeAbout on a new popup shell, giving it that
 * composite's fixed WIDTH and HEIGHT, and passing those bounds to PopupShell.openWithoutHolding.
 */
package com.samsung.gwd.action.help;

import com.samsung.gwd.ui.popup.PopupShell;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class AboutHandler extends AbstractHandler {
	/**
	 * Reassigned on every run, so it refers to the most recently created panel.
	 */
	public CompositeAbout compAbout;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		compAbout = new CompositeAbout(PopupShell.getNewShell(), SWT.NONE);
		compAbout.setBounds(0, 0, CompositeAbout.WIDTH, CompositeAbout.HEIGHT);
		
		PopupShell.openWithoutHolding(compAbout.getBounds());
		return null;
	}
}
