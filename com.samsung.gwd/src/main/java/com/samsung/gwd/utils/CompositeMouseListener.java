package com.samsung.gwd.utils;

import java.util.EventListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Gives a listener to a composite and to all the controls inside it, so the whole area answers
 * the mouse, children included. A control that already has the same listener is left alone, so
 * no event reaches it twice.
 */
public class CompositeMouseListener {

	public static void addMouseListenerAction(Control control, MouseListener listener) {
		if (!has(control, SWT.MouseDown, listener))
			control.addMouseListener(listener);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren())
				addMouseListenerAction(child, listener);
		}
	}

	public static void addMouseTrackListener(Control control, MouseTrackListener listener) {
		if (!has(control, SWT.MouseEnter, listener))
			control.addMouseTrackListener(listener);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren())
				addMouseTrackListener(child, listener);
		}
	}

	private static boolean has(Control control, int eventType, EventListener listener) {
		for (Listener l : control.getListeners(eventType)) {
			if (l instanceof TypedListener && ((TypedListener) l).getEventListener() == listener)
				return true;
		}
		return false;
	}
}
