package com.samsung.gwd.source;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * The preview's simulated clock: a set time is where the run starts, and a paused run keeps it.
 */
public class PreviewDataSetTest {

	@Test
	public void setTimeMovesTheStartAndAPausedRunKeepsIt() throws InterruptedException {
		PreviewDataSet data = PreviewDataSet.getInstance();
		data.start(0);
		data.pause();
		try {
			data.setTime(1, 2, 3);
			data.setBattery(75);
			assertEquals((62 * 60 + 3) * 15, data.getStartTime());
			Thread.sleep(800);
			assertEquals(1, data.getCalendar().get(Calendar.HOUR_OF_DAY));
			assertEquals(2, data.getCalendar().get(Calendar.MINUTE));
			assertEquals(3, data.getCalendar().get(Calendar.SECOND));
			assertEquals(75, data.getBattery());
		} finally {
			data.stop();
		}
	}
}
