package com.samsung.gwd.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Save of a new, never-saved project, as Quit and Close run it after "save the changes?". */
public class SaveAsActionTest {

	private MainShellBasic shell;
	private Project project;

	@Before
	public void setUp() throws Exception {
		shell = ProgramWindow.open();
		project = Project.createProject();
		project.newProject("unsaved" + System.nanoTime(), DeviceSpec.GEAR_S2);
	}

	@After
	public void tearDown() throws Exception {
		project.closeProject();
		ProgramWindow.close(shell);
	}

	@Test
	public void cancelledFileDialogCancelsTheSave() throws Exception {
		// Escape, as a user cancels the native file dialog, once it is up.
		final Display display = shell.getDisplay();
		display.timerExec(1500, new Runnable() {
			@Override
			public void run() {
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event key = new Event();
					key.type = type;
					key.keyCode = SWT.ESC;
					display.post(key);
				}
			}
		});
		try {
			project.saveProject();
			fail("the cancelled Save As counted as a save");
		} catch (ExecutionException e) {
			assertEquals("cancel", e.getMessage());
		}
	}
}
