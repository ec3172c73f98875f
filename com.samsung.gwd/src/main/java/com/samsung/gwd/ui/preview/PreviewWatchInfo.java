/*
 * Holds the single shared preview selection: the chosen watch, its display name and body image
 * name, that watch's strap image list and which strap is shown. Selecting a watch by index reads
 * its name and image name from two static arrays at the same position, resolves the strap list
 * from the name and resets the strap to the first one. Stepping through straps wraps around in
 * both directions. The screen width is looked up from the current name in a separate name-to-width
 * table.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.ui.C;

public class PreviewWatchInfo {

	/**
	 * The same index is read from both arrays, so a watch index must be valid in each of them.
	 */
	static String[] watchNameList = C.watchNameList;
	static String[] watchImageNameList = C.watchImageNameList;
	
	/**
	 * Created lazily by the first getInstance call, which starts it on watch index 0.
	 */
	static PreviewWatchInfo previewWatchInfo;
	
	String currentWatchName;
	String currentWatchImageName;
	String[] currentStrapImageList;
	int currentWatchIndex;
	int currentStrapIndex;
	
	private PreviewWatchInfo() {
		this(0);
	}
	
	private PreviewWatchInfo(int watchIndex) {
		setCurrentWatchIndex(watchIndex);
	}
	
	public static PreviewWatchInfo getInstance() {
		if(previewWatchInfo == null) {
			previewWatchInfo = new PreviewWatchInfo();
		}
		return previewWatchInfo;
	}
	
	/**
	 * An index outside either array throws ArrayIndexOutOfBoundsException. A name the strap lookup
	 * does not match gives a null strap list. The strap index is reset because the new list can be
	 * shorter than the previous one.
	 */
	public void setCurrentWatchIndex(int watchIndex) {
		currentWatchIndex = watchIndex;
		currentWatchName = watchNameList[currentWatchIndex];
		currentWatchImageName = watchImageNameList[currentWatchIndex];
		currentStrapImageList = getWatchStrapImageList(currentWatchName);
		currentStrapIndex = 0;
	}
	
	public String getCurrentWatchName() {
		return currentWatchName;
	}
	
	public String getCurrentWatchImageName() {
		return currentWatchImageName;
	}
	
	public String getCurrentStrapImageName() {
		return currentStrapImageList[currentStrapIndex];
	}
	
	public int getCurrentWatchStrapCount() {
		return currentStrapImageList.length;
	}
	
	public void setPrevStrap() {
		// Adding the length before the modulo keeps the result non-negative. With 3 straps at
		// index 0: (0-1+3)%3 = 2, the last strap, where a plain (0-1)%3 would give -1.
		currentStrapIndex = (currentStrapIndex-1+currentStrapImageList.length) % currentStrapImageList.length;
	}
	
	public void setNextStrap() {
		// Wraps to the first strap: with 3 straps, index 2 becomes (2+1)%3 = 0.
		currentStrapIndex = (currentStrapIndex+1) % currentStrapImageList.length;
	}
	
	public int getCurrentWatchScreenWidth() {
		return getWatchScreenWidth(currentWatchName);
	}
	
	/**
	 * Exact, case-sensitive match on the whole name. Any other name reaches default and returns
	 * null. A null name throws NullPointerException from the String switch.
	 */
	public static String[] getWatchStrapImageList(String watchName) {
		String[] retList = null;
		
		switch (watchName) {
		case "Galaxy Watch Active 2 44mm Silver":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_44MM_SILVER;
			break;
		case "Galaxy Watch Active 2 44mm Gold":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_44MM_GOLD;
			break;
		case "Galaxy Watch Active 2 44mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_44MM_BLACK;
			break;
		case "Galaxy Watch Active 2 40mm Cloud Silver":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER;
			break;
		case "Galaxy Watch Active 2 40mm Silver":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_40MM_SILVER;
			break;
		case "Galaxy Watch Active 2 40mm Pink Gold":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD;
			break;
		case "Galaxy Watch Active 2 40mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE2_40MM_BLACK;
			break;
		case "Galaxy Watch Active 40mm Silver":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE_40MM_SILVER;
			break;
		case "Galaxy Watch Active 40mm Rosegold":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD;
			break;
		case "Galaxy Watch Active 40mm Green":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE_40MM_GREEN;
			break;
		case "Galaxy Watch Active 40mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_ACTIVE_40MM_BLACK;
			break;
		case "Galaxy Watch Rosegold 42mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_42MM_ROSEGOLD;
			break;
		case "Galaxy Watch 46mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_46MM;
			break;
		case "Galaxy Watch 42mm":
			retList = C.watchStrapImageNameArray.GALAXY_WATCH_42MM;
			break;
		case "Gear S3 Classic":
			retList = C.watchStrapImageNameArray.GEAR_S3_CLASSIC;
			break;
		case "Gear S3 Frontier":
			retList = C.watchStrapImageNameArray.GEAR_S3_FRONTIER;
			break;
		case "Gear Sport Blue":
			retList = C.watchStrapImageNameArray.GEAR_SPORT_BLUE;
			break;
		case "Gear Sport Black":
			retList = C.watchStrapImageNameArray.GEAR_SPORT_BLACK;
			break;
		default:
			break;
		}
		return retList;
	}
	
	/**
	 * Names can share a width; the first three cases all give 176. An unmatched name returns 0
	 * rather than null.
	 */
	public static int getWatchScreenWidth(String watchName) {
		int width = 0;
		
		switch (watchName) {
		case "Galaxy Watch Active 2 44mm Silver":
		case "Galaxy Watch Active 2 44mm Gold":
		case "Galaxy Watch Active 2 44mm":
			width = 176;
			break;
		case "Galaxy Watch Active 2 40mm Cloud Silver":
		case "Galaxy Watch Active 2 40mm Silver":
		case "Galaxy Watch Active 2 40mm Pink Gold":
		case "Galaxy Watch Active 2 40mm":
			width = 155;
			break;
		case "Galaxy Watch Active 40mm Silver":
		case "Galaxy Watch Active 40mm Rosegold":
		case "Galaxy Watch Active 40mm Green":
		case "Galaxy Watch Active 40mm":
			width = 150;
			break;
		case "Galaxy Watch Rosegold 42mm":
		case "Galaxy Watch 42mm":
			width = 160;
			break;
		case "Galaxy Watch 46mm":
		case "Gear S3 Classic":
		case "Gear S3 Frontier":
			width = 170;
			break;
		case "Gear Sport Blue":
		case "Gear Sport Black":
			width = 160;
			break;

		default:
			width = 0;
			break;
		}
		
		return width;
	}
	
}
