/*
 * Checks the updater end to end on temporary folders. The first test builds an installed program
 * folder and a download folder, points Path's static roots at them, then runs the update and
 * checks the result: the program moves to a ".app" sibling holding the new files and the user's
 * own fonts and resources, while listed fonts, listed resources and old files are gone. The second
 * test checks the font list that UpdaterManager builds from the download. Both tests set Path's
 * roots before using the updater.
 */
package com.samsung.gwd.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdaterThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File write(File root, String path, String content) throws IOException {
		File file = new File(root, path);
		// Creates parent folders first, so nested paths such as "font/Family/Bold.ttf" can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File root, String path) throws IOException {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void updateReplacesTheInstalledProgramAndKeepsTheUsersFiles() throws Exception {
		Assume.assumeFalse(System.getProperty("os.name").contains("Windows"));
		File apps = tmp.newFolder("apps");
		File installed = new File(apps, "GalaxyWatchDesigner");
		write(installed, "old.txt", "gone with the old version");
		write(installed, "font/User.ttf", "user font");
		write(installed, "font/" + FontList.REMOVE[0], "dropped font");
		write(installed, "res/mine.png", "user resource");
		write(installed, "res/shared.png", "old");
		// No separator is added after "res", unlike the font line above, so this relies on the
		// resource list's entries starting with one.
		write(installed, "res" + ResourceList.REMOVE[0], "dropped resource");

		File update = tmp.newFolder("download");
		write(update, "update/UpdateManager.jar", "updater");
		write(update, "font/New.ttf", "new font");
		write(update, "res/shared.png", "new");
		write(update, "plugins/gwd.jar", "program");

		// Path roots the update at the jar folder's parent, so "download" becomes the update root
		// here, since it holds no GalaxyWatchDesigner.app.
		Path.setUpdateRootPath(new File(update, "update").getPath());
		Path.setApplicationRootPath(installed.getPath());
		// run is called on the test thread, so every effect is finished before the assertions
		// below.
		new UpdaterThread(null).run();

		assertFalse(installed.exists());
		File result = new File(apps, "GalaxyWatchDesigner.app");
		assertEquals("program", read(result, "plugins/gwd.jar"));
		assertEquals("new font", read(result, "font/New.ttf"));
		assertEquals("user font", read(result, "font/User.ttf"));
		assertEquals("user resource", read(result, "res/mine.png"));
		assertEquals("new", read(result, "res/shared.png"));
		assertFalse(new File(result, "font/" + FontList.REMOVE[0]).exists());
		assertFalse(new File(result, "res" + ResourceList.REMOVE[0]).exists());
		assertFalse(new File(result, "update").exists());
		assertFalse(new File(result, "old.txt").exists());
		assertTrue(UpdaterManager.isFinishThread);
	}

	/** The font list that the font install copies by: a font in a sub-folder keeps that folder. */
	@Test
	public void fontsInSubFoldersAreListedWithTheirFolder() throws Exception {
		File installed = tmp.newFolder("GalaxyWatchDesigner");
		File update = tmp.newFolder("download");
		write(update, "update/UpdateManager.jar", "updater");
		write(update, "font/Family/Bold.ttf", "new font");
		UpdaterManager manager = new UpdaterManager(installed.getPath(), "2.0.0");
		Path.setUpdateRootPath(new File(update, "update").getPath());
		Path.setApplicationRootPath(installed.getPath());
		assertTrue(manager.isReady());
		assertTrue(UpdaterManager.getFontlistSubDirs().contains("Family"));
		// The entry is joined with the platform separator, giving "Family/Bold.ttf" off Windows.
		assertTrue(UpdaterManager.getFontlistFiles().contains("Family" + File.separator + "Bold.ttf"));
	}
}
