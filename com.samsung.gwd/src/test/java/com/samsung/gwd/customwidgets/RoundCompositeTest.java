package com.samsung.gwd.customwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class RoundCompositeTest {

	/** The rounded clip lies on the composite itself, wherever it stands, and a tiny one is not clipped. */
	@Test
	public void theClipFollowsTheCompositeAndASmallOneIsKept() {
		Shell shell = new Shell(Display.getDefault());
		try {
			RoundComposite composite = new RoundComposite(shell, SWT.NONE);
			composite.setRadius(2);
			composite.setBounds(40, 30, 100, 50);
			assertTrue(composite.getRegion().contains(2, 25));
			assertTrue(composite.getRegion().contains(50, 2));

			composite.setRadius(4);
			composite.setBounds(40, 30, 8, 8);
			assertEquals(8, composite.getBounds().width);
		} finally {
			shell.dispose();
		}
	}

	/** Each replaced region is disposed, and the last one and the shadow (on the program's window) go with the composite. */
	@Test
	public void replacedRegionsAndTheShadowAreDisposed() throws Exception {
		MainShellBasic window = ProgramWindow.open();
		try {
			RoundComposite composite = new RoundComposite(new Shell(window), SWT.NONE);
			composite.setShadow(3);
			composite.setBounds(40, 30, 100, 50);
			Region first = composite.getRegion();
			composite.setBounds(40, 30, 120, 60);
			assertTrue(first.isDisposed());

			Region last = composite.getRegion();
			DropShadowComposite shadow = composite.compDropShadow;
			composite.dispose();
			assertTrue(last.isDisposed());
			assertTrue(shadow.isDisposed());
		} finally {
			ProgramWindow.close(window);
		}
	}
}
