/*
 * Feeds DirectBtCommandPool one buffer and reads its messages in order with getNextCommand; a
 * message that the end of the buffer cuts short yields null instead of a command.
 */
package com.samsung.gwd.ui.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DirectBtCommandPoolTest {

	@Test
	public void splitsMessagesByTheirFieldCount() {
		byte[] buf = { 2, 4, 2, 'G', '1', 2, 7, 9, 6, 7, 3, 'e' };
		DirectBtCommandPool pool = new DirectBtCommandPool(buf, buf.length);
		assertEquals(DirectBtCommand.COMMAND_READY, pool.getNextCommand().getCommand());
		// The second message carries two data fields, read back as separate byte arrays.
		DirectBtCommand discover = pool.getNextCommand();
		assertArrayEquals(new byte[] { 'G', '1' }, discover.getData().get(0));
		assertArrayEquals(new byte[] { 7, 9 }, discover.getData().get(1));
		assertEquals(DirectBtCommand.COMMAND_CONNECTED, pool.getNextCommand().getCommand());
		// ERROR announces 3 bytes of text but the chunk ends after one
		assertNull(pool.getNextCommand());
	}
}
