/*
 * Checks how BitmapFont handles custom entries. Setting "10" adds one entry to the CUSTOM group,
 * while setting "1" leaves that group at one entry and gives the existing character the new image.
 * In the full character list, words come before the characters they are made of.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class BitmapFontTest {

	/**
	 * Returns the position of the first character whose text equals the given text, or -1 when
	 * none does.
	 */
	private static int indexOf(List<BitmapFontCharacter> characters, String text) {
		for (int i = 0; i < characters.size(); i++) {
			if (characters.get(i).getText().equals(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void customWordsJoinTheFontAndComeBeforeTheirLetters() {
		Image glyph = new Image(Display.getDefault(), 4, 6);
		try {
			BitmapFont font = new BitmapFont("font");
			font.setCharacter("10", glyph);
			font.setCharacter("1", glyph);

			assertTrue(font.isChanged());
			assertEquals(1, font.getCharacterGroup(BitmapFont.CUSTOM).size());
			assertSame(glyph, font.getCharacter("1").getImage());

			// FigureText takes the glyphs in this order and consumes each match, so a word must
			// come before the characters it is made of.
			List<BitmapFontCharacter> all = new ArrayList<>(font.getAllCharacters());
			assertTrue(indexOf(all, "10") < indexOf(all, "1"));
			assertTrue(indexOf(all, "AM") < indexOf(all, "0"));
		} finally {
			glyph.dispose();
		}
	}
}
