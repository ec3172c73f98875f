/*
 * Supplies a lazily created shared Data instance, built on the first getInstance call.
 */
package com.samsung.gwd.source;

public class EditorDataSet extends Data {

	private static EditorDataSet data;

	public static EditorDataSet getInstance() {
		if (data == null) {
			data = new EditorDataSet();
		}
		return data;
	}
}
