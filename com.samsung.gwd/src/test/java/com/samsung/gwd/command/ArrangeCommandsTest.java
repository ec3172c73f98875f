/*
 * Opens a Gear S2 project, puts four texts with ids a to d under its normal root, and checks layer
 * order as the ids of the root's children joined into one string. run executes a command, records
 * the new order, undoes it and asserts the order is back to "abcd", so every reorder case also
 * checks undo. The even space handlers act on the project's current selection and are undone
 * through the project itself.
 */
package com.samsung.gwd.command;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.toolbar.EvenSpaceHorizontalHandler;
import com.samsung.gwd.action.toolbar.EvenSpaceVerticalHandler;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The layer order and even space commands of Arrange, on the selection of the current project's root. */
public class ArrangeCommandsTest {

	private Project project;

	@Before
	public void setUp() throws Exception {
		// Makes sure an SWT display exists on the test thread before the project is loaded.
		Display.getDefault();
		project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		for (String id : new String[] { "a", "b", "c", "d" }) {
			// Each text joins the root when it is built, so the children start in the order a, b,
			// c, d.
			new ModelText(project.getNormalRoot()).setId(id);
		}
	}

	@After
	public void tearDown() throws Exception {
		LoadedProject.close(project);
	}

	private String order() {
		String ids = "";
		for (ModelComponent child : project.getNormalRoot().getChildren()) {
			// Ids are single letters, so the joined string reads like "abcd".
			ids += child.getId();
		}
		return ids;
	}

	private void select(String ids) {
		project.deselectAll();
		// Walks a copy of the children so selecting does not iterate the live list; contains works
		// because each id is one letter.
		for (ModelComponent child : new ArrayList<>(project.getNormalRoot().getChildren())) {
			if (ids.contains(child.getId())) {
				project.select(child, Project.Selection.SELECT);
			}
		}
	}

	/**
	 * Runs the command outside any stack and undoes it at once, so the next command starts from
	 * "abcd" again.
	 */
	private String run(Command command) {
		command.execute();
		String after = order();
		command.undo();
		assertEquals("abcd", order());
		return after;
	}

	@Test
	public void eachCommandReordersTheSelectionAndUndoRestoresTheOrder() {
		select("bc");
		// b and c move as a block: forward carries them past d ("adbc"), backward carries them
		// past a ("bcad"); with one neighbour on each side, front and back give the same results.
		assertEquals("adbc", run(new BringForwardCommand()));
		assertEquals("bcad", run(new SendBackwardCommand()));
		assertEquals("adbc", run(new BringToFrontCommand()));
		assertEquals("bcad", run(new SendToBackCommand()));
	}

	@Test
	public void evenSpaceBeyondTheScreenKeepsTheOuterEdges() throws Exception {
		LoadedProject.plainStack(project);
		List<ModelComponent> children = project.getNormalRoot().getChildren();
		// Right of and below the 360 x 360 screen.
		children.get(0).setRect(400, 400, 20, 20);
		children.get(1).setRect(430, 430, 20, 20);
		children.get(2).setRect(500, 500, 20, 20);
		select("abc");

		// The outer edges at 400 and 500 stay. The span is 500 + 20 - 400 = 120, minus three
		// widths of 20 leaves 60, so two gaps of 30 put the middle one at 400 + 20 + 30 = 450.
		new EvenSpaceHorizontalHandler().execute(null);
		assertEquals(450, children.get(1).getRect().x);
		assertEquals(500, children.get(2).getRect().x);
		// Undoes the horizontal step, so the vertical case starts from the rectangles set above.
		project.undo();
		new EvenSpaceVerticalHandler().execute(null);
		assertEquals(450, children.get(1).getRect().y);
		assertEquals(500, children.get(2).getRect().y);
	}

	@Test
	public void aSelectionAlreadyAtTheEdgeStaysTogether() {
		// c and d are already in front and a and b already at the back, so moving one step further
		// leaves the order unchanged.
		select("cd");
		assertEquals("abcd", run(new BringForwardCommand()));
		select("ab");
		assertEquals("abcd", run(new SendBackwardCommand()));
	}
}
