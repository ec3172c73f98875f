/*
 * Tests PNGParser on files that SWT's ImageLoader writes itself: a valid image, one with a patched
 * header width, and a file that is not a PNG at all. Each test writes its own temporary file,
 * which is deleted on exit.
 */
package com.samsung.gwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.Test;

public class PNGParserTest {

	private File writePng() throws Exception {
		// A 7x5 direct-colour image at 24 bits with red, green and blue masks; saved as PNG, it
		// has 8 bits per channel, the depth the first test expects.
		ImageData data = new ImageData(7, 5, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		File file = File.createTempFile("png", ".png");
		file.deleteOnExit();
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		return file;
	}

	@Test
	public void readsHeaderAndMatchingData() throws Exception {
		PNGParser parser = new PNGParser();
		parser.parse(writePng().getPath());
		assertEquals(8, parser.getBitDepth());
		assertFalse(parser.isHeaderDataMismatch());
	}

	@Test
	public void headerClaimingAWiderImageThanTheDataHoldsIsAMismatch() throws Exception {
		File file = writePng();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(8 + 8 + 4); // signature, IHDR length and type, width
			// Writing 50 over the width 7 makes the header claim longer rows than the compressed
			// image data holds.
			raf.writeInt(50);
		}
		PNGParser parser = new PNGParser();
		parser.parse(file.getPath());
		assertTrue(parser.isHeaderDataMismatch());
	}

	@Test(expected = java.io.IOException.class)
	public void aFileThatIsNoPngIsRefused() throws Exception {
		File file = File.createTempFile("png", ".png");
		file.deleteOnExit();
		// These nine ASCII bytes lack the PNG signature, and parse must refuse them with an
		// IOException.
		java.nio.file.Files.write(file.toPath(), "not a png".getBytes());
		new PNGParser().parse(file.getPath());
	}
}
