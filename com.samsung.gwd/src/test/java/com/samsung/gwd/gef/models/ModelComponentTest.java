package com.samsung.gwd.gef.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * createClone, which copy and paste, the always-on copy of the face and frame paste run. Paste
 * moves its clone, which lays the outline out again; the always-on copy keeps the clone's own.
 */
public class ModelComponentTest {

	@Test
	public void aCloneKeepsTheRotatedOutlineAndHasItsOwnExpressions() {
		Display.getDefault();
		ModelText text = new ModelText(new ModelRoot(ModelRoot.NORMAL));
		text.setRect(10, 20, 100, 40);
		text.setAngle(90.0);
		ModelText clone = text.createClone(new ModelRoot(ModelRoot.NORMAL));
		assertEquals(text.getFigureRect(), clone.getFigureRect());

		clone.setExprRectX("[s]");
		assertFalse(text.getExprRect().isUsingExprX());
	}
}
