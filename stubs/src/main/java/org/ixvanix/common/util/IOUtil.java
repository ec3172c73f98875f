/*
 * Stand-in for the signing library's IOUtil (the library is not available): closes a stream,
 * ignoring errors.
 */
package org.ixvanix.common.util;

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
