package com.samsung.gwd.updater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

/**
 * File operations of the updater.
 */
public class UpdaterUtil {

	/**
	 * Deletes the folder and everything in it. A path that is no folder is left alone.
	 */
	public static void deleteDir(String path) {
		File[] fileList = new File(path).listFiles();
		if (fileList == null) {
			return;
		}
		for (File file : fileList) {
			if (file.isDirectory()) {
				deleteDir(file.getPath());
			} else {
				file.delete();
			}
		}
		new File(path).delete();
	}

	public static void dirCopy(File src, File dest) throws IOException {
		dirCopy(src, dest, Collections.<String>emptyList());
	}

	/**
	 * Copies the folder src into dest, skipping every file or folder whose name is in skipNames.
	 * Files that already exist in dest are kept, so dest's own version wins. A missing src copies
	 * nothing.
	 */
	public static void dirCopy(File src, File dest, List<String> skipNames) throws IOException {
		File[] children = src.listFiles();
		if (children == null) {
			return;
		}
		if (!dest.exists() && !dest.mkdirs()) {
			throw new IOException("cannot create " + dest.getAbsolutePath());
		}
		for (File child : children) {
			if (skipNames.contains(child.getName())) {
				continue;
			}
			File target = new File(dest, child.getName());
			if (child.isDirectory()) {
				dirCopy(child, target, skipNames);
			} else if (!target.exists()) {
				fileCopy(child, target.getPath());
			}
		}
	}

	/**
	 * Deletes the files named by paths relative to the folder dir, such as "/Index/a.png".
	 */
	public static void deleteFiles(String dir, List<String> relativePaths) throws IOException {
		for (String relativePath : relativePaths) {
			Files.deleteIfExists(new File(dir + relativePath).toPath());
		}
	}

	/**
	 * Returns the path of the first file named name under the folder root, searched depth first,
	 * or null.
	 */
	public static String findFile(String root, String name) {
		File[] children = new File(root).listFiles();
		if (children == null) {
			return null;
		}
		for (File child : children) {
			if (child.isFile() && child.getName().equals(name)) {
				return child.getPath();
			}
			if (child.isDirectory()) {
				String found = findFile(child.getPath(), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the file src to the path dest, replacing a file there, and keeps its time stamp.
	 */
	public static void fileCopy(File src, String dest) throws IOException {
		Files.copy(src.toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}
}
