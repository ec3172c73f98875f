package com.samsung.gwd.test;

import com.samsung.gwd.Application;

import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;

/**
 * Compares two unpacked projects file by file: the same relative paths, with the same contents.
 * Every difference is logged.
 */
public class TestCompareProject {

	/**
	 * True when the two folders hold the same files with equal contents.
	 */
	public boolean getDiff(File expected, File actual) throws IOException {
		return compare(expected, actual, "");
	}

	private boolean compare(File dir1, File dir2, String relative) throws IOException {
		TreeSet<String> names = new TreeSet<String>();
		String[] list1 = dir1.list();
		String[] list2 = dir2.list();
		if (list1 != null)
			for (String name : list1)
				names.add(name);
		if (list2 != null)
			for (String name : list2)
				names.add(name);

		boolean same = true;
		for (String name : names) {
			File file1 = new File(dir1, name);
			File file2 = new File(dir2, name);
			String path = relative + File.separator + name;
			if (!file1.exists() || !file2.exists()) {
				Application.LOGGER.error("only in " + (file1.exists() ? dir1 : dir2) + " : " + path);
				same = false;
			} else if (file1.isDirectory() != file2.isDirectory()) {
				Application.LOGGER.error("file and folder : " + path);
				same = false;
			} else if (file1.isDirectory()) {
				same &= compare(file1, file2, path);
			} else if (!FileUtils.contentEquals(file1, file2)) {
				Application.LOGGER.error("contents differ : " + path);
				same = false;
			}
		}
		return same;
	}
}
