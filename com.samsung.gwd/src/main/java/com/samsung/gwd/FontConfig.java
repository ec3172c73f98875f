package com.samsung.gwd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * The fonts of the watch platform, shipped in the program's font folder, and the loading of any
 * .ttf file into the display.
 */
public class FontConfig {
	public static final String FONT_DIR = Path.CONTENTS + "font" + File.separator;

	public static List<CFontData> tizenFontList = new ArrayList<CFontData>();

	private FontConfig() {
	}

	/**
	 * Loads every .ttf of the font folder, sorted by name; runs on the UI thread.
	 */
	public static void loadTizenFonts() {
		tizenFontList.clear();
		File[] files = new File(FONT_DIR).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().toLowerCase().endsWith(".ttf")) {
				CFontData data = LoadFont(file.getAbsolutePath());
				if (data != null) {
					tizenFontList.add(data);
				}
			}
		}
		tizenFontList.sort(Comparator.comparing(CFontData::getName, String.CASE_INSENSITIVE_ORDER));
	}

	/**
	 * Registers the font file with the display. Returns null when the file is missing, is not a
	 * TrueType font or the display refuses it.
	 */
	public static CFontData LoadFont(String path) {
		File file = new File(path);
		if (!file.isFile() || !file.getName().toLowerCase().endsWith(".ttf")) {
			return null;
		}
		TTFParser parser = new TTFParser();
		try {
			parser.parse(path);
		} catch (IOException e) {
			Application.LOGGER.error("Cannot read font " + path + ": " + e.getMessage());
			return null;
		}
		if (!Application.getDisplay().loadFont(path)) {
			return null;
		}
		String name = file.getName().substring(0, file.getName().length() - 4);
		String family = parser.getFamilyName() != null ? parser.getFamilyName() : name;
		int style = (parser.isBold() ? SWT.BOLD : 0) | (parser.isItalic() ? SWT.ITALIC : 0);
		return new CFontData(name, path, new FontData(family, 10, style), parser);
	}

	/**
	 * The display's own font, used when a text names a font that is not loaded.
	 */
	public static CFontData getDefaultFont() {
		if (Application.getDisplay() == null) {
			return null;
		}
		return new CFontData(Application.getDisplay().getSystemFont().getFontData()[0]);
	}
}
