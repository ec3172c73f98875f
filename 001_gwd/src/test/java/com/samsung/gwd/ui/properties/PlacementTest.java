package com.samsung.gwd.ui.properties;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import java.lang.reflect.Field;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class PlacementTest {

	private static Event at(int x) {
		Event event = new Event();
		event.x = x;
		event.y = 5;
		event.button = 1;
		return event;
	}

	private static ShadowedLabel label(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof ShadowedLabel && text.equals(((ShadowedLabel) child).getText())) {
				return (ShadowedLabel) child;
			}
			ShadowedLabel label = child instanceof Composite ? label((Composite) child, text) : null;
			if (label != null) {
				return label;
			}
		}
		return null;
	}

	/** Two drags of the X label in a row, the pointer staying on it: each undo goes back to where its drag began. */
	@Test
	public void eachDragOfTheXLabelUndoesToWhereItBegan() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		try {
			// A stack without the project's listener, which titles the editor with the name this project has not.
			Field stack = Project.class.getDeclaredField("normalCmdStack");
			stack.setAccessible(true);
			stack.set(project, new CommandStack());
			ModelText text = new ModelText(project.getNormalRoot());
			text.setRect(10, 20, 100, 40);
			Placement placement = new Placement(shell, SWT.NONE);
			placement.setComponent(text);

			// One unit per 2 px: the first drag moves x from 10 to 20, the second from 20 to 30.
			ShadowedLabel x = label(placement, "X:");
			x.notifyListeners(SWT.MouseEnter, at(0));
			for (int from = 0; from <= 20; from += 20) {
				x.notifyListeners(SWT.MouseDown, at(from));
				x.notifyListeners(SWT.MouseMove, at(from + 20));
				x.notifyListeners(SWT.MouseUp, at(from + 20));
			}
			assertEquals(30, text.getRect().x);
			project.undo();
			assertEquals(20, text.getRect().x);
			project.undo();
			assertEquals(10, text.getRect().x);
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}
}
