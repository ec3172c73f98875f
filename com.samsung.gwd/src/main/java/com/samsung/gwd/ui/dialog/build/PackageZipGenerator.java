package com.samsung.gwd.ui.dialog.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Zips a staged package folder into the package file. Entry names are relative to the folder with
 * "/" separators, in name order, and each file entry carries the given Unix permission.
 */
class PackageZipGenerator {
	private OutputStream outStream;

	/** When set, the archive goes to this stream instead of the file named in zipping. */
	public void setOutputStream(OutputStream outStream) {
		this.outStream = outStream;
	}

	public void zipping(File sourceDir, String packagePath, int permission) throws IOException {
		if (!sourceDir.isDirectory())
			throw new IOException("no package folder " + sourceDir);
		OutputStream out = outStream != null ? outStream : new FileOutputStream(packagePath);
		try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(out)) {
			add(zip, sourceDir, "", permission);
		}
	}

	private void add(ZipArchiveOutputStream zip, File dir, String prefix, int permission) throws IOException {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		Arrays.sort(children);
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				ZipArchiveEntry entry = new ZipArchiveEntry(name + "/");
				entry.setUnixMode(040000 | permission);
				zip.putArchiveEntry(entry);
				zip.closeArchiveEntry();
				add(zip, child, name + "/", permission);
			} else {
				ZipArchiveEntry entry = new ZipArchiveEntry(child, name);
				entry.setUnixMode(0100000 | permission);
				zip.putArchiveEntry(entry);
				try (InputStream in = new FileInputStream(child)) {
					in.transferTo(zip);
				}
				zip.closeArchiveEntry();
			}
		}
	}
}
