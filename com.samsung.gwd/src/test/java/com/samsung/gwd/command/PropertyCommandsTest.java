/*
 * Each test builds a ModelText under a new normal root with rectangle 10, 20, 100, 40 and a chosen
 * colour, alpha and font size. It runs property commands on a GEF CommandStack and checks the
 * values after execute, undo and redo. The stack undoes in reverse order, so undoing every command
 * must bring all the starting values back.
 */
package com.samsung.gwd.command;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class PropertyCommandsTest {

	/**
	 * Changes only the font size and keeps the text's current font name.
	 */
	private static ModelText text(ModelRoot root, int r, int g, int b, int alpha, int size) {
		ModelText text = new ModelText(root);
		text.setRect(10, 20, 100, 40);
		text.setColor(r, g, b);
		text.setAlpha(alpha);
		text.setFont(text.getFontName(), size);
		return text;
	}

	@Test
	public void propertyChangesUndoAndRedoOnTheStack() {
		// Makes sure an SWT display exists on this thread before any text is built.
		Display.getDefault();
		ModelText text = text(new ModelRoot(ModelRoot.NORMAL), 255, 255, 255, 100, 24);
		text.setText("abc");
		CommandStack stack = new CommandStack();

		stack.execute(new SetRectangleCommand(text, new Rectangle(40, 50, 150, 70)));
		stack.execute(new SetAlphaCommand(text, 50));
		stack.execute(new SetColorCommand(text, 255, 0, 0));
		stack.execute(new SetFontSizeCommand(text, 40));
		stack.execute(new SetTextCommand(text, "xyz"));
		stack.execute(new SetAngleCommand(text, 30.0));
		assertEquals(new Rectangle(40, 50, 150, 70), text.getRect());
		assertEquals(50, text.getAlpha());
		assertEquals(0, text.getColor().getGreen());
		assertEquals(40, text.getFontSize());
		assertEquals("xyz", text.getText());
		assertEquals(30.0, text.getAngle(), 0.001);

		// Six commands were run, so undoing until the stack is empty returns every property to its
		// starting value.
		while (stack.canUndo()) {
			stack.undo();
		}
		assertEquals(new Rectangle(10, 20, 100, 40), text.getRect());
		assertEquals(100, text.getAlpha());
		assertEquals(255, text.getColor().getGreen());
		assertEquals(24, text.getFontSize());
		assertEquals("abc", text.getText());
		assertEquals(0.0, text.getAngle(), 0.001);

		// Two redos replay only the first two commands, the rectangle and then the alpha; the
		// other four stay undone.
		stack.redo();
		stack.redo();
		assertEquals(new Rectangle(40, 50, 150, 70), text.getRect());
		assertEquals(50, text.getAlpha());
	}

	@Test
	public void unitAndPrecisionUndoGiveTheOldValuesBack() {
		Display.getDefault();
		ModelText text = text(new ModelRoot(ModelRoot.NORMAL), 255, 255, 255, 100, 24);
		text.setUnit("km");
		text.setPrecision(2);
		CommandStack stack = new CommandStack();

		stack.execute(new SetUnitCommand(text, "mi"));
		stack.execute(new SetPrecisionCommand(text, 1));
		assertEquals("mi", text.getUnit());
		assertEquals(1, text.getPrecision());

		// The first undo reverts the precision and the second the unit, the reverse of execution
		// order.
		stack.undo();
		stack.undo();
		assertEquals("km", text.getUnit());
		assertEquals(2, text.getPrecision());
	}

	@Test
	public void styleCopyTakesColourOpacityAndFontAndUndoGivesThemBack() {
		Display.getDefault();
		ModelRoot root = new ModelRoot(ModelRoot.NORMAL);
		ModelText source = text(root, 255, 0, 0, 40, 30);
		ModelText dest = text(root, 0, 0, 255, 100, 20);
		CommandStack stack = new CommandStack();

		// The destination takes the source's red colour, alpha 40 and size 30; the rectangle is
		// asserted to be unchanged.
		stack.execute(new StyleCopyCommand(source, dest));
		assertEquals(255, dest.getColor().getRed());
		assertEquals(40, dest.getAlpha());
		assertEquals(30, dest.getFontSize());
		assertEquals(new Rectangle(10, 20, 100, 40), dest.getRect());

		stack.undo();
		assertEquals(0, dest.getColor().getRed());
		assertEquals(100, dest.getAlpha());
		assertEquals(20, dest.getFontSize());
	}

	@Test
	public void gyroOffUndoGivesTheGyroValuesBack() {
		Display.getDefault();
		ModelText text = text(new ModelRoot(ModelRoot.NORMAL), 255, 255, 255, 100, 24);
		CommandStack stack = new CommandStack();
		// Gyro is switched on first, then one value is set on the XY gyro and one on the X gyro.
		stack.execute(new SetGyroCommand(text, true));
		stack.execute(new SetGyroPropertyCommand(text, text.getGyroXY(), Gyro.START_SCALE_X, 50));
		stack.execute(new SetGyroPropertyCommand(text, text.getGyroX(), Gyro.START_ANGLE, 30.0));

		// Turning the gyro off and undoing at once must bring back both values set while it was
		// on.
		stack.execute(new SetGyroCommand(text, false));
		stack.undo();
		assertEquals(50, text.getGyroXY().get(Gyro.START_SCALE_X));
		assertEquals(30.0, text.getGyroX().getDouble(Gyro.START_ANGLE), 0.001);

		// Back to before the gyro was on, then forward again: the redone values stand on the gyro.
		for (int i = 0; i < 3; i++)
			stack.undo();
		// Counting back, the three undos reach the state before the gyro was on, and the three
		// redos replay gyro on and both property commands in order.
		for (int i = 0; i < 3; i++)
			stack.redo();
		assertEquals(50, text.getGyroXY().get(Gyro.START_SCALE_X));
	}
}
