/*
 * Opens the program window and a new Gear S3 project for each test, adds a text and then a battery
 * complication preset through project commands, saves the project, and reads the saved XML back to
 * collect every id attribute. The check passes only if each saved component has its own id.
 * tearDown closes the project before the window it was opened in.
 */
package com.samsung.gwd.command;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The shipped Battery preset added, as the palette adds it, to a project that holds a text. */
public class AddComplicationCommandTest {

	private MainShellBasic shell;
	private Project project;

	@Before
	public void setUp() throws Exception {
		shell = ProgramWindow.open();
		project = Project.createProject();
		// The nanoTime suffix gives each run its own project name, so a project left behind by an
		// earlier run cannot clash with this one.
		project.newProject("ids" + System.nanoTime(), DeviceSpec.GEAR_S3);
	}

	@After
	public void tearDown() throws Exception {
		project.closeProject();
		ProgramWindow.close(shell);
	}

	@Test
	public void savedIdsStayUnique() throws Exception {
		project.execute(new AddComponentCommand(new ModelText(ModelRoot.DUMMY)));
		// basedir is taken as the module directory, and the preset folder is resolved from there
		// into the product resources; the canonical path removes the "..".
		String preset = new File(System.getProperty("basedir"),
				"../product/root/res/Complications/circle/Battery/battery_percent/res").getCanonicalPath();
		project.execute(new AddComplicationCommand(preset));
		project.saveProject(project.getWorkspace(), project.getProjectName());

		String xml = new String(Files.readAllBytes(new File(project.projectResourceDir(), Project.XML_NAME).toPath()),
				StandardCharsets.UTF_8);
		List<String> ids = new ArrayList<String>();
		// The leading space means only attributes named exactly id are matched; names that merely
		// end in id are skipped.
		Matcher id = Pattern.compile(" id=\"([^\"]*)\"").matcher(xml);
		while (id.find()) {
			ids.add(id.group(1));
		}
		// One id for the text and one for the complication; any other id attribute in the file
		// would change this count.
		assertEquals(2, ids.size());
		// A set drops duplicates, so equal sizes mean no id repeats; the list is the failure
		// message so clashing ids are shown.
		assertEquals(ids.toString(), ids.size(), new HashSet<String>(ids).size());
	}
}
