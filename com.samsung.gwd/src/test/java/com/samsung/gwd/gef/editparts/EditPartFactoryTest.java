/*
 * Checks which edit part class each of three factories creates for a root, an animation, a
 * complication, a digital clock and a text model: the editor, run and capture factories. A match
 * is asserted by exact class, so a subclass would fail.
 */
package com.samsung.gwd.gef.editparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

public class EditPartFactoryTest {

	/**
	 * Runs once for the class, so an SWT display exists before any model or edit part is made.
	 */
	@BeforeClass
	public static void display() {
		Display.getDefault();
	}

	@Test
	public void eachModelGetsTheEditPartOfItsKindInEveryViewer() {
		ModelRoot root = new ModelRoot(ModelRoot.NORMAL);
		ModelAnimation animation = new ModelAnimation(root);
		ModelComplication complication = new ModelComplication(root);
		ModelDigitalclock clock = new ModelDigitalclock(root);
		ModelText text = new ModelText(root);

		ComponentEditPartFactory editor = new ComponentEditPartFactory();
		// The context argument is null throughout, so the class chosen depends only on the model
		// passed in.
		assertEquals(RootEditPart.class, editor.createEditPart(null, root).getClass());
		assertEquals(ImageEditPart.class, editor.createEditPart(null, animation).getClass());
		// The complication part is a nested class of the editor factory.
		assertEquals(ComponentEditPartFactory.ComplicationEditPart.class, editor.createEditPart(null, complication).getClass());
		assertEquals(DigitalclockEditPart.class, editor.createEditPart(null, clock).getClass());
		EditPart part = editor.createEditPart(null, text);
		assertEquals(TextEditPart.class, part.getClass());
		// The text's part holds the same model instance, not a copy.
		assertSame(text, part.getModel());

		RunEditPartFactory run = new RunEditPartFactory();
		// The run factory is not checked with the complication model.
		assertEquals(RunRootEditPart.class, run.createEditPart(null, root).getClass());
		assertEquals(RunImageEditPart.class, run.createEditPart(null, animation).getClass());
		assertEquals(RunDigitalclockEditPart.class, run.createEditPart(null, clock).getClass());
		assertEquals(RunTextEditPart.class, run.createEditPart(null, text).getClass());

		CaptureEditPartFactory capture = new CaptureEditPartFactory();
		assertEquals(CaptureImageEditPart.class, capture.createEditPart(null, animation).getClass());
		assertEquals(CaptureTextEditPart.class, capture.createEditPart(null, text).getClass());
		// The capture factory gives the clock the run factory's edit part class, not a capture
		// one.
		assertEquals(RunDigitalclockEditPart.class, capture.createEditPart(null, clock).getClass());
	}
}
