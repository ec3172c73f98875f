package com.samsung.gwd.ui.dialog.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files chosen in the file/folder chooser, in the order they were added.
 */
public class ModelBundle {
	private final List<File> list = new ArrayList<File>();

	public void addFile(File file) {
		list.add(file);
	}

	public List<File> getList() {
		return list;
	}
}
