/*
 * Stand-in for the device bridge library's result of a file transfer.
 */
package org.ixvanix.sdblib.service;

public class SyncResult {
	private final boolean ok;

	public SyncResult(boolean ok) {
		this.ok = ok;
	}

	public boolean isOk() {
		return ok;
	}
}
