/*
 * Stand-in for the device bridge library's exception of the same name (the library is not
 * available); the device refused a command, e.g. because it is offline.
 */
package org.ixvanix.sdblib.exception;

import java.io.IOException;

public class SdbCommandRejectedException extends IOException {
	private static final long serialVersionUID = 1L;

	public SdbCommandRejectedException(String message) {
		super(message);
	}
}
