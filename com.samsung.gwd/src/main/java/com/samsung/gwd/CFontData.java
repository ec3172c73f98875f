package com.samsung.gwd;

import org.eclipse.swt.graphics.FontData;

/**
 * A font the texts can use: its name (the .ttf file name without extension), the file it was
 * loaded from, the SWT font data and the parsed TrueType tables.
 */
public class CFontData {
	private final String name;
	private final String path;
	private final FontData data;
	private final TTFParser parser;

	/**
	 * A font of the system, with no file of its own.
	 */
	public CFontData(FontData data) {
		this(data.getName(), null, data, new TTFParser());
	}

	public CFontData(String name, String path, FontData data, TTFParser parser) {
		this.name = name;
		this.path = path;
		this.data = data;
		this.parser = parser;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public FontData getData() {
		return data;
	}

	public TTFParser getParser() {
		return parser;
	}
}
