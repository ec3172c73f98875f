/*
 * Stand-in for the device bridge library's MultiLineReceiver: splits a command's output into lines
 * (a trailing carriage return is dropped) and hands each batch of complete lines to
 * processNewLines. Closing hands on the last unterminated line.
 */
package org.ixvanix.sdblib.receiver;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiLineReceiver implements IShellOutputReceiver, Closeable {
	private final StringBuilder pending = new StringBuilder();

	public abstract void processNewLines(String[] lines);

	@Override
	public void addOutput(byte[] data, int offset, int length) {
		pending.append(new String(data, offset, length, StandardCharsets.UTF_8));
		List<String> lines = new ArrayList<>();
		int nl;
		while ((nl = pending.indexOf("\n")) >= 0) {
			String line = pending.substring(0, nl);
			pending.delete(0, nl + 1);
			lines.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
		}
		if (!lines.isEmpty())
			processNewLines(lines.toArray(new String[0]));
	}

	@Override
	public void flush() {
		if (pending.length() > 0) {
			String line = pending.toString();
			pending.setLength(0);
			processNewLines(new String[] { line.endsWith("\r") ? line.substring(0, line.length() - 1) : line });
		}
	}

	@Override
	public void close() {
		flush();
	}
}
