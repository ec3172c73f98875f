/*
 * Stand-in for the device bridge library's file transfer service: copies host files into the
 * stand-in device's file system, reporting progress in bytes.
 */
package org.ixvanix.sdblib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

import org.ixvanix.sdblib.FileEntry;

public class SyncService {
	private final Function<String, File> deviceFile;

	public SyncService(Function<String, File> deviceFile) {
		this.deviceFile = deviceFile;
	}

	/**
	 * A remote path ending in "/" is a folder that receives each file under its own name. A local
	 * file that is missing fails the whole push.
	 */
	public SyncResult push(File[] local, FileEntry remote, ISyncProgressMonitor monitor, int timeout) throws IOException {
		long total = 0;
		for (File file : local) {
			if (!file.isFile())
				return new SyncResult(false);
			total += file.length();
		}
		monitor.start(total);
		long deadline = System.currentTimeMillis() + timeout;
		for (File file : local) {
			String path = remote.getFullPath();
			File target = path.endsWith("/") ? new File(deviceFile.apply(path), file.getName()) : deviceFile.apply(path);
			target.getParentFile().mkdirs();
			monitor.startSubTask(file.getName());
			try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[64 * 1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					if (monitor.isCanceled() || System.currentTimeMillis() > deadline)
						return new SyncResult(false);
					out.write(buf, 0, len);
					monitor.advance(len);
				}
			}
		}
		monitor.stop();
		return new SyncResult(true);
	}
}
