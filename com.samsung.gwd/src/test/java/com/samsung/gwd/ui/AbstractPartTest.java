/*
 * An anonymous AbstractPart counts its refreshChildren calls to show which bounds changes lay the
 * part out again, and also checks that the public bounds fields mirror the changes. Key events go
 * straight to the part's listeners, to check that an accelerator runs only on its exact modifier
 * and key.
 */
package com.samsung.gwd.ui;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractPartTest {

	private Shell shell;
	private int layouts;
	private int runs;
	private AbstractPart part;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		// Each refresh of the children counts as one layout.
		part = new AbstractPart(shell, SWT.NONE) {
			@Override
			protected void refreshChildren() {
				layouts++;
			}
		};
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void boundsAreMirroredAndRelaidOut() {
		part.setBounds(10, 20, 300, 200);
		assertEquals(1, layouts);
		assertEquals(300, part.width);

		// A move alone does not lay out again: the count stays at 1 while y takes the new value.
		part.setLocation(0, 55);
		assertEquals(55, part.y);
		assertEquals(1, layouts);

		// A new size lays out again, bringing the count to 2.
		part.setSize(120, 80);
		assertEquals(2, layouts);
		assertEquals(80, part.height);
	}

	@Test
	public void keyRunsOnlyTheHandlerOfItsAccelerator() {
		part.addAccelerator(SWT.CTRL | 'k', new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				runs++;
				return null;
			}
		});

		Event e = new Event();
		e.stateMask = SWT.CTRL;
		e.keyCode = 'k';
		// The event goes straight to the part's own listeners, with no real key press.
		part.notifyListeners(SWT.KeyDown, e);
		assertEquals(1, runs);

		// The same key without Ctrl does not match the accelerator, so the handler does not run
		// again.
		e = new Event();
		e.keyCode = 'k';
		part.notifyListeners(SWT.KeyDown, e);
		assertEquals(1, runs);
	}
}
