/*
 * Parses and compares dot-separated version strings whose parts are decimal integers, using
 * Integer.parseInt both to compare parts and to test which parts are numeric. The parse helpers
 * keep only the leading run of numeric parts, optionally capped at a count of parts, and
 * getBundleNumbericVersion applies that to the running bundle's own version header.
 */
package com.samsung.gwd;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;

public class VersionControl
{

	/**
	 * Compares only the first min(both part counts, seed) parts as numbers and returns 1, -1 or 0.
	 * "1.10" against "1.9" with seed 2 gives 1, while "1.2" against "1.2.5" gives 0 because the
	 * extra part is never reached.
	 */
	public static int compareVersion(String verBase, String verCompare, int seed) throws NumberFormatException
	{

		String[] verBaseArr = verBase.split("\\.");
		String[] verCompArr = verCompare.split("\\.");

		// split drops trailing empty strings, so input such as "." yields no parts and reaches
		// this throw.
		if (verBaseArr.length == 0 || verCompArr.length == 0) {
			// Parsing Error
			throw new NumberFormatException("Can't find Number");
		}

		int count = 0;

		if ( verBaseArr.length > verCompArr.length) {
			count = verCompArr.length;
		}else{
			count = verBaseArr.length;
		}

		if(seed < count){
			count = seed;
		}

		for (int i = 0; i < count; i++) {
			try {

				if (Integer.parseInt(verBaseArr[i]) > Integer.parseInt(verCompArr[i])) {
					return 1;
				} else if (Integer.parseInt(verBaseArr[i]) < Integer.parseInt(verCompArr[i])) {
					return -1;
				} else {
					continue;
				}

			} catch (Exception ee1) {
				// A part that is not an integer, such as "rc", ends the comparison with that
				// exception after its stack trace is printed.
				ee1.printStackTrace();

				throw ee1;
			}

		}

		return 0;
	}

	public static String getBundleNumbericVersion()
	{
		// Reads the Bundle-Version manifest header of the com.samsung.gwd bundle through the OSGi
		// platform, so a header such as "1.2.3.qualifier" becomes "1.2.3".
		String ver = Platform.getBundle("com.samsung.gwd").getHeaders().get("Bundle-Version");
		
		return getNumbericParse(ver);
	}
	
	public static boolean isNumbericVersion( String ver )
	{
		// Returns true only if every dot part parses as an int, so "1.2.x" gives false.
		String[] verArr = ver.split("\\.");

		if (verArr.length == 0) {
			return false;
		}

		String result = new String();

		for (int i = 0; i < verArr.length; i++) {
			try {

				Integer.parseInt(verArr[i]);

			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	public static String getNumbericParse(String ver)
			throws NumberFormatException {
		String[] verArr = ver.split("\\.");

		if (verArr.length == 0) {
			// Parsing Error
			throw new NumberFormatException("Can't find Number");
		}

		String result = new String();

		// Stops at the first part that is not numeric and returns what was joined so far, so "x.1"
		// gives an empty string.
		for (int i = 0; i < verArr.length; i++) {
			try {

				Integer.parseInt(verArr[i]);

				if (i == 0) {
					result = verArr[i];
				} else {
					result += "." + verArr[i];
				}

			} catch (Exception e) {
				return result;
			}

		}
		return result;
	}

	public static String getNumbericParseWithSeed(String ver, int seed)
			throws NumberFormatException
	{
		String[] verArr = ver.split("\\.");

		if (verArr.length == 0) {
			// Parsing Error
			throw new NumberFormatException("Can't find Number");
		}

		String result = new String();
		int count =0;
		
		// seed caps the number of parts kept, so "2.5.1" with seed 2 gives "2.5".
		if(seed < verArr.length){
			count=seed;
		}else{
			count=verArr.length;
		}
		
		for (int i = 0; i < count; i++) {
			
			try {

				Integer.parseInt(verArr[i]);

				if (i == 0) {
					result = verArr[i];
				} else {
					result += "." + verArr[i];
				}

			} catch (Exception e) {
				return result;
			}

		}
		return result;
	}

	public static String[] getNumbericParseArray(String ver) throws NumberFormatException
	{
		String[] verArr = ver.split("\\.");
		String[] result = new String[verArr.length];

		if (verArr.length == 0) {
			// Parsing Error
			throw new NumberFormatException("Can't find Number");
		}

		// The result array is filled in step with the parts, so when a part fails the first i
		// entries are exactly the numeric prefix; "1.2.beta" gives {"1", "2"}.
		for (int i = 0; i < verArr.length; i++) {
			try {

				Integer.parseInt(verArr[i]);
				result[i] = verArr[i];

			} catch (Exception e) {
				// only the leading numeric parts
				return Arrays.copyOf(result, i);
			}

		}
		return result;
	}

}
