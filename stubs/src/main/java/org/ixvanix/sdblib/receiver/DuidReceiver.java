/*
 * Stand-in for the device bridge library's DuidReceiver: reads the device unique id printed by the
 * device's duid tool, the first non-empty line of its output. It stays null when nothing was
 * printed.
 */
package org.ixvanix.sdblib.receiver;

public class DuidReceiver extends MultiLineReceiver {
	private String duid;

	@Override
	public void processNewLines(String[] lines) {
		for (String line : lines) {
			if (duid == null && !line.trim().isEmpty())
				duid = line.trim();
		}
	}

	public String getDuid() {
		flush();
		return duid;
	}
}
