/*
 * Each test starts from a fresh project that LoadedProject opens with a plain command stack,
 * holding two text components a and b in its normal root. The handlers get a null event and act on
 * the current project's selection. A single project.undo afterwards shows whether the handler's
 * change went in as one command. tearDown clears UI's static style clipboard and copy clipboard,
 * which would otherwise outlive the project.
 */
package com.samsung.gwd.action.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.GroupCommand;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.UI;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Ungroup, style paste and copy and paste, which the Edit menu runs through these handlers, on the
 * current project.
 */
public class EditHandlersTest {

	private Project project;
	private ModelText a, b;

	@Before
	public void setUp() throws Exception {
		// Creates the default SWT display on this thread if none exists yet.
		Display.getDefault();
		project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		LoadedProject.plainStack(project);
		a = new ModelText(project.getNormalRoot());
		b = new ModelText(project.getNormalRoot());
	}

	@After
	public void tearDown() throws Exception {
		UI.Styleclipboard = null;
		UI.clipboard.clear();
		LoadedProject.close(project);
	}

	@Test
	public void ungroupPutsTheSelectedGroupsMembersBackInOneUndoableStep() throws Exception {
		// Grouping through execute leaves one ModelGroup holding a and b. After Ungroup they must
		// come back in their old order, and one undo must restore the group.
		project.execute(new GroupCommand(Arrays.asList(a, b)));
		new UngroupHandler().execute(null);
		assertEquals(Arrays.asList(a, b), project.getNormalRoot().getChildren());
		project.undo();
		assertTrue(project.getNormalRoot().getChildren().get(0) instanceof ModelGroup);
	}

	@Test
	public void stylePasteStylesEverySelectedComponentInOneUndoableStep() throws Exception {
		int red = a.getColor().getRed();
		ModelText source = new ModelText(project.getNormalRoot());
		// Half of the default red differs from it unless that red is 0; for example, 255 gives
		// 127.
		source.setColor(red / 2, 0, 0);
		project.select(source, Project.Selection.PRIMARY);
		new StyleCopyHandler().execute(null);
		project.select(a, Project.Selection.PRIMARY);
		// PRIMARY followed by SELECT gives a two-item selection of a and b.
		project.select(b, Project.Selection.SELECT);
		new StylePasteHandler().execute(null);
		assertEquals(red / 2, a.getColor().getRed());
		assertEquals(red / 2, b.getColor().getRed());
		// One undo restores both colours, so the paste ran as a single command.
		project.undo();
		assertEquals(red, a.getColor().getRed());
		assertEquals(red, b.getColor().getRed());
	}

	@Test
	public void pastedTextKeepsItsDefaultLanguage() throws Exception {
		// A non-default locale is set on the copied text, so the pasted clone can be checked for
		// it.
		a.setDefaultLocale(Locale.KOREA);
		project.select(a, Project.Selection.PRIMARY);
		new CopyHandler().execute(null);
		new PasteHandler().execute(null);
		List<?> children = project.getNormalRoot().getChildren();
		// The test takes the last child of the root as the pasted copy.
		assertEquals(Locale.KOREA, ((ModelText) children.get(children.size() - 1)).getDefaultLocale());
	}
}
