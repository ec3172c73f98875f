/*
 * Checks that painting a Tooltip2 twice leaves getText returning the two-line text it was
 * constructed with. Each paint sends a Paint event carrying a fresh GC made on the tooltip.
 */
package com.samsung.gwd.ui.customcontrols;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class Tooltip2Test {

	/** Painting a text of two lines, twice, leaves the text as it was given. */
	@Test
	public void paintingKeepsTheText() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		try {
			Tooltip2 tooltip = new Tooltip2(shell, SWT.NONE, "one\ntwo");
			for (int i = 0; i < 2; i++) {
				Event event = new Event();
				event.gc = new GC(tooltip);
				tooltip.notifyListeners(SWT.Paint, event);
				event.gc.dispose();
			}
			assertEquals("one\ntwo", tooltip.getText());
		} finally {
			ProgramWindow.close(shell);
		}
	}
}
