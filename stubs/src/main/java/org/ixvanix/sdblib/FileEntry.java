/*
 * Stand-in for the device bridge library's remote file entry: a path on the device.
 */
package org.ixvanix.sdblib;

public class FileEntry {
	private final String fullPath;

	public FileEntry(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}
}
