package com.samsung.gwd.test;

import java.io.File;
import java.io.FileNotFoundException;

import org.eclipse.core.commands.ExecutionException;

/**
 * The top of the test tree: its children lie directly in its folder, Path.TEST when loaded by the
 * test window.
 */
public class TestCaseRoot extends TestCaseGroup {

	public TestCaseRoot() {
		super(null, "");
	}

	@Override
	File getFolder() {
		return new File(getPath());
	}

	/**
	 * Replaces the tree with the one stored in path. The path is kept even when the folder does
	 * not exist yet, so a later save creates it.
	 */
	public void load(String path) throws FileNotFoundException, ExecutionException {
		setPath(path);
		loadItems();
	}
}
