package com.samsung.gwd.utils;

public class TextUtils {

	/** True for null and for the empty string. */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
