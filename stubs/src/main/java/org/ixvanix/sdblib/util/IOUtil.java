/*
 * Stand-in for the device bridge library's IOUtil: closes a stream or receiver, ignoring errors.
 */
package org.ixvanix.sdblib.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
	public static void tryClose(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			// closing quietly
		}
	}
}
