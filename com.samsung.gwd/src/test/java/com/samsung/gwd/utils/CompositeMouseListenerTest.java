/*
 * Checks that CompositeMouseListener.addMouseListenerAction spreads one listener over a composite,
 * its direct children and the children of a nested composite, each answering a mouse-down exactly
 * once.
 */
package com.samsung.gwd.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class CompositeMouseListenerTest {

	/**
	 * Running total of mouseDown calls; JUnit makes a new instance per test, so it starts at 0.
	 */
	int clicks;

	@Test
	public void everyControlInsideAnswersOnceEvenIfItHadTheListener() {
		Shell shell = new Shell(Display.getDefault());
		Composite row = new Composite(shell, SWT.NONE);
		Label direct = new Label(row, SWT.NONE);
		Composite inner = new Composite(row, SWT.NONE);
		Label nested = new Label(inner, SWT.NONE);
		MouseAdapter listener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				clicks++;
			}
		};
		// Added before the helper runs, so a count of 1 after this label's event shows the helper
		// did not add a second copy.
		direct.addMouseListener(listener);

		CompositeMouseListener.addMouseListenerAction(row, listener);

		direct.notifyListeners(SWT.MouseDown, new Event());
		assertEquals(1, clicks);
		nested.notifyListeners(SWT.MouseDown, new Event());
		assertEquals(2, clicks);
		row.notifyListeners(SWT.MouseDown, new Event());
		assertEquals(3, clicks);
		shell.dispose();
	}
}
