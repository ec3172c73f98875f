/*
 * Checks that ToggleButton fires a selection only when the press and the release both fall inside
 * its bounds, and that setStatus changes its state without notifying selection listeners. Mouse
 * events go straight to the widget through notifyListeners. The anonymous listener counts
 * selections in the instance field.
 */
package com.samsung.gwd.ui.customcontrols;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ToggleButtonTest {

	int selections;

	/**
	 * Builds a mouse event at the given point with button 1, the first mouse button in SWT.
	 */
	private static Event at(int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		event.button = 1;
		return event;
	}

	@Test
	public void onlyAClickReleasedInsideSelectsAndSetStatusNotifiesNobody() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ToggleButton button = new ToggleButton(shell, SWT.NONE);
			button.setBounds(0, 0, 93, 21);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selections++;
				}
			});

			button.setStatus(true);
			button.setStatus(false);
			assertEquals(0, selections);

			button.notifyListeners(SWT.MouseDown, at(10, 10));
			button.notifyListeners(SWT.MouseUp, at(10, 10));
			assertEquals(1, selections);

			// Dragging off the button before the release cancels the click.
			button.notifyListeners(SWT.MouseDown, at(10, 10));
			button.notifyListeners(SWT.MouseUp, at(200, 10));
			assertEquals(1, selections);

			// A release without a press on the button is no click either.
			button.notifyListeners(SWT.MouseUp, at(10, 10));
			assertEquals(1, selections);
		} finally {
			shell.dispose();
		}
	}
}
