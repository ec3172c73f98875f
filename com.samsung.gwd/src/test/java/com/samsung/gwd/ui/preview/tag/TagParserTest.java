/*
 * Checks TagParser arithmetic and the tag values it reads from the shared PreviewDataSet instance,
 * along with TagManager's validation of expressions.
 */
package com.samsung.gwd.ui.preview.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.source.PreviewDataSet;

import org.junit.Test;

/** Tag expressions as the preview evaluates them against its simulated watch data. */
public class TagParserTest {

	@Test
	public void expressionsReadTheSimulatedTimeBatteryAndSteps() {
		PreviewDataSet data = PreviewDataSet.getInstance();
		data.setTime(22, 30, 0);
		data.setBattery(40);
		data.setSteps(5000);

		// minutes since midnight
		assertEquals(1350.0, TagParser.parse("[H] * 60 + [m]"), 0.001);
		// Battery 40 is above 15, so the condition picks 0; at 10 it picks 1.
		assertEquals(0.0, TagParser.parse("[ba] <= 15 ? 1 : 0"), 0.001);
		assertEquals(5.0, TagParser.parse("[sc] / 1000"), 0.001);

		data.setBattery(10);
		assertEquals(1.0, TagParser.parse("[ba] <= 15 ? 1 : 0"), 0.001);
	}

	@Test
	public void operatorsBindAsWrittenAndBadExpressionsAreRejected() {
		assertEquals(7.0, TagParser.parse("1 + 2 * 3"), 0.001);
		assertEquals(9.0, TagParser.parse("(1 + 2) * 3"), 0.001);
		assertEquals(-1.0, TagParser.parse("2 - 3"), 0.001);
		assertEquals(1.0, TagParser.parse("7 % 3"), 0.001);
		// sin takes degrees and binds tighter than +, so sin 90 = 1, plus 1.
		assertEquals(2.0, TagParser.parse("sin 90 + 1"), 0.001);

		assertTrue(TagManager.isValidExpr("[H] * 30"));
		// Only known tag names pass; an unbalanced bracket on either side or an unlisted function
		// fails.
		assertFalse(TagManager.isValidExpr("[hour] * 30"));
		assertFalse(TagManager.isValidExpr("(1 + 2"));
		assertFalse(TagManager.isValidExpr("1 + 2)"));
		assertFalse(TagManager.isValidExpr("log 2"));
	}
}
