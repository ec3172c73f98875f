/*
 * Checks that UI panels built on a child shell of the program window, then disposed with it, leave
 * the listener count on the event manager's broadcaster unchanged. The count is taken once the
 * preview data set exists. Then the panels are constructed, two of them through reflection because
 * their constructors are package-private. The shell is disposed and the count compared again. The
 * program window is closed in the finally block whatever the outcome.
 */
package com.samsung.gwd.ui;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.condition.Playhead;
import com.samsung.gwd.ui.condition.frame.FramesHeader;
import com.samsung.gwd.ui.condition.frame.FramesSlider;
import com.samsung.gwd.ui.editor.EditorPartFooter;
import com.samsung.gwd.ui.preview.WatchFacePreview;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DisposedWidgetsTest {

	/** Panels disposed with their window leave the program's event manager as they found it. */
	@Test
	public void disposedPanelsStopListening() throws Exception {
		MainShellBasic window = ProgramWindow.open();
		try {
			// The preview's shared data set registers once, when first made, and stays.
			PreviewDataSet.getInstance();
			// The baseline is taken after the data set's one-time registration, so that lasting
			// listener is counted on both sides of the comparison.
			int listening = listeners();
			Shell shell = new Shell(window);
			new Playhead(shell, SWT.NONE);
			new FramesHeader(shell, SWT.NONE);
			new FramesSlider(shell, SWT.NONE);
			new EditorPartFooter(shell, SWT.NONE);
			new WatchFacePreview(shell);
			// The preview's run controller and the resource info are package-private.
			for (String panel : new String[] { "com.samsung.gwd.ui.preview.PreviewPartInjector", "com.samsung.gwd.ui.resource.ResourceInfo" }) {
				Constructor<?> constructor = Class.forName(panel).getDeclaredConstructor(Composite.class, int.class);
				constructor.setAccessible(true);
				constructor.newInstance(shell, SWT.NONE);
			}
			shell.dispose();
			assertEquals(listening, listeners());
		} finally {
			ProgramWindow.close(window);
		}
	}

	/**
	 * Reads the field named eventBroadcaster from the event manager singleton through
	 * ProgramWindow.get and returns how many property change listeners it holds.
	 */
	private static int listeners() throws Exception {
		return ((PropertyChangeSupport) ProgramWindow.get(EventManager.INSTANCE, "eventBroadcaster")).getPropertyChangeListeners().length;
	}
}
