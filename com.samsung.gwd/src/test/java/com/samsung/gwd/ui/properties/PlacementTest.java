package com.samsung.gwd.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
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

	private static Event enter() {
		Event event = new Event();
		event.character = SWT.CR;
		return event;
	}

	/** The current project, with a stack without the project's listener. */
	private static Project open() throws Exception {
		Project project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		LoadedProject.plainStack(project);
		return project;
	}

	/** Two drags of the X label in a row, the pointer staying on it: each undo goes back to where its drag began. */
	@Test
	public void eachDragOfTheXLabelUndoesToWhereItBegan() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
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

	/** A member of a complication away from the corner: a drag of the X label moves it by the dragged amount, from where it is. */
	@Test
	public void aDragMovesAComplicationMemberFromWhereItIs() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelComplication complication = new ModelComplication(project.getNormalRoot());
			complication.setRect(100, 100, 100, 100);
			ModelText text = new ModelText(complication);
			text.setRect(10, 20, 50, 40);
			Placement placement = new Placement(shell, SWT.NONE);
			placement.setComponent(text);

			ShadowedLabel x = label(placement, "X:");
			x.notifyListeners(SWT.MouseEnter, at(0));
			x.notifyListeners(SWT.MouseDown, at(0));
			x.notifyListeners(SWT.MouseMove, at(20));
			x.notifyListeners(SWT.MouseUp, at(20));
			assertEquals(20, text.getRect().x);
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** A drag of the lightness slider of one image: undo gives the lightness it had before the drag. */
	@Test
	public void undoOfALightnessDragGivesTheOldLightnessBack() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelImage image = new ModelImage(project.getNormalRoot());
			image.setImage(new Image(shell.getDisplay(), 10, 10));
			image.setFilterEnable(true);
			HSB hsb = new HSB(shell, SWT.NONE);
			hsb.setComponent(image);

			// The bar runs from x 7 (-100) to x 101 (100): from the middle (0) to the right end.
			hsb.scaleBrightness.notifyListeners(SWT.MouseDown, at(54));
			hsb.scaleBrightness.notifyListeners(SWT.MouseMove, at(101));
			hsb.scaleBrightness.notifyListeners(SWT.MouseUp, at(101));
			assertEquals(100, image.getLightness());
			project.undo();
			assertEquals(0, image.getLightness());
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** A decimal typed into the gyro range field is taken, as a whole number of degrees. */
	@Test
	public void aDecimalRangeIsStored() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText text = new ModelText(project.getNormalRoot());
			text.setGyroEnable(true);
			GyroEffectRange range = new GyroEffectRange(shell, SWT.NONE);
			range.setComponent(text, text.getGyroX());

			range.element.from.text.setText("30.5");
			range.element.from.text.notifyListeners(SWT.FocusOut, new Event());
			assertEquals(-30, text.getGyroX().get(Gyro.START_RANGE));
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** A width drag in percent: undo gives back the exact pixel width, not one rebuilt from the rounded percent. */
	@Test
	public void undoOfAPercentWidthDragGivesTheExactWidthBack() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText text = new ModelText(project.getNormalRoot());
			text.setRect(10, 20, 100, 40);
			Dimensions dimensions = new Dimensions(shell, SWT.NONE);
			dimensions.setComponent(text);
			dimensions.btnWidthUnit.notifyListeners(SWT.MouseUp, at(0));

			// 100 px of 360 shows 28 %; one unit up is 29 % = 104 px.
			ShadowedLabel width = label(dimensions, "Width:");
			width.notifyListeners(SWT.MouseEnter, at(0));
			width.notifyListeners(SWT.MouseDown, at(0));
			width.notifyListeners(SWT.MouseMove, at(2));
			width.notifyListeners(SWT.MouseUp, at(2));
			assertEquals(104, text.getRect().width);
			project.undo();
			assertEquals(100, text.getRect().width);
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** Bold on a single text, then undo: the text is plain again. */
	@Test
	public void undoOfBoldGivesThePlainStyleBack() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText text = new ModelText(project.getNormalRoot());
			text.setFontStyle(SWT.NORMAL);
			Align align = new Align(shell, SWT.NONE);
			align.setComponent(text);

			align.lblBold.notifyListeners(SWT.MouseDown, at(5));
			assertEquals(SWT.BOLD, text.getFontStyle());
			project.undo();
			assertEquals(SWT.NORMAL, text.getFontStyle());
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** Opacity and colour of two texts that differ: a drag of the scale undoes to each one's own opacity, a typed colour applies to both. */
	@Test
	public void opacityAndColourOfTwoDifferentTexts() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText a = new ModelText(project.getNormalRoot());
			ModelText b = new ModelText(project.getNormalRoot());
			a.setAlpha(100);
			b.setAlpha(200);
			a.setColor(255, 0, 0);
			Opacity2 panel = new Opacity2(shell, SWT.NONE);
			panel.setComponents(Arrays.<ModelComponent>asList(a, b));

			panel.scale.notifyListeners(SWT.MouseDown, at(54));
			panel.scale.notifyListeners(SWT.MouseUp, at(54));
			assertEquals(128, b.getAlpha());
			project.undo();
			assertEquals(100, a.getAlpha());
			assertEquals(200, b.getAlpha());

			panel.txtRGB.setText("#102030");
			panel.txtRGB.notifyListeners(SWT.KeyDown, enter());
			assertEquals(0x20, a.getColor().getGreen());
			assertEquals(0x20, b.getColor().getGreen());
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** An angle typed for two texts whose angles differ reaches both, 232 included. */
	@Test
	public void anAngleTypedForTwoDifferentTextsReachesBoth() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText a = new ModelText(project.getNormalRoot());
			ModelText b = new ModelText(project.getNormalRoot());
			a.setAngle(10);
			b.setAngle(20);
			Rotate rotate = new Rotate(shell, SWT.NONE);
			rotate.setComponents(Arrays.<ModelComponent>asList(a, b));
			rotate.textAngle.setText("232");
			rotate.textAngle.notifyListeners(SWT.KeyDown, enter());
			assertEquals(232.0, a.getAngle(), 0.001);
			assertEquals(232.0, b.getAngle(), 0.001);
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** The properties panel over a selection of an image and a complication shows their common sections. */
	@Test
	public void thePanelShowsAnImageAndAComplicationTogether() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		try {
			PropertiesPart part = new PropertiesPart(shell, SWT.NONE);
			ModelImage image = new ModelImage(project.getNormalRoot());
			ModelComplication complication = new ModelComplication(project.getNormalRoot());
			image.setRect(10, 20, 100, 40);
			complication.setRect(10, 20, 100, 40);
			project.select(image, Project.Selection.PRIMARY);
			project.select(complication, Project.Selection.SELECT);
			for (Control section : part.compPropertiesItems.getContent().getChildren()) {
				if (section instanceof Dimensions) {
					assertTrue(section.getVisible());
				}
			}
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** Twelve change images, as many as the Action section takes, then the first deleted: a slot to add one comes back. */
	@Test
	public void deletingOneOfTwelveChangeImagesLeavesASlotToAddOne() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = Project.createProject();
		try {
			project.newProject("cis" + System.nanoTime(), DeviceSpec.GEAR_S3);
			ModelImage image = new ModelImage(project.getNormalRoot());
			image.setRect(10, 20, 100, 40);
			ActionConfig config = new ActionConfig(image);
			for (int i = 0; i < ActionConfig.maxImage; i++) {
				config.setChangeImage(new Image(shell.getDisplay(), 4, 4), i, "a" + i + ".png");
			}
			ActionChangeImage viewer = new ActionChangeImage(shell, SWT.NONE);
			viewer.setAction(config);
			Composite table = (Composite) viewer.getChildren()[0];
			Control first = table.getChildren()[table.getChildren().length - ActionConfig.maxImage];
			((ImageButton) ((Composite) first).getChildren()[0]).notifyListeners(SWT.MouseUp, at(5));
			int slots = 0;
			for (Control child : table.getChildren()) {
				slots += child instanceof CLabel ? 0 : 1;
			}
			assertEquals(ActionConfig.maxImage, slots);
		} finally {
			project.closeProject();
			ProgramWindow.close(shell);
		}
	}

	/** An open-app button with a custom app selected after one with another app: the section grows by its App ID row. */
	@Test
	public void aCustomAppAfterAnotherOpenAppShowsItsAppIdRow() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ModelText alarm = new ModelText(project.getNormalRoot());
			ModelText custom = new ModelText(project.getNormalRoot());
			for (ModelText text : Arrays.asList(alarm, custom)) {
				text.setActionConfig(new ActionConfig(text, project.getDeviceSpec().getOpenAppTable()));
				text.getActionConfig().setActionState(ActionConfig.ACTION_STATE_OPEN_APP);
			}
			alarm.getActionConfig().setSelectApp("Alarm");
			custom.getActionConfig().setSelectApp(App.CUSTOM.AppName);
			Action action = new Action(shell, SWT.NONE);
			action.setComponent(alarm);
			int height = action.getHeight();
			action.setComponent(custom);
			assertEquals(height + 25, action.getHeight());
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/** Two loaded change images, the first deleted: the one left keeps its file. */
	@Test
	public void theChangeImageLeftAfterADeleteKeepsItsFile() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = open();
		try {
			ActionConfig config = new ActionConfig(new App[0]);
			config.setChangeImage(new Image(shell.getDisplay(), 4, 4), 0, "a.png");
			config.setChangeImage(new Image(shell.getDisplay(), 4, 4), 1, "b.png");
			ImageActionUIControlSubPart part = new ImageActionUIControlSubPart(shell, SWT.NONE);
			part.setAction(config);
			for (Control slot : part.table.getChildren()) {
				if (!(slot instanceof CLabel)) {
					((ImageButton) ((Composite) slot).getChildren()[0]).notifyListeners(SWT.MouseUp, at(5));
					break;
				}
			}
			assertEquals("b.png", config.getChangeImagePath(0));
		} finally {
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}
}
