/*
 * Stand-in for the device bridge library's exception of the same name (the library is not
 * available); a command that took too long.
 */
package org.ixvanix.sdblib.exception;

import java.io.IOException;

public class TimeoutException extends IOException {
	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
