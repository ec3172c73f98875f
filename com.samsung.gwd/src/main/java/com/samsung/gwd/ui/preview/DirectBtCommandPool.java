package com.samsung.gwd.ui.preview;

import java.util.Arrays;

/**
 * Splits one chunk read from DirectBT into its messages. Messages are not framed, so each one ends
 * after the number of fields its command carries: DISCOVER has a name and an address, ERROR a
 * text, the others none. A message cut off at the end of the chunk is dropped.
 */
class DirectBtCommandPool {
	private final byte[] buf;
	private final int len;
	private int pos;

	public DirectBtCommandPool(byte[] buf, int len) {
		this.buf = buf;
		this.len = Math.min(len, buf.length);
	}

	static int fieldCount(byte command) {
		if (command == DirectBtCommand.COMMAND_DISCOVER)
			return 2;
		if (command == DirectBtCommand.COMMAND_ERROR)
			return 1;
		return 0;
	}

	public DirectBtCommand getNextCommand() {
		if (pos >= len)
			return null;
		int end = pos + 1;
		for (int i = 0; i < fieldCount(buf[pos]); i++) {
			if (end >= len)
				return null;
			end += 1 + (buf[end] & 0xFF);
		}
		if (end > len)
			return null;
		DirectBtCommand command = new DirectBtCommand(Arrays.copyOfRange(buf, pos, end));
		pos = end;
		return command;
	}
}
