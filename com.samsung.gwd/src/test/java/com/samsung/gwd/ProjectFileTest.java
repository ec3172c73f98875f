/*
 * The tests call Project's static helpers directly. validateProjectName checks names, and
 * getProjectInfo takes a folder and a project name and reports the type and locked flag. unzip,
 * with or without a password, extracts res/watchface.xml into a TemporaryFolder, and that file is
 * then searched for the text component's id. The shipped sample and the Locked.gwd resource are
 * only read; the damaged copy is written into the temporary folder.
 */
package com.samsung.gwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipException;

import org.apache.commons.ssl.ProbablyBadPasswordException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project files the program writes: the name rules of the New Project dialog, a plain .gwd
 * (the shipped sample) and an encrypted one made by Export Encrypted Project (password secret12),
 * each holding one text component.
 */
public class ProjectFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void projectNameRules() {
		assertFalse(Project.validateProjectName("", false));
		// A leading space or a leading underscore is refused even when the rest of the name is
		// valid.
		assertFalse(Project.validateProjectName(" face", false));
		assertFalse(Project.validateProjectName("_face", false));
		// 51 NUL characters replaced by 'a' give a 51-character name, and a name of that length is
		// refused.
		assertFalse(Project.validateProjectName(new String(new char[51]).replace('\0', 'a'), false));
		assertTrue(Project.validateProjectName("face1", false));
	}

	@Test
	public void plainProjectOpensWithItsComponent() throws Exception {
		// The path is resolved from the module's basedir, and getCanonicalPath folds away the
		// "..". The trailing separator lets dir + "Basic.gwd" below form the file's path.
		String dir = new File(System.getProperty("basedir"), "../product/root/sample").getCanonicalPath() + File.separator;
		ProjectInfo info = Project.getProjectInfo(dir, "Basic");
		assertEquals(1, info.type);
		assertFalse(info.locked);

		File out = tmp.newFolder("plain");
		Project.unzip(dir + "Basic.gwd", out);
		assertTrue(read(new File(out, "res/watchface.xml")).contains("id=\"Text 1\""));
	}

	@Test
	public void encryptedProjectNeedsItsPassword() throws Exception {
		// Locked.gwd is a test resource beside this class, and its parent folder becomes dir.
		File gwd = new File(getClass().getResource("Locked.gwd").toURI());
		String dir = gwd.getParent() + File.separator;
		assertTrue(Project.getProjectInfo(dir, "Locked").locked);

		try {
			// With a wrong password, unzip must throw ProbablyBadPasswordException; any other
			// exception fails the test.
			Project.unzip(gwd.getPath(), tmp.newFolder("wrong"), "wrong");
			fail("a wrong password opened the project");
		} catch (ProbablyBadPasswordException e) {
			// refused
		}

		File out = tmp.newFolder("right");
		Project.unzip(gwd.getPath(), out, "secret12");
		assertTrue(read(new File(out, "res/watchface.xml")).contains("id=\"Text 1\""));
	}

	@Test
	public void damagedEncryptedProjectIsRefused() throws Exception {
		File gwd = new File(getClass().getResource("Locked.gwd").toURI());
		byte[] bytes = Files.readAllBytes(gwd.toPath());
		// one byte of the stored watchface.xml changed, as a damaged copy has it
		int data = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("res/watchface.xml") + 128;
		// XOR with 0x55 flips four bits, so the byte always differs from its old value.
		bytes[data] ^= 0x55;
		File damaged = new File(tmp.newFolder("damaged"), "Locked.gwd");
		Files.write(damaged.toPath(), bytes);

		try {
			// The password is right here, so the ZipException can only come from the changed byte.
			Project.unzip(damaged.getPath(), tmp.newFolder("out"), "secret12");
			fail("a damaged project opened without its watch face");
		} catch (ZipException e) {
			// refused
		}
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
