/*
 * Turns an ICU-style time pattern into a list of token states, then measures how many characters
 * of a formatted string belong to a given token. The constructor fills config_state, and
 * getStringSize reads it by token index.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import java.util.ArrayList;

public class BitmapFontIcuParser {
	
	public static final int h = 0;
	public static final int m = 1;
	public static final int s = 2;
	public static final int space = 256;
	public static final int colon = 4;	
	public static final int unknown = -1;
	public ArrayList<Integer> config_state = null;
	
	public BitmapFontIcuParser(String icu)
	{
		parseIcu(icu);
	}

	/**
	 * Runs of one character collapse to one entry: h, m and s give 0, ':' gives 3, space gives
	 * 256, anything else -1; e.g. "hh:mm a" yields [0, 3, 0, 256, -1].
	 */
	void parseIcu(String icu)
	{
		String prev_str=null;
		String tempStr=null;
		config_state = new ArrayList<Integer>();
		for(int count = 0; count < icu.length(); count++)
		{
			tempStr = Character.toString(icu.charAt(count));
			if(prev_str == null || !prev_str.equals(tempStr))
			{
				prev_str = tempStr;
				if(tempStr.equals("h") || tempStr.equals("m") || tempStr.equals("s"))
				{
					config_state.add(h);
				}
				else if(tempStr.equals(":"))
				{
					config_state.add(3);
				}
				else if(tempStr.equals(" "))
				{
					config_state.add(space);
				}
				else
				{
					config_state.add(unknown);
				}
			}
		}
	}
	
	public ArrayList<Integer> getIcuState(){
        return config_state;
    }
	
	/**
	 * Counts leading digits for state 0; for state 3, the length of a known separator or marker (1
	 * for punctuation, 2 for AM, AD, PM, 3 for PDT, GMT); 1 for a space; else 0. E.g. state 0 with
	 * "12:30" gives 2.
	 */
	public int getStringSize(int index, String str) 	
	{
		int count = 0;
		String tempstr = null;
		if(getIcuState().get(index).intValue()==h)
		{
			for(int i = 0; i < str.length(); i++)
			{
				if (!Character.isDigit(str.charAt(i)))
				{
					break;
				}
				count++;
			}
		}
		else if (getIcuState().get(index).intValue()==3)
		{
			// str must be non-empty here, and one starting with A, P or G needs two or three
			// characters, or charAt throws.
			tempstr = Character.toString(str.charAt(0));
			if(tempstr.equals("/") ||tempstr.equals(":") || tempstr.equals("-") 
			   || tempstr.equals("'") || tempstr.equals(".") || tempstr.equals(","))
			{
				count = 1;
			}
			else if(tempstr.equals("A"))
			{
				tempstr = tempstr.concat(Character.toString(str.charAt(1)));
				if(tempstr.equals("AM"))
				{
					count = 2;
				}
				else if(tempstr.equals("AD"))
				{
					count = 2;
				}
			}
			else if(tempstr.equals("P"))
			{
				tempstr = tempstr.concat(Character.toString(str.charAt(1)));
				if(tempstr.equals("PM"))
				{
					count = 2;
				}
				else
				{
					tempstr = tempstr.concat(Character.toString(str.charAt(2)));
					if(tempstr.equals("PDT"))
					{
						count = 3;
					}
				}
			}
			else if(tempstr.equals("G"))
			{
				tempstr = tempstr.concat(Character.toString(str.charAt(1)));
				tempstr = tempstr.concat(Character.toString(str.charAt(2)));
				if(tempstr.equals("GMT"))
				{
					count = 3;
				}
			}
		}
		else if (getIcuState().get(index).intValue() == space) {
			count = 1;
		}
		
		return count;
	}
}
