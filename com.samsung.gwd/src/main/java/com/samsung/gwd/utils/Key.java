/*
 * Tracks whether the platform control key (Command on OS X), Shift and Alt are held, in public
 * static flags other code can read. Call init once the main shell exists; it registers one
 * display-wide filter whose handler sets a flag on key down, clears it on key up, and clears all
 * three when a shell deactivates.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class Key implements Listener
{
	public static final int DELETE = Application.OSX ? 8 : 127;
	public static final int CONTROL = Application.OSX ? SWT.COMMAND : SWT.CTRL;
	
	public static boolean ctrl = false;
	public static boolean shift = false;
	public static boolean alt = false;
	
	private Key()
	{
		// Display filters see these events for every widget, so focus inside child controls does
		// not hide key presses.
		Application.getMainShell().getDisplay().addFilter(SWT.KeyDown, this);
		Application.getMainShell().getDisplay().addFilter(SWT.KeyUp, this);
		Application.getMainShell().getDisplay().addFilter(SWT.Deactivate, this);
	}
	
	public static void init()
	{
		new Key();
	}
	
	@Override
	public void handleEvent(Event event)
	{
		if (event.type == SWT.KeyDown)
		{
			if (event.keyCode == CONTROL)
				ctrl = true;
			if (event.keyCode == SWT.SHIFT)
				shift = true;
			if (event.keyCode == SWT.ALT)
				alt = true;
		}
		else if (event.type == SWT.KeyUp)
		{
			if (event.keyCode == CONTROL)
				ctrl = false;
			if (event.keyCode == SWT.SHIFT)
				shift = false;
			if (event.keyCode == SWT.ALT)
				alt = false;
		}
		else if (event.type == SWT.Deactivate)
		{
			// A key released while the window is inactive sends no KeyUp here, so flags are reset
			// rather than left set.
			if (event.widget instanceof Shell)
			{
				ctrl = false;
				shift = false;
				alt = false;
			}
		}
	}
}
