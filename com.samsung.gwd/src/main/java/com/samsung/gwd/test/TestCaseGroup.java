package com.samsung.gwd.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A group of test cases and groups, stored as a folder: a sub-folder per group, NAME.json per
 * case, and index.json with the names in run order.
 */
public class TestCaseGroup extends TestCaseItem {
	public static final String INDEX = "index.json";

	List<TestCaseItem> items = new ArrayList<TestCaseItem>();
	/**
	 * Names of the files and folders this group last read or wrote, so that save deletes only
	 * what belonged to it.
	 */
	private Set<String> stored = new HashSet<String>();

	/**
	 * path is the folder the group's own folder lies in.
	 */
	public TestCaseGroup(String path, String name) {
		super(name);
		setPath(path);
	}

	/**
	 * The folder holding the children.
	 */
	File getFolder() {
		return new File(getPath(), getName());
	}

	public List<TestCaseItem> getItems() {
		return items;
	}

	public void addItem(TestCaseItem item) {
		items.add(item);
		item.setParent(this);
	}

	public void remove(TestCaseItem item) {
		items.remove(item);
	}

	/**
	 * The first item called name in this group or below, or null.
	 */
	public TestCaseItem find(String name) {
		for (TestCaseItem item : items) {
			if (item.getName().equals(name))
				return item;
			if (item instanceof TestCaseGroup) {
				TestCaseItem found = ((TestCaseGroup) item).find(name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs the selected children in order; the group passes when none failed or stopped.
	 */
	@Override
	public void execute() {
		if (!hasSelected())
			return;
		setStatus(STATUS_RUNNING, null);
		int result = STATUS_PASS;
		for (TestCaseItem item : items) {
			item.execute();
			if (item.getStatus() == STATUS_FAIL)
				result = STATUS_FAIL;
			else if (item.getStatus() == STATUS_STOPPED && result != STATUS_FAIL)
				result = STATUS_STOPPED;
		}
		setStatus(result, null);
	}

	private boolean hasSelected() {
		for (TestCaseItem item : items) {
			if (item instanceof TestCaseGroup ? ((TestCaseGroup) item).hasSelected() : item.isSelect())
				return true;
		}
		return false;
	}

	/**
	 * Writes every child and the index, and deletes what the folder holds of children that were
	 * removed or renamed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void save() throws IOException {
		File folder = getFolder();
		folder.mkdirs();
		JSONArray index = new JSONArray();
		Set<String> kept = new HashSet<String>();
		for (TestCaseItem item : items) {
			item.setPath(folder.getPath());
			item.save();
			index.add(item.getName());
			kept.add(entryName(item));
		}
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(new File(folder, INDEX).toPath()), StandardCharsets.UTF_8)) {
			writer.write(index.toJSONString());
		}
		for (String name : stored) {
			File file = new File(folder, name);
			if (kept.contains(name))
				continue;
			if (file.isDirectory())
				FileUtils.deleteDirectory(file);
			else
				file.delete();
		}
		stored = kept;
	}

	private static String entryName(TestCaseItem item) {
		return item instanceof TestCaseGroup ? item.getName() : item.getName() + EXTENSION;
	}

	/**
	 * Reads the children in index order, then any case or group folder (one with an index) the
	 * index does not name, by name.
	 */
	void loadItems() throws FileNotFoundException, ExecutionException {
		items.clear();
		stored.clear();
		File folder = getFolder();
		if (!folder.isDirectory())
			throw new FileNotFoundException("no test folder : " + folder);
		List<String> names = new ArrayList<String>();
		File indexFile = new File(folder, INDEX);
		if (indexFile.isFile()) {
			try (Reader reader = new FileReader(indexFile, StandardCharsets.UTF_8)) {
				for (Object name : (JSONArray) new JSONParser().parse(reader))
					names.add((String) name);
			} catch (IOException | ParseException | ClassCastException e) {
				throw new ExecutionException("cannot read " + indexFile + " : " + e);
			}
		}
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.isDirectory() ? file.getName()
					: file.getName().substring(0, Math.max(0, file.getName().length() - EXTENSION.length()));
			boolean isCase = file.isFile() && file.getName().endsWith(EXTENSION) && !file.getName().equals(INDEX);
			boolean isGroup = new File(file, INDEX).isFile();
			if ((isGroup || isCase) && !names.contains(name))
				names.add(name);
		}
		for (String name : names) {
			File dir = new File(folder, name);
			File file = new File(folder, name + EXTENSION);
			if (dir.isDirectory()) {
				TestCaseGroup group = new TestCaseGroup(folder.getPath(), name);
				group.loadItems();
				addItem(group);
			} else if (file.isFile()) {
				addItem(TestCaseItem.load(file));
			} else {
				continue;
			}
			stored.add(entryName(items.get(items.size() - 1)));
		}
	}
}
