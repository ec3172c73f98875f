package com.samsung.gwd.test;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.EventManager;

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
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A test case: a named list of steps, stored as a JSON array in NAME.json inside its folder.
 * Every status change is announced as test.status.changed with the item as the old value.
 */
public class TestCaseItem {
	public static final String EXTENSION = ".json";

	public static final int STATUS_READY = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_STOPPED = 2;
	public static final int STATUS_PASS = 3;
	public static final int STATUS_FAIL = -1;

	String name;
	String path;
	TestCaseGroup parent;
	List<TestStep> steps = new ArrayList<TestStep>();
	private int status = STATUS_READY;
	private String message;
	private boolean select = true;

	public TestCaseItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The old file goes when the parent is next saved.
	 */
	public void rename(String name) {
		this.name = name;
	}

	/**
	 * The folder the item is stored in.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public TestCaseGroup getParent() {
		return parent;
	}

	public void setParent(TestCaseGroup parent) {
		this.parent = parent;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void addStep(TestStep step) {
		steps.add(step);
	}

	public List<TestStep> getSteps() {
		return steps;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status, String message) {
		this.status = status;
		this.message = message;
		EventManager.INSTANCE.firePropertyChange("test.status.changed", this, status);
	}

	public String getStatusText() {
		switch (status) {
		case STATUS_RUNNING:
			return "Running";
		case STATUS_STOPPED:
			return "Stopped";
		case STATUS_PASS:
			return "Pass";
		case STATUS_FAIL:
			return message == null ? "Fail" : "Fail : " + message;
		default:
			return "";
		}
	}

	/**
	 * Runs the steps in order while the bot plays, waiting while it is paused. The first failing
	 * step fails the case; a stop leaves it stopped. Unselected cases are skipped.
	 */
	public void execute() {
		if (!select)
			return;
		setStatus(STATUS_RUNNING, null);
		for (TestStep step : steps) {
			while (TestBot.INSTANCE.isPaused() && TestBot.INSTANCE.isPlaying())
				TestBot.INSTANCE.waitTime(100);
			if (!TestBot.INSTANCE.isPlaying()) {
				setStatus(STATUS_STOPPED, null);
				return;
			}
			step.printDetail();
			try {
				step.execute(this);
			} catch (ExecutionException e) {
				Application.LOGGER.error(name + " failed at " + step + " : " + e.getMessage());
				setStatus(STATUS_FAIL, e.getMessage());
				return;
			}
		}
		setStatus(STATUS_PASS, null);
	}

	File getFile() {
		return new File(path, name + EXTENSION);
	}

	@SuppressWarnings("unchecked")
	public void save() throws IOException {
		JSONArray array = new JSONArray();
		for (TestStep step : steps)
			array.add(step.save());
		File file = getFile();
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			writer.write(array.toJSONString());
		}
	}

	/**
	 * Reads the case stored in file; its name is the file name without the extension.
	 */
	static TestCaseItem load(File file) throws FileNotFoundException, ExecutionException {
		String fileName = file.getName();
		TestCaseItem item = new TestCaseItem(fileName.substring(0, fileName.length() - EXTENSION.length()));
		item.setPath(file.getParent());
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Object parsed = new JSONParser().parse(reader);
			if (!(parsed instanceof JSONArray))
				throw new ExecutionException("not a list of steps : " + file);
			for (Object obj : (JSONArray) parsed) {
				if (!(obj instanceof JSONObject))
					throw new ExecutionException("not a step in " + file + " : " + obj);
				item.addStep(TestStep.load((JSONObject) obj));
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException | ParseException e) {
			throw new ExecutionException("cannot read " + file + " : " + e);
		}
		return item;
	}
}
