/*
 * Converts between percentages 0–100 and 8-bit alpha values 0–255 through a 101-entry table that
 * is filled on first use. Entry i holds round(255 × i / 100), and both public methods build the
 * shared static list whenever it is empty.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;

import java.util.ArrayList;

/**
 * 
 * A class that provides translation to percentage value and alpha values.
 *
 */
public class PercentageTable {
	private static ArrayList<Integer> ALPHA_TABLE = new ArrayList<Integer>();
	
	public static final int INVALID = -1;

	public static int getPercentage(int alpha) {
		
		if (ALPHA_TABLE.size() == 0)
			generateTable();
		Application.LOGGER.debug("value: " + alpha);
		int percent = -1;
		for( int i = 0; i < 101; i++) {
			if( ALPHA_TABLE.get(i) == alpha)
			{
				percent = i;
			}
		}
		// An alpha absent from the table falls back to round(alpha × 100 / 255). For example, 100
		// is absent (entry 39 is 99 and entry 40 is 102), so it gives 39.
		if (percent == INVALID) {
			//there is no perfect matching value
			percent = Math.round ((float)(alpha / 255.0 *100));
		}
		
		return percent;
	}
	
	public static int getAlphaValue(int percentage) {
		
		if (ALPHA_TABLE.size() == 0)
			generateTable();
		
		// A percentage outside 0–100 makes the list throw IndexOutOfBoundsException.
		return ALPHA_TABLE.get(percentage);
	}
	
	private static void generateTable() {
		
		
		ALPHA_TABLE.clear();
		ALPHA_TABLE.add(0);
		int opaque = 255;
		for(int i = 1; i < 101; i++){
			if (ALPHA_TABLE != null)
			{
				int alpha = Math.round((float) (opaque / 100.0 * i));
				ALPHA_TABLE.add(alpha);
			}
		}
	}
}
