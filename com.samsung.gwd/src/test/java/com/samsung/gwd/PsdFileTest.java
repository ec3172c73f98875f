/*
 * Checks that PsdFile's PackBits decoder expands literal and repeat runs, and that opening a file
 * of zero bytes throws PsdException.
 */
package com.samsung.gwd;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Test;

public class PsdFileTest {

	@Test
	public void packBitsCopiesLiteralRunsAndRepeatsBytes() {
		// 2 = copy the next 3 bytes, -3 = repeat the next byte 4 times, -128 = no-op
		byte[] src = { 2, 1, 2, 3, -3, 9, -128, 0, 7 };
		byte[] dest = new byte[10];
		// The expected array leaves dest[0] and dest[9] zero, so the 8 decoded bytes land from
		// index 1.
		PsdFile.unpackBits(src, dest, 1, 8);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 9, 9, 9, 9, 7, 0 }, dest);
	}

	@Test(expected = PsdException.class)
	public void aFileThatIsNoPhotoshopFileIsRefused() throws Exception {
		File file = File.createTempFile("layers", ".psd");
		file.deleteOnExit();
		// 64 zero bytes carry no Photoshop header.
		java.nio.file.Files.write(file.toPath(), new byte[64]);
		new PsdFile(file.getPath());
	}
}
