package com.samsung.gwd.utils;

/**
 * Button codes, numbered 1 to 3 from left to right.
 */
public class Mouse {
	/**
	 * constants of each mouse button
	 */
	public static final int LEFT_CLICK = 1;
	public static final int MIDDLE_CLICK = 2;
	public static final int RIGHT_CLICK = 3;
}
