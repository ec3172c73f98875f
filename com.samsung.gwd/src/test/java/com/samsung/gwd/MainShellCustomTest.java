package com.samsung.gwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.test.TestBot;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MainShellCustomTest {

	/** Closing the frame window asks to save a changed project, as Quit does, and Cancel keeps the window. */
	@Test
	public void closingTheFrameQuitsThroughTheSavePrompt() throws Exception {
		MainShellCustom shell = (MainShellCustom) ProgramWindow.open();
		Project project = Project.createProject();
		try {
			project.newProject("frame" + System.nanoTime(), DeviceSpec.GEAR_S3);
			project.execute(new AddComponentCommand(new ModelText(ModelRoot.DUMMY)));
			final boolean[] asked = new boolean[1];
			shell.getDisplay().asyncExec(() -> {
				asked[0] = TestBot.INSTANCE.isPopupExist("Warning");
				// closed unanswered, the prompt answers Cancel
				for (Shell popup : shell.getShells())
					popup.dispose();
			});
			shell.shadowShell.close();
			assertTrue(asked[0]);
			assertFalse(shell.isDisposed());
		} finally {
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}
}
