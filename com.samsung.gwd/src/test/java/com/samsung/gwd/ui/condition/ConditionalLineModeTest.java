package com.samsung.gwd.ui.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConditionalLineModeTest {

	@Test
	public void scaleStepsStayOnTheTimeline() {
		assertEquals(ConditionalLineMode.TIMELINE_MINUTE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_HOUR.getValue() - 1));
		assertEquals(ConditionalLineMode.TIMELINE_FRAME, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_SECOND.getValue() - 1));
		assertEquals(ConditionalLineMode.TIMELINE_HOUR, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_MINUTE.getValue() + 1));
		// Past either end of the scale, and from any other mode, a step lands on NONE.
		assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_FRAME.getValue() - 1));
		assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_HOUR.getValue() + 1));
		for (ConditionalLineMode mode : new ConditionalLineMode[] { ConditionalLineMode.BATTERY_INCREASE,
				ConditionalLineMode.BATTERY_DECREASE, ConditionalLineMode.WORKOUT_PEDOMETER,
				ConditionalLineMode.TIME_12H_24H, ConditionalLineMode.UNIT_KM_MI }) {
			assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(mode.getValue() + 1));
			assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(mode.getValue() - 1));
		}
	}

	@Test
	public void scaleNamesMatchTheFooterCombo() {
		assertEquals("Hour", ConditionalLineMode.TIMELINE_HOUR.getModeName());
		assertEquals("Minute", ConditionalLineMode.TIMELINE_MINUTE.getModeName());
		assertEquals("Second", ConditionalLineMode.TIMELINE_SECOND.getModeName());
	}
}
