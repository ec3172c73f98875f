package com.samsung.gwd.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Save of a new, never-saved project, as Quit and Close run it after "save the changes?", and a
 * save whose project file cannot be written.
 */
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

	@Test
	public void failedWriteKeepsTheChanges() throws Exception {
		project.saveProject(project.getWorkspace(), project.getProjectName());
		project.execute(new AddComponentCommand(new ModelText(ModelRoot.DUMMY)));
		// a folder where the project file goes, so it cannot be written
		File gwd = new File(project.getWorkspace(), project.getProjectName() + ".gwd");
		gwd.delete();
		gwd.mkdir();
		try {
			project.saveProject(project.getWorkspace(), project.getProjectName());
			fail("the unwritten project counted as saved");
		} catch (IOException e) {
			assertTrue(project.isDirty());
		} finally {
			gwd.delete();
		}
	}

	@Test
	public void unwrittenFaceXmlKeepsTheChanges() throws Exception {
		project.saveProject(project.getWorkspace(), project.getProjectName());
		project.execute(new AddComponentCommand(new ModelText(ModelRoot.DUMMY)));
		// a file where the resource folder goes, so the face's XML cannot be written
		File res = new File(project.projectResourceDir());
		FileUtils.deleteDirectory(res);
		res.createNewFile();
		try {
			project.saveProject(project.getWorkspace(), project.getProjectName());
			fail("the unwritten face counted as saved");
		} catch (IOException e) {
			assertTrue(project.isDirty());
		} finally {
			res.delete();
		}
	}
}
