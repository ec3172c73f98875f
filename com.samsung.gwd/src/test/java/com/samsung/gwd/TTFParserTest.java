package com.samsung.gwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TTFParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Parses a font of no glyphs whose OS/2 table has the given fsSelection and whose head table has the given macStyle. */
	private TTFParser parse(int fsSelection, int macStyle) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x10000);
		out.writeShort(4);
		out.write(new byte[6]);
		int[][] tables = { { TTFParser.TAG_NAME, 76 }, { TTFParser.TAG_OS2, 82 }, { TTFParser.TAG_head, 146 }, { TTFParser.TAG_cmap, 192 } };
		for (int[] table : tables) {
			out.writeInt(table[0]);
			out.writeInt(0);
			out.writeInt(table[1]);
			out.writeInt(0);
		}
		// name: no records
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(6);
		// OS/2 up to fsSelection, head up to macStyle
		out.write(new byte[62]);
		out.writeShort(fsSelection);
		out.write(new byte[44]);
		out.writeShort(macStyle);
		// cmap: one (3, 1) format 4 subtable with only the closing segment
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(3);
		out.writeShort(1);
		out.writeInt(12);
		out.writeShort(4);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(2);
		out.write(new byte[6]);
		out.writeShort(0xFFFF);
		out.writeShort(0);
		out.writeShort(0xFFFF);
		out.write(new byte[8]);
		File file = tmp.newFile();
		Files.write(file.toPath(), bytes.toByteArray());
		TTFParser parser = new TTFParser();
		parser.parse(file.getPath());
		return parser;
	}

	@Test
	public void styleIsReadFromItsOwnBits() throws Exception {
		// fsSelection bit 4 is strikeout and bit 5 bold; macStyle bit 1 is italic and bit 4 shadow.
		assertFalse(parse(16, 0).isBold());
		assertTrue(parse(32, 0).isBold());
		assertTrue(parse(0, 2).isItalic());
		assertFalse(parse(0, 16).isItalic());
	}
}
