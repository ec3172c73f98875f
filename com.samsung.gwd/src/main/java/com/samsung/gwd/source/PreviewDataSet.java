/*
 * Supplies a lazily created shared PlayableData instance, built on the first getInstance call.
 */
package com.samsung.gwd.source;

public class PreviewDataSet extends PlayableData {

	private static PreviewDataSet data;

	public static PreviewDataSet getInstance() {
		if (data == null) {
			data = new PreviewDataSet();
		}
		return data;
	}
}
