/*
 * Checks how ShadowedLabel computes its height: it wraps words only with SWT.WRAP, breaks lines on
 * both \n and \r\n, and adds the shadow offset to the result. Line height and text width are read
 * from a GC on the label, so the expected values follow whatever font the label has.
 */
package com.samsung.gwd.ui.customcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ShadowedLabelTest {

	@Test
	public void wrapBreaksAtSpacesWithinTheWidthAndNewlinesAlwaysBreak() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ShadowedLabel wrapped = new ShadowedLabel(shell, SWT.RIGHT | SWT.WRAP, false);
			ShadowedLabel single = new ShadowedLabel(shell, SWT.RIGHT, false);
			GC gc = new GC(wrapped);
			int lineHeight = gc.getFontMetrics().getHeight();
			// One pixel more than the width of "word word" fits two words but not a third, so the
			// four-word text wraps into exactly two lines.
			int wordWidth = gc.textExtent("word word").x;
			gc.dispose();

			wrapped.setText("word word word word");
			single.setText("word word word word");
			// Room for two words a line: two lines when wrapping, one line otherwise.
			assertEquals(2 * lineHeight, wrapped.computeSize(wordWidth + 1, SWT.DEFAULT).y);
			assertEquals(lineHeight, single.computeSize(wordWidth + 1, SWT.DEFAULT).y);

			single.setText("one\ntwo\r\nthree");
			Point size = single.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			assertEquals(3 * lineHeight, size.y);

			// The shadow offset adds to the size of a shadowed label.
			ShadowedLabel shadowed = new ShadowedLabel(shell, SWT.NONE);
			shadowed.setText("one\ntwo\r\nthree");
			shadowed.setShadowLocation(0, 1);
			assertEquals(3 * lineHeight + 1, shadowed.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			assertTrue(size.x > 0);
		} finally {
			shell.dispose();
		}
	}
}
