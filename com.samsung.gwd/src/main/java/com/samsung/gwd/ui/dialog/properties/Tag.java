/*
 * Holds one tag's data, id, range and source strings, its category, and an optional supplier of a
 * preview number. The four strings can be changed later through setters, while the category and
 * the supplier are fixed at construction.
 */
package com.samsung.gwd.ui.dialog.properties;

import java.util.function.DoubleSupplier;

public class Tag {

	/**
	 * These four indexes follow the order of the string fields in the constructor: data, id,
	 * range, source.
	 */
	public static final int DATA = 0;
	public static final int ID = 1;
	public static final int RANGE = 2;
	public static final int SOURCE = 3;

	public enum TagCategory {
		/**
		 * Each constant carries a display name, which getName returns.
		 */
		NONE("None"), TIME("Time"), DEVICE("Device"), HEALTH("Health"), WEATHER("Weather");

		private String name;

		private TagCategory(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private String data;
	private String id;
	private String range;
	private String source;
	private TagCategory category;
	private DoubleSupplier previewValueSupplier;

	public Tag(String data, String id, String range, String source, TagCategory category,
			DoubleSupplier previewValueSupplier) {
		this.data = data;
		this.id = id;
		this.range = range;
		this.source = source;
		this.category = category;
		this.previewValueSupplier = previewValueSupplier;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Calls the supplier again on each call, so the value can differ between calls; with no
	 * supplier it returns 0.
	 */
	public double getPreviewValue() {
		if (previewValueSupplier != null) {
			return previewValueSupplier.getAsDouble();
		} else {
			return 0;
		}
	}

	public TagCategory getCategory() {
		return category;
	}
}
