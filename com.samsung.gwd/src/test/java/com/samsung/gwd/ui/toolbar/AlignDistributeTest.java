/*
 * Runs toolbar handlers against three selected texts in a freshly opened project and checks their
 * resulting positions and font styles. setUp builds the selection on a stack switched by
 * LoadedProject.plainStack. run reads every child's coordinate and then undoes once, so each tool
 * must leave exactly one undo step.
 */
package com.samsung.gwd.ui.toolbar;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.toolbar.DistributeHorizontalHandler;
import com.samsung.gwd.action.toolbar.DistributeLeftHandler;
import com.samsung.gwd.action.toolbar.EvenSpaceHorizontalHandler;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;


import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Align, distribute, even space and the text styles of the toolbar, on the selection of the current project. */
public class AlignDistributeTest {

	private Project project;

	@Before
	public void setUp() throws Exception {
		// getDefault creates the display on this thread when none exists yet, before the project
		// opens.
		Display.getDefault();
		project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		LoadedProject.plainStack(project);
		// Each row is x, y and width, and every height is 20, so the right edges are 40, 30 and
		// 140 and the bottoms are 20, 50 and 80.
		int[][] rects = { { 0, 0, 40 }, { 10, 30, 20 }, { 90, 60, 50 } };
		for (int[] r : rects) {
			ModelText text = new ModelText(project.getNormalRoot());
			text.setRect(r[0], r[1], r[2], 20);
			project.select(text, Project.Selection.SELECT);
		}
	}

	@After
	public void tearDown() throws Exception {
		LoadedProject.close(project);
	}

	/** Runs the handler, returns the x (or y) of each child, then undoes and checks the old x. */
	private String run(AbstractHandler handler, boolean y) throws Exception {
		handler.execute(null);
		String after = "";
		for (ModelComponent child : project.getNormalRoot().getChildren()) {
			after += (y ? child.getRect().y : child.getRect().x) + " ";
		}
		project.undo();
		// The middle text started at x 10, and one undo must bring it back whichever handler ran.
		assertEquals(10, project.getNormalRoot().getChildren().get(1).getRect().x);
		return after.trim();
	}

	@Test
	public void eachToolMovesTheSelectionInOneUndoableStep() throws Exception {
		assertEquals("0 0 0", run(new ToolbarToolsAlignment.AlignHandler(SWT.LEFT), false));
		// Right edges align on 140: x = 140 - 40, 140 - 20 and 140 - 50.
		assertEquals("100 120 90", run(new ToolbarToolsAlignment.AlignHandler(SWT.RIGHT), false));
		// Bottoms align on 80, so each y is 80 - 20 = 60.
		assertEquals("60 60 60", run(new ToolbarToolsAlignment.AlignHandler(SWT.BOTTOM), true));
		// Left edges spread evenly between 0 and 90, putting the middle text at 45.
		assertEquals("0 45 90", run(new DistributeLeftHandler(), false));
		// Centres 20 and 115 over two gaps leave a remainder; the last item stays at 90.
		assertEquals("0 57 90", run(new DistributeHorizontalHandler(), false));
		// Edges 0 and 140 with widths 110 leave two gaps of 15.
		assertEquals("0 55 90", run(new EvenSpaceHorizontalHandler(), false));
	}

	private String styles() {
		String styles = "";
		for (ModelComponent child : project.getNormalRoot().getChildren()) {
			styles += ((ModelText) child).getFontStyle() + " ";
		}
		return styles.trim();
	}

	@Test
	public void eachTextStyleButtonSetsItsStyleAndUndoTakesItOff() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		try {
			ToolbarToolsText tools = new ToolbarToolsText(shell, SWT.NONE);
			Label[] buttons = { tools.lblBold, tools.lblItalic, tools.lblUnderline, tools.lblStrike };
			int[] styles = { SWT.BOLD, SWT.ITALIC, 4, ModelText.STRIKEOUT };
			for (int i = 0; i < buttons.length; i++) {
				Event press = new Event();
				press.button = 1;
				buttons[i].notifyListeners(SWT.MouseDown, press);
				// The expected string assumes every text held style 0 before the press, which the
				// undo loop restores for the next button.
				assertEquals(styles[i] + " " + styles[i] + " " + styles[i], styles());
				// one step for each selected text
				while (project.canUndo()) {
					project.undo();
				}
				assertEquals("0 0 0", styles());
			}
		} finally {
			ProgramWindow.close(shell);
		}
	}
}
