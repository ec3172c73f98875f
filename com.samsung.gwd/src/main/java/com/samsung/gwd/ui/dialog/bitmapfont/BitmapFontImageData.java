/*
 * Keeps a bitmap clock font's images in four fixed-size slot lists (digits, months, days, other
 * symbols), reached through rootBitmap by category and slot index. insertBitmap and reset fill and
 * clear slots while counting filled slots per category, the getters read slots with range checks,
 * and changeEtcToIndex turns symbol text into an ETC slot for callers such as the clock figure.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class BitmapFontImageData {

	public static final int FIGURE = 0;
	public static final int MONTH = 1;
	public static final int DAY = 2;
	public static final int ETC = 3;

	/**
	 * Bitmap font data limited to 4 type(clock configuration). 1.FIGURE =>0~9
	 * numerals, 2.MONTH => if (jan, feb, mar,~~) 3.DAY => if (sun,mon,tue,~~)
	 * 4. ETC => if (',','-','',...etc)
	 */
	public static final int FIGURE_TOTAL_NUM = 10;
	/**
	 * Month slots are MONTH_DIVIDE at 0 plus JAN to DEC at 1 to 12, giving 13; days likewise give
	 * 0 plus 7 = 8, and ETC uses indexes 0 to 7.
	 */
	public static final int MONTH_TOTAL_NUM = 13;
	public static final int DAY_TOTAL_NUM = 8;
	public static final int ETC_TOTAL_NUM = 8;

	public ArrayList<BitmapFontImageDataAttribute> figureBitmap = null;
	public ArrayList<BitmapFontImageDataAttribute> monthBitmap = null;
	public ArrayList<BitmapFontImageDataAttribute> dayBitmap = null;
	public ArrayList<BitmapFontImageDataAttribute> etcBitmap = null;
	public ArrayList<ArrayList<BitmapFontImageDataAttribute>> rootBitmap = null;

	public static final int MONTH_DIVIDE = 0;
	public static final int JAN = 1;
	public static final int FEB = 2;
	public static final int MAR = 3;
	public static final int APR = 4;
	public static final int MAY = 5;
	public static final int JUN = 6;
	public static final int JUL = 7;
	public static final int AUG = 8;
	public static final int SEP = 9;
	public static final int OCT = 10;
	public static final int NOV = 11;
	public static final int DEC = 12;

	public static final int DAY_DIVIDE = 0;
	public static final int SUN = 1;
	public static final int MON = 2;
	public static final int TUE = 3;
	public static final int WED = 4;
	public static final int THU = 5;
	public static final int FRI = 6;
	public static final int SAT = 7;

	public static final int ETC_DIVIDE = 0;
	public static final int COLON = 1;
	public static final int GMT = 2;
	/**
	 * Several ETC names share a slot: GMT with HYPHEN at 2, PDT with SEMIQUOTES at 3, AD with DOT
	 * at 4.
	 */
	public static final int HYPHEN = 2;
	public static final int PDT = 3;
	public static final int SEMIQUOTES = 3;
	public static final int AD = 4;
	public static final int DOT = 4;

	public static final int COMMA = 5;
	public static final int AM = 6;
	public static final int PM = 7;

	// number of set bitmaps per type
	public int ref_figure = 0;
	public int ref_month = 0;
	public int ref_day = 0;
	public int ref_etc = 0;

	public static final String[] DIGITS = { };

	public BitmapFontImageData() {
		figureBitmap = new ArrayList<BitmapFontImageDataAttribute>();
		monthBitmap = new ArrayList<BitmapFontImageDataAttribute>();
		dayBitmap = new ArrayList<BitmapFontImageDataAttribute>();
		etcBitmap = new ArrayList<BitmapFontImageDataAttribute>();
		// Every slot gets an empty attribute up front, so each list starts with its TOTAL_NUM size
		// and no null entries.
		for (int i = 0; i < FIGURE_TOTAL_NUM; i++) {
			BitmapFontImageDataAttribute bitmapImage = new BitmapFontImageDataAttribute();
			figureBitmap.add(bitmapImage);
		}
		for (int i = 0; i < MONTH_TOTAL_NUM; i++) {
			BitmapFontImageDataAttribute bitmapImage = new BitmapFontImageDataAttribute();
			monthBitmap.add(bitmapImage);
		}
		for (int i = 0; i < DAY_TOTAL_NUM; i++) {
			BitmapFontImageDataAttribute bitmapImage = new BitmapFontImageDataAttribute();
			dayBitmap.add(bitmapImage);
		}
		for (int i = 0; i < ETC_TOTAL_NUM; i++) {
			BitmapFontImageDataAttribute bitmapImage = new BitmapFontImageDataAttribute();
			etcBitmap.add(bitmapImage);
		}

		/**
		 * root Image data array
		 */
		rootBitmap = new ArrayList<ArrayList<BitmapFontImageDataAttribute>>();

		// Added in FIGURE, MONTH, DAY, ETC order, so each category constant doubles as its index
		// in rootBitmap.
		rootBitmap.add(figureBitmap);
		rootBitmap.add(monthBitmap);
		rootBitmap.add(dayBitmap);
		rootBitmap.add(etcBitmap);
	}

	public int changeMonthToIndex(String Month_String) {

		return 0;
	}

	public int changeDayToIndex(String Day_String) {

		return 0;
	}

	/**
	 * Returns the ETC slot for a symbol or marker string, or -1 when unknown, which getImage and
	 * isSet treat as out of range; Etc_String must be non-null.
	 */
	public int changeEtcToIndex(String Etc_String) {

		if (Etc_String.equals("/")) {
			return ETC_DIVIDE;
		} else if (Etc_String.equals(":")) {
			return COLON;
		} else if (Etc_String.equals("-")) {
			return HYPHEN;
		} else if (Etc_String.equals("'")) {
			return SEMIQUOTES;
		} else if (Etc_String.equals(".")) {
			return DOT;
		} else if (Etc_String.equals(",")) {
			return COMMA;
		} else if (Etc_String.equals("AM")) {
			return AM;
		} else if (Etc_String.equals("PM")) {
			return PM;
		} else if (Etc_String.equals("GMT")) {
			return GMT;
		} else if (Etc_String.equals("PDT")) {
			return PDT;
		} else if (Etc_String.equals("AD")) {
			return AD;
		}

		return -1;
	}

	/**
	 * Inverse lookup for slots 0 to 7 by punctuation and AM/PM names; slots 2, 3 and 4 come back
	 * as "-", "'" and ".", and any other index gives null.
	 */
	public String changeIndexToEtc(int idx) {

		switch (idx) {
		case ETC_DIVIDE:
			return "/";
		case COLON:
			return ":";
		case HYPHEN:
			return "-";
		case SEMIQUOTES:
			return "'";
		case DOT:
			return ".";
		case COMMA:
			return ",";
		case AM:
			return "AM";
		case PM:
			return "PM";
		default:
			return null;
		}
	}

	/**
	 * The count rises only when the slot was empty, so replacing an image keeps counts exact;
	 * unlike the getters there is no range check, so a bad attr or idx throws from rootBitmap.get.
	 */
	public void insertBitmap(int attr, int idx, String bitmap_path, Image bitmap_img) {
		switch (attr) {
		case FIGURE:
			if (!isSet(attr, idx))
				ref_figure++;
			break;
		case MONTH:
			if (!isSet(attr, idx))
				ref_month++;
			break;
		case DAY:
			if (!isSet(attr, idx))
				ref_day++;
			break;
		case ETC:
			if (!isSet(attr, idx))
				ref_etc++;
			break;
		}

		rootBitmap.get(attr).get(idx).setBitmapImage(idx, bitmap_path, bitmap_img);
	}

	/**
	 * Mirror of insertBitmap: the count drops only for a filled slot, so resetting an empty slot
	 * leaves counts unchanged.
	 */
	public void reset(int attr, int idx) {
		switch (attr) {
		case FIGURE:
			if (isSet(attr, idx))
				ref_figure--;
			break;
		case MONTH:
			if (isSet(attr, idx))
				ref_month--;
			break;
		case DAY:
			if (isSet(attr, idx))
				ref_day--;
			break;
		case ETC:
			if (isSet(attr, idx))
				ref_etc--;
			break;
		}

		rootBitmap.get(attr).get(idx).reset();
	}

	/**
	 * Returns null for a category outside FIGURE..ETC, an index outside that category's list, or a
	 * slot holding no image.
	 */
	public Image getImage(int attr, int idx) {
		if ((attr > ETC) || (attr < FIGURE))
			return null;
		else if ((idx > rootBitmap.get(attr).size() - 1) || (idx < 0))
			return null;

		return rootBitmap.get(attr).get(idx).getImage();
	}

	public String getPath(int attr, int idx) {
		if ((attr > ETC) || (attr < FIGURE))
			return null;
		else if ((idx > rootBitmap.get(attr).size() - 1) || (idx < 0))
			return null;

		return rootBitmap.get(attr).get(idx).getImagePath();
	}

	public boolean isSet(int attr, int idx) {
		if ((attr > ETC) || (attr < FIGURE))
			return false;
		else if ((idx > rootBitmap.get(attr).size() - 1) || (idx < 0))
			return false;

		return rootBitmap.get(attr).get(idx).isSet();
	}

	/**
	 * Delegates to the slot's own image swap; out-of-range arguments are ignored.
	 */
	public void applyAnimationMode(int attr, int idx, Image animationImg) {
		if ((attr > ETC) || (attr < FIGURE))
			return;
		else if ((idx > rootBitmap.get(attr).size() - 1) || (idx < 0))
			return;

		rootBitmap.get(attr).get(idx).applyAnimationMode(animationImg);
	}

	public void restoreNormalMode(int attr, int idx) {
		if ((attr > ETC) || (attr < FIGURE))
			return;
		else if ((idx > rootBitmap.get(attr).size() - 1) || (idx < 0))
			return;

		rootBitmap.get(attr).get(idx).restoreNormalMode();
	}

}
