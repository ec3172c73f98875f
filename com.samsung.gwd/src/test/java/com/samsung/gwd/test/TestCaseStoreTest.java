/*
 * Covers the test-case store and its runner. It checks that a root of cases and groups is saved to
 * a temporary folder and loaded back in order, and that renames and removals clean up their files.
 * It also runs checks through the TestBot singleton and reads its report, registers popups,
 * rejects a file with an unknown step type, and compares project folders. The TemporaryFolder rule
 * gives each test a new folder, but TestBot and its root are shared across tests.
 */
package com.samsung.gwd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.gwd.Path;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestCaseStoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Steps are compared through their string forms, so a saved and reloaded step counts as equal
	 * when its text matches.
	 */
	private static List<String> steps(TestCaseItem item) {
		List<String> list = new ArrayList<String>();
		for (TestStep step : item.getSteps())
			list.add(step.toString());
		return list;
	}

	@Test
	public void treeSurvivesSaveAndLoadInOrder() throws Exception {
		String dir = tmp.getRoot().getPath();
		TestCaseRoot root = new TestCaseRoot();
		// Loading the empty folder first ties the root to it, which is where the later save
		// writes.
		root.load(dir);

		TestCaseItem recorded = new TestCaseItem("TC_1");
		recorded.addStep(new TestStepWaitTime(120));
		recorded.addStep(new TestStepMouseDown(new Point(10, 20)));
		recorded.addStep(new TestStepMouseUp(new Point(11, 21)));
		recorded.addStep(new TestStepKeyDown(SWT.CTRL, (char) 0x13));
		recorded.addStep(new TestStepKeyUp(SWT.CTRL, (char) 0x13));
		// Quotes and a tab in the text check that escaping survives a save and load.
		recorded.addStep(new TestStepInputText("control.new.project.name", "a \"b\"\tc"));
		recorded.addStep(new TestStepClick(TestStepClick.TYPE_POPUP, "popup.input.password", "YES"));
		recorded.addStep(new TestStepWaitTime(TestBot.CHECKPOINT_BUILD_CLOSE, 5000));
		recorded.addStep(new TestStepEquals(TestStepEquals.TYPE_FILE, "$Test/a.txt", "$Test/b.txt", null));
		// A group is given the folder it is stored in.
		TestCaseGroup group = new TestCaseGroup(dir, "Group_0");
		group.addItem(recorded);
		root.addItem(new TestCaseItem("Z_first"));
		root.addItem(group);
		root.save();

		TestCaseRoot loaded = new TestCaseRoot();
		loaded.load(dir);
		// Two top-level entries, the plain case and the group.
		assertEquals(2, loaded.getItems().size());
		// The index keeps the run order, not the alphabetical one.
		assertEquals("Z_first", loaded.getItems().get(0).getName());
		TestCaseGroup loadedGroup = (TestCaseGroup) loaded.getItems().get(1);
		assertEquals(steps(recorded), steps(loadedGroup.getItems().get(0)));
		// find also searches inside groups, and the loaded case's parent is the loaded group.
		assertEquals(loadedGroup, loaded.find("TC_1").getParent());
	}

	@Test
	public void renamedAndDeletedItemsLeaveNoFiles() throws Exception {
		String dir = tmp.getRoot().getPath();
		// This folder is not a test group; it is checked to still exist after the save.
		File data = tmp.newFolder("expected");
		TestCaseRoot root = new TestCaseRoot();
		root.load(dir);
		TestCaseItem a = new TestCaseItem("TC_0");
		TestCaseGroup group = new TestCaseGroup(dir, "Group_0");
		group.addItem(new TestCaseItem("TC_1"));
		root.addItem(a);
		root.addItem(group);
		root.save();

		// After the rename and the group's removal, a save must delete the old TC_0 file and the
		// group folder.
		a.rename("login");
		root.remove(group);
		root.save();

		assertTrue(new File(dir, "login.json").isFile());
		assertFalse(new File(dir, "TC_0.json").exists());
		assertFalse(new File(dir, "Group_0").exists());
		// Folders that are no test groups, such as expected data, are left alone.
		assertTrue(data.isDirectory());
		root.load(dir);
		// Reloading finds only the renamed case.
		assertEquals(1, root.getItems().size());
	}

	@Test
	public void caseWhoseCheckFailsIsReportedFailed() throws Exception {
		// a stays empty and b holds one byte, so comparing a with itself matches and comparing a
		// with b differs.
		File a = tmp.newFile("a.txt");
		File b = tmp.newFile("b.txt");
		Files.write(b.toPath(), "b".getBytes(StandardCharsets.UTF_8));
		File dir = tmp.newFolder("cases");
		// Uses TestBot's own root, since play, the report and the status read from it.
		TestCaseRoot root = TestBot.INSTANCE.getRootTc();
		root.load(dir.getPath());
		TestCaseItem same = new TestCaseItem("same");
		same.addStep(new TestStepEquals(TestStepEquals.TYPE_FILE, a.getPath(), a.getPath(), null));
		TestCaseItem differ = new TestCaseItem("differ");
		differ.addStep(new TestStepEquals(TestStepEquals.TYPE_FILE, a.getPath(), b.getPath(), null));
		root.addItem(same);
		root.addItem(differ);

		// play comes before execute, and stop is in finally so a failing run does not leave the
		// bot playing.
		TestBot.INSTANCE.play();
		try {
			root.execute();
		} finally {
			TestBot.INSTANCE.stop();
		}
		// The program makes its data folder at start.
		new File(Path.APP_DATA).mkdirs();
		TestBot.INSTANCE.generateReport();
		List<String> lines = Files.readAllLines(new File(Path.TEST_REPORT_FILE).toPath());
		// The report has one line per case, in the order they were added.
		assertEquals("TestCase : same, status = Pass", lines.get(0));
		assertTrue(lines.get(1), lines.get(1).startsWith("TestCase : differ, status = Fail"));
		// One failing case makes the root's status fail.
		assertEquals(TestCaseItem.STATUS_FAIL, root.getStatus());
	}

	@Test
	public void popupExistsWhileRegistered() {
		assertFalse(TestBot.INSTANCE.isPopupExist("popup.test"));
		// The handler returns null, since only registration is checked.
		TestBot.INSTANCE.addPopup("popup.test", index -> null);
		try {
			assertTrue(TestBot.INSTANCE.isPopupExist("popup.test"));
		} finally {
			// Removed in finally because TestBot is shared, and a leftover popup would affect
			// later tests.
			TestBot.INSTANCE.removePopup("popup.test");
		}
	}

	@Test
	public void unknownStepIsReported() throws Exception {
		File file = new File(tmp.getRoot(), "bad.json");
		// A step whose type no step class matches must make load throw an ExecutionException
		// naming that type.
		Files.write(file.toPath(), "[{\"type\":\"wave\"}]".getBytes(StandardCharsets.UTF_8));
		try {
			TestCaseItem.load(file);
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage().contains("wave"));
		}
	}

	@Test
	public void projectCompareFindsEveryKindOfDifference() throws Exception {
		File expected = tmp.newFolder("p1");
		File actual = tmp.newFolder("p2");
		new File(expected, "res").mkdir();
		new File(actual, "res").mkdir();
		Files.write(new File(expected, "res/watchface.xml").toPath(), "<a/>".getBytes());
		Files.write(new File(actual, "res/watchface.xml").toPath(), "<a/>".getBytes());
		TestCompareProject compare = new TestCompareProject();
		// getDiff returns true when nothing differs.
		assertTrue(compare.getDiff(expected, actual));

		Files.write(new File(actual, "res/watchface.xml").toPath(), "<b/>".getBytes());
		assertFalse(compare.getDiff(expected, actual));

		Files.write(new File(actual, "res/watchface.xml").toPath(), "<a/>".getBytes());
		Files.write(new File(actual, "extra.png").toPath(), new byte[] { 1 });
		// An extra file in the actual project, outside res, also counts as a difference.
		assertFalse(compare.getDiff(expected, actual));
	}
}
