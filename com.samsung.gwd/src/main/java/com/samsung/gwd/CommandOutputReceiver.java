package com.samsung.gwd;

import org.ixvanix.sdblib.receiver.MultiLineReceiver;

/**
 * Collects the whole output of a device command. Lines are joined with the separator the callers
 * split on: "\n" on OS X, "\r\n" elsewhere.
 */
public class CommandOutputReceiver extends MultiLineReceiver {
	private final StringBuilder output = new StringBuilder();

	@Override
	public void processNewLines(String[] lines) {
		for (String line : lines) {
			if (output.length() > 0)
				output.append(Application.OSX ? "\n" : "\r\n");
			output.append(line);
		}
	}

	public String getCommandOutput() {
		flush();
		return output.toString();
	}
}
