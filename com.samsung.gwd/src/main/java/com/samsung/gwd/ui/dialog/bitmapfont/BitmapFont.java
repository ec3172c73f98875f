/*
 * Models a bitmap font as four lists of character entries. Digits, symbols and clock-style words
 * are created once with null images, and a custom list grows as texts outside those tables are
 * set. setCharacter sends each text to the list whose fixed table holds it, falling back to
 * customs, and marks the font changed unless the stored image already matches. Each font has a
 * folder under the current project's custom-font directory. The copy constructor creates a fresh
 * name and folder, copies the source folder into it, then applies every source character's image.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class BitmapFont {
	public static final String DIGIT = "Digit";
	public static final String SYMBOL = "Symbol";
	public static final String OTHER = "Other";
	public static final String CUSTOM = "Custom";
	/**
	 * getCharacterGroup matches by index into this array, so reordering it changes which list each
	 * group name returns.
	 */
	public static final String[] CHARACTER_GROUPS = { DIGIT, SYMBOL, OTHER,
			CUSTOM };

	private static final String[] DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9" };
	private static final String[] SYMBOLS = { ":", ".", "/", ",", "-", "+",
			"'", "\"" };
	private static final String[] OTHERS = { "AM", "PM", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat", "Sun", "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	public static final String FONT_PATH_PREFIX = "bitmap_";
	public String name;
	/**
	 * Set to true by setCharacter and cleared only through an external setChanged(false).
	 */
	private boolean changed;
	private List<BitmapFontCharacter> digits = new ArrayList<BitmapFontCharacter>();
	private List<BitmapFontCharacter> symbols = new ArrayList<BitmapFontCharacter>();
	private List<BitmapFontCharacter> others = new ArrayList<BitmapFontCharacter>();
	/**
	 * Starts empty; entries are added only by setCustomCharacter and never removed here.
	 */
	private List<BitmapFontCharacter> customs = new ArrayList<BitmapFontCharacter>();

	/**
	 * createName runs first, so a new font always gets a timestamped name and an attempted folder
	 * before its fixed entries exist.
	 */
	public BitmapFont() {
		createName();

		for (String str : DIGITS) {
			digits.add(new BitmapFontCharacter(str, null));
		}
		for (String str : SYMBOLS) {
			symbols.add(new BitmapFontCharacter(str, null));
		}
		for (String str : OTHERS) {
			others.add(new BitmapFontCharacter(str, null));
		}
	}

	/**
	 * Takes the name as given and creates no folder, unlike the no-arg constructor.
	 */
	public BitmapFont(String name) {
		this.name = name;

		for (String str : DIGITS) {
			digits.add(new BitmapFontCharacter(str, null));
		}
		for (String str : SYMBOLS) {
			symbols.add(new BitmapFontCharacter(str, null));
		}
		for (String str : OTHERS) {
			others.add(new BitmapFontCharacter(str, null));
		}
	}

	public BitmapFont(BitmapFont source) {
		this();
		// A copy failure is only printed, so construction goes on and the character images are
		// still applied.
		try {
			if (name != null) {
				ImageUtil.dirCopyWithoutChecking(new File(source.getDir()),
						new File(getDir()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fixed-group entries are matched by text; source customs are appended in the source's
		// order.
		for (BitmapFontCharacter c : source.digits) {
			setDigitCharacter(c.text, c.image);
		}
		for (BitmapFontCharacter c : source.symbols) {
			setSymbolCharacter(c.text, c.image);
		}
		for (BitmapFontCharacter c : source.others) {
			setOtherCharacter(c.text, c.image);
		}
		for (BitmapFontCharacter c : source.customs) {
			setCustomCharacter(c.text, c.image);
		}
	}

	/**
	 * Returns the live list, so changes made by callers alter this font; an unknown group yields
	 * null.
	 */
	public List<BitmapFontCharacter> getCharacterGroup(String group) {
		if (group.equals(CHARACTER_GROUPS[0])) {
			return digits;
		}
		if (group.equals(CHARACTER_GROUPS[1])) {
			return symbols;
		}
		if (group.equals(CHARACTER_GROUPS[2])) {
			return others;
		}
		if (group.equals(CHARACTER_GROUPS[3])) {
			return customs;
		}
		return null;
	}

	/**
	 * Builds a new list, but its entries are the font's own objects; final order comes from
	 * BitmapFontCharacter's natural ordering, not from the order they were added.
	 */
	public List<BitmapFontCharacter> getAllCharacters() {
		List<BitmapFontCharacter> characters = new ArrayList<BitmapFontCharacter>();
		characters.addAll(customs);
		characters.addAll(digits);
		characters.addAll(symbols);
		characters.addAll(others);

		Collections.sort(characters);
		return characters;
	}

	/**
	 * Linear search by exact text, returning null when absent; the other three finders work the
	 * same way.
	 */
	private BitmapFontCharacter getDigitCharacter(String text) {
		for (BitmapFontCharacter c : digits) {
			if (c.getText().equals(text)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Unknown text is ignored, so the fixed lists never grow.
	 */
	private void setDigitCharacter(String text, Image image) {
		BitmapFontCharacter c = getDigitCharacter(text);
		if (c != null) {
			c.setImage(image);
		}
	}

	private BitmapFontCharacter getSymbolCharacter(String text) {
		for (BitmapFontCharacter c : symbols) {
			if (c.getText().equals(text)) {
				return c;
			}
		}
		return null;
	}

	private void setSymbolCharacter(String text, Image image) {
		BitmapFontCharacter c = getSymbolCharacter(text);
		if (c != null) {
			c.setImage(image);
		}
	}

	private BitmapFontCharacter getOtherCharacter(String text) {
		for (BitmapFontCharacter c : others) {
			if (c.getText().equals(text)) {
				return c;
			}
		}
		return null;
	}

	private void setOtherCharacter(String text, Image image) {
		BitmapFontCharacter c = getOtherCharacter(text);
		if (c != null) {
			c.setImage(image);
		}
	}

	private BitmapFontCharacter getCustomCharacter(String text) {
		for (BitmapFontCharacter c : customs) {
			if (c.getText().equals(text)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Unlike the fixed setters, a missing text creates a new custom entry.
	 */
	private void setCustomCharacter(String text, Image image) {
		BitmapFontCharacter c = getCustomCharacter(text);
		if (c == null) {
			c = new BitmapFontCharacter(text, image);
			customs.add(c);
		} else {
			c.setImage(image);
		}
	}

	/**
	 * Searches digits, symbols, others and then customs, returning the first match.
	 */
	public BitmapFontCharacter getCharacter(String text) {
		BitmapFontCharacter c;
		c = getDigitCharacter(text);
		if (c != null) {
			return c;
		}
		c = getSymbolCharacter(text);
		if (c != null) {
			return c;
		}
		c = getOtherCharacter(text);
		if (c != null) {
			return c;
		}
		return getCustomCharacter(text);
	}

	public void setCharacter(String text, Image image) {
		// Skips work when nothing changes, for example setting "5" to null while it is already
		// null leaves changed untouched.
		if (getCharacter(text) != null) {
			if ((getCharacter(text).getImage() == null) && image == null) {
				return;
			}
			if ((getCharacter(text).getImage() != null)
					&& getCharacter(text).getImage().equals(image)) {
				return;
			}
		}
		// Routing checks the static tables, so a fixed text always lands in its fixed list and
		// never in customs.
		for (String str : DIGITS) {
			if (str.equals(text)) {
				setDigitCharacter(text, image);
				setChanged(true);
				return;
			}
		}
		for (String str : SYMBOLS) {
			if (str.equals(text)) {
				setSymbolCharacter(text, image);
				setChanged(true);
				return;
			}
		}
		for (String str : OTHERS) {
			if (str.equals(text)) {
				setOtherCharacter(text, image);
				setChanged(true);
				return;
			}
		}

		setCustomCharacter(text, image);
		setChanged(true);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Symbols get spelled-out names, e.g. ":" gives "colon.png"; other known texts are escaped,
	 * e.g. "Mon" gives "Mon.png" and custom "a/b" gives "aslashb.png"; unknown text returns null.
	 */
	public String fileNameOf(String text) {
		if (getSymbolCharacter(text) != null) {
			switch (text) {
			case ":":
				return "colon.png";
			case ".":
				return "dot.png";
			case "/":
				return "slash.png";
			case ",":
				return "comma.png";
			case "-":
				return "hyphen.png";
			case "+":
				return "plus.png";
			case "'":
				return "apostrophe.png";
			case "\"":
				return "quotation.png";
			default:
				break;
			}
		} else if (getCharacter(text) != null) {
			return getEscapedFileName(text) + ".png";
		}
		return null;
	}

	/**
	 * Requires a current project, since the path starts at its project directory.
	 */
	public String getDir() {
		return Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + name + '/';
	}

	/**
	 * Checks only the fixed tables, so custom texts return false.
	 */
	public static boolean contains(String str) {
		for (String arrStr : DIGITS) {
			if (arrStr.equals(str)) {
				return true;
			}
		}
		for (String arrStr : SYMBOLS) {
			if (arrStr.equals(str)) {
				return true;
			}
		}
		for (String arrStr : OTHERS) {
			if (arrStr.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces characters that are invalid in Windows file names; "<" and ">" both become
	 * "guillemets", so they yield the same name.
	 */
	private String getEscapedFileName(String text) {
		String name = "";
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case '/':
				name += "slash";
				break;
			case '\\':
				name += "backslash";
				break;
			case ':':
				name += "colon";
				break;
			case '*':
				name += "asterisk";
				break;
			case '?':
				name += "question";
				break;
			case '"':
				name += "quotation";
				break;
			case '<':
			case '>':
				name += "guillemets";
				break;
			case '|':
				name += "verticalbar";
				break;
			default:
				name += text.charAt(i);
			}
		}
		return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Idempotent once a name exists; mkdir creates only the last path level and its result is
	 * ignored.
	 */
	public void createName() {
		if (name != null) {
			return;
		}
		name = "bitmap_font_" + String.valueOf(System.currentTimeMillis());
		new File(getDir()).mkdir();
	}
}
