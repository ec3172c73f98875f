package com.samsung.gwd.ui.dialog.bitmapfont;

import org.eclipse.swt.graphics.Image;

/**
 * One entry of a bitmap font: the text it stands for and its glyph image (null while unset).
 * Longer texts sort first, so a word such as "Mon" is matched in a string before its letters.
 */
public class BitmapFontCharacter implements Comparable<BitmapFontCharacter> {
	String text;
	Image image;

	public BitmapFontCharacter(String text, Image image) {
		this.text = text;
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	@Override
	public int compareTo(BitmapFontCharacter o) {
		if (text.length() != o.text.length()) {
			return o.text.length() - text.length();
		}
		return text.compareTo(o.text);
	}
}
