/*
 * Lists resource files, relative to the installed resource folder, that UpdaterThread deletes with
 * UpdaterUtil.deleteFiles before it copies that folder into the update's resource folder. Each
 * entry starts with a slash because it is appended to a folder path that has no trailing
 * separator.
 */
package com.samsung.gwd.updater;

public class ResourceList {
	/**
	 * Every entry is a PNG under the circle sub-folders of Index and Watch Hand. Adding a file
	 * here removes it from the installed copy before the resource copy runs.
	 */
	public final static String[] REMOVE = {
		"/Index/circle/ind_360_01.png",
		"/Index/circle/ind_360_02.png",
		"/Index/circle/ind_360_03.png",
		"/Index/circle/ind_360_04.png",
		"/Index/circle/ind_cir_01.png",
		"/Index/circle/ind_cir_02.png",
		"/Index/circle/ind_cir_03.png",
		"/Index/circle/ind_di_01.png",
		"/Index/circle/ind_ell_01.png",
		"/Index/circle/ind_etc_01.png",
		"/Index/circle/ind_etc_02.png",
		"/Index/circle/ind_line_01.png",
		"/Index/circle/ind_line_02.png",
		"/Index/circle/ind_line_03.png",
		"/Index/circle/ind_rac_01.png",
		"/Index/circle/ind_squ_01.png",
		"/Index/circle/ind_squ_02.png",
		"/Index/circle/ind_squ_03.png",
		"/Index/circle/ind_tri_01.png",
		"/Index/circle/ind_tri_02.png",
		"/Watch Hand/circle/basic_clock_hands.png",
		"/Watch Hand/circle/basic_clock_hands_2.png",
		"/Watch Hand/circle/basic_clock_hands_2_shadow.png",
		"/Watch Hand/circle/basic_clock_hands_3.png",
		"/Watch Hand/circle/basic_clock_hands_3_shadow.png",
		"/Watch Hand/circle/basic_clock_hands_bar.png",
		"/Watch Hand/circle/basic_clock_hands_bar_2.png",
		"/Watch Hand/circle/basic_clock_hands_shadow.png",
		"/Watch Hand/circle/preset_01.png",
		"/Watch Hand/circle/preset_01_shadow.png",
		"/Watch Hand/circle/preset_02.png",
		"/Watch Hand/circle/preset_02_shadow.png",
		"/Watch Hand/circle/preset_2_01.png",
		"/Watch Hand/circle/preset_2_01_shadow.png",
		"/Watch Hand/circle/preset_2_02.png",
		"/Watch Hand/circle/preset_2_02_shadow.png",
		"/Watch Hand/circle/preset_2_03.png",
		"/Watch Hand/circle/preset_2_03_shadow.png",
		"/Watch Hand/circle/preset_03.png",
		"/Watch Hand/circle/preset_03_shadow.png",
		"/Watch Hand/circle/preset_3_01.png",
		"/Watch Hand/circle/preset_3_01_shadow.png",
		"/Watch Hand/circle/preset_3_02.png",
		"/Watch Hand/circle/preset_3_02_shadow.png",
		"/Watch Hand/circle/preset_3_03.png",
		"/Watch Hand/circle/preset_3_03_shadow.png"
	};
}
