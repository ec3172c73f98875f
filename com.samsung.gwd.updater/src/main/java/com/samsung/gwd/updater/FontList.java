/*
 * Lists font file names that UpdaterThread passes to UpdaterUtil.dirCopy when it copies the
 * installed font folder into the update's font folder.
 */
package com.samsung.gwd.updater;

public class FontList {
	public final static String[] REMOVE = {
		"Gear Applemint.ttf",
		"Gear BreezeSans-Light.ttf",
		"Gear Chococooky.ttf",
		"Gear Cooljazz.ttf",
		"Gear Rosemary.ttf",
		"Gear SamsungOneNum-L.ttf",
		"Gear SamsungSansNum-3Lv.ttf",
		"Gear SamsungSansNum-3T.ttf",
		"Gear SamsungSansNum-4L.ttf",
		"Gear SNum-3L.ttf",
		"Gear SNum-3R.ttf",
		"Gear SNum-3T.ttf",
		"Gear Tinkerbell.ttf"
	};
}
