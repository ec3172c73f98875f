/*
 * Runs the hide and remove frame commands on a battery Condition and reads the result through
 * isVisible, with the battery level as the only argument that varies.
 */
package com.samsung.gwd.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.gef.models.Condition;

import org.junit.Test;

public class FrameCommandsTest {

	private static boolean shownAt(Condition condition, int battery) {
		// Every argument except the battery level is zero.
		return condition.isVisible(0, battery, 0, 0, 0);
	}

	@Test
	public void hideThenUndoShowsTheBatteryFramesAgain() {
		Condition condition = new Condition(Condition.BATTERY);
		// The hidden range includes both ends: 40 and 60 are hidden, while 39 and 61 still show.
		HideFrameCommand hide = new HideFrameCommand(condition, 40, 60);
		hide.execute();
		assertTrue(shownAt(condition, 39));
		assertFalse(shownAt(condition, 40));
		assertFalse(shownAt(condition, 60));
		assertTrue(shownAt(condition, 61));
		hide.undo();
		assertTrue(shownAt(condition, 50));
		hide.redo();
		assertFalse(shownAt(condition, 50));
	}

	@Test
	public void removeClosesTheGapAndUndoRestoresIt() {
		Condition condition = new Condition(Condition.BATTERY);
		new HideFrameCommand(condition, 90, 100).execute();
		// Removing frames 10 to 19 takes out ten frames, so the hidden range 90 to 100 starts at
		// 80 afterwards; undo puts it back at 90.
		RemoveFrameCommand remove = new RemoveFrameCommand(condition, 10, 19);
		remove.execute();
		// The hidden tail moved ten frames to the left.
		assertTrue(shownAt(condition, 79));
		assertFalse(shownAt(condition, 80));
		remove.undo();
		assertTrue(shownAt(condition, 89));
		assertFalse(shownAt(condition, 90));
	}
}
