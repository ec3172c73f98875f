package com.samsung.gwd.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.UI;

import org.eclipse.draw2d.Viewport;
import org.junit.Test;

public class EditorPartTest {

	/** The footer's on-pixel ratio of an always-on face that the wheel has scrolled, still in full view. */
	@Test
	public void theRatioFollowsTheScrolledFace() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = Project.createProject();
		try {
			shell.setBounds(0, 0, 1200, 900);
			shell.open();
			project.newProject("opr" + System.nanoTime(), DeviceSpec.GEAR_S3);
			ModelText text = new ModelText(ModelRoot.DUMMY);
			text.setFontSize(40);
			project.execute(new AddComponentCommand(text));
			text.setRect(10, 150, 160, 60);
			project.enableAmbientHighColorMode();
			project.setEditingMode(Project.AMBIENT_MODE_HIGH_COLOR);
			// Zooming out and back leaves the canvas room to scroll, as the wheel then does.
			EditorPart editor = UI.getInstance().editor;
			editor.graphicalViewer.setZoomScale(0.5);
			editor.graphicalViewer.setZoomScale(1);
			double unscrolled = editor.getOnPixelRatio();

			Viewport viewport = editor.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport();
			viewport.setViewLocation(100, 0);
			while (shell.getDisplay().readAndDispatch()) {
			}
			assertEquals(100, viewport.getViewLocation().x);
			assertEquals(unscrolled, editor.getOnPixelRatio(), 0);
		} finally {
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}

	/** A band project gets a palette of its own, as a circle one does. */
	@Test
	public void aBandProjectHasAPalette() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = Project.createProject();
		try {
			project.newProject("band" + System.nanoTime(), DeviceSpec.GEAR_FIT2);
			assertFalse(EditorPart.paletteActive.isDisposed());
		} finally {
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}
}
