/*
 * Checks the animation editor's Ctrl+V handling: a frame copied while one animation is the editing
 * model is pasted into a second animation that has no children. Both animations sit under the
 * project's normal root. The paste is driven by a synthetic key-down event sent straight to the
 * editor, so no real keyboard focus is needed.
 */
package com.samsung.gwd.ui.condition.animation;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class AnimationEditorTest {

	/** A frame copied in one animation is pasted with Ctrl+V into another one that has no frames. */
	@Test
	public void aFrameCopiedFromAnotherAnimationPastesIntoAnEmptyOne() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		try {
			UI.getInstance().condtionalLine = new ConditionPart(UI.getInstance(), SWT.NONE);
			AnimationEditor editor = UI.getInstance().condtionalLine.animationEditor;
			editor.setBounds(0, 0, 800, 300);
			ModelAnimation full = new ModelAnimation(project.getNormalRoot());
			full.setRect(0, 0, 10, 10);
			ModelImage frame = new ModelImage(full);
			frame.setImage(new Image(shell.getDisplay(), 10, 10));
			frame.setRect(0, 0, 10, 10);
			ModelAnimation empty = new ModelAnimation(project.getNormalRoot());
			empty.setRect(0, 0, 10, 10);

			// copy() and the key press take no model argument, so switching the editing model
			// before each one decides which animation is the source and which the target.
			project.setEditingModel(full);
			editor.frameListViewer.copy();
			project.setEditingModel(empty);
			Event e = new Event();
			e.stateMask = SWT.CTRL;
			e.keyCode = 'v';
			editor.notifyListeners(SWT.KeyDown, e);
			assertEquals(1, empty.getChildren().size());
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}
}
