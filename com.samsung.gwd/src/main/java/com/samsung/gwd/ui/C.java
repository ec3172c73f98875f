/*
 * Collects the fixed values the user interface draws on: shared cursors, popup shell style bits
 * and popup sizes, plus nested holder classes for layout dimensions, colors, fonts, text, watch
 * preview images, editor metrics and model attribute keys. All members are static, and each nested
 * class runs its initializers the first time it is used, so the color, font and text fields call
 * RM or PropertyManager at that moment and keep the result for as long as the class is loaded. The
 * watch tables build on each other: watchFolderName supplies folder names, watchImageName and
 * watchStrapImageNameArray build relative image paths from them, and watchNameList and
 * watchImageNameList pair display names with body images by index. Beyond constants,
 * getTitleBarHeight chooses a height by platform, and getFontByFixel searches font sizes for the
 * largest one whose measured text height fits a pixel limit.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * Holds only static members. Java initializes a nested class on its first use, not when C loads,
 * so touching C.dim never creates the colors in C.clr or reads the strings in C.str.
 */
public class C {
	/**
	 * A null device makes SWT use the current display. These cursors are created once, when C
	 * itself is initialized, and every caller shares the same objects, so no caller may dispose
	 * them without breaking every other widget that still uses them.
	 */
	public static final Cursor NORMAL_CURSOR = new Cursor(null, SWT.CURSOR_ARROW);
	public static final Cursor WAIT_CURSOR = new Cursor(null, SWT.CURSOR_WAIT);
	public static final Cursor LINK_CURSOR = new Cursor(null, SWT.CURSOR_HAND);

	/**
	 * Display names in a fixed order, 18 entries. Index i here and index i in watchImageNameList
	 * describe the same model, so a model must be added, removed or moved at the same position in
	 * both arrays. Otherwise a name would be shown next to another model's image.
	 */
	public static final String[] watchNameList =
		{
			watchName.GALAXY_WATCH_ACTIVE2_40MM_BLACK,
			watchName.GALAXY_WATCH_ACTIVE2_40MM_SILVER,
			watchName.GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER,
			watchName.GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD,
			watchName.GALAXY_WATCH_ACTIVE2_44MM_BLACK,
			watchName.GALAXY_WATCH_ACTIVE2_44MM_SILVER,
			watchName.GALAXY_WATCH_ACTIVE2_44MM_GOLD,
			watchName.GALAXY_WATCH_ACTIVE_40MM_BLACK,
			watchName.GALAXY_WATCH_ACTIVE_40MM_GREEN,
			watchName.GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD,
			watchName.GALAXY_WATCH_ACTIVE_40MM_SILVER,
			watchName.GALAXY_WATCH_42MM,
			watchName.GALAXY_WATCH_42MM_ROSEGOLD,
			watchName.GALAXY_WATCH_46MM,
			watchName.GEAR_SPORT_BLACK,
			watchName.GEAR_SPORT_BLUE,
			watchName.GEAR_S3_FRONTIER,
			watchName.GEAR_S3_CLASSIC
		};

	/**
	 * Body image paths, index-aligned with watchNameList. For example, entry 0 of each array is
	 * the ACTIVE2_40MM_BLACK constant of watchName and of watchImageName. Each path is relative
	 * and built in watchImageName from a watchFolderName folder.
	 */
	public static final String[] watchImageNameList =
		{
			watchImageName.GALAXY_WATCH_ACTIVE2_40MM_BLACK,
			watchImageName.GALAXY_WATCH_ACTIVE2_40MM_SILVER,
			watchImageName.GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER,
			watchImageName.GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD,
			watchImageName.GALAXY_WATCH_ACTIVE2_44MM_BLACK,
			watchImageName.GALAXY_WATCH_ACTIVE2_44MM_SILVER,
			watchImageName.GALAXY_WATCH_ACTIVE2_44MM_GOLD,
			watchImageName.GALAXY_WATCH_ACTIVE_40MM_BLACK,
			watchImageName.GALAXY_WATCH_ACTIVE_40MM_GREEN,
			watchImageName.GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD,
			watchImageName.GALAXY_WATCH_ACTIVE_40MM_SILVER,
			watchImageName.GALAXY_WATCH_42MM,
			watchImageName.GALAXY_WATCH_42MM_ROSEGOLD,
			watchImageName.GALAXY_WATCH_46MM,
			watchImageName.GEAR_SPORT_BLACK,
			watchImageName.GEAR_SPORT_BLUE,
			watchImageName.GEAR_S3_FRONTIER,
			watchImageName.GEAR_S3_CLASSIC
		};

	// Popup shell style bits differ on macOS
	public static final int POPUP_SHELL_TOP = (Application.OSX ? SWT.DIALOG_TRIM : SWT.TOOL) | SWT.APPLICATION_MODAL;
	/**
	 * Off macOS this is SWT.TOOL | SWT.TOOL = SWT.TOOL, so the extra bit changes the value only on
	 * macOS (SWT.DIALOG_TRIM | SWT.TOOL = 2148).
	 */
	public static final int POPUP_SHELL_BACKGROUND = (Application.OSX ? SWT.DIALOG_TRIM : SWT.TOOL) | SWT.TOOL;
	/**
	 * Pixel heights of the popup title bar and button bar. The button bar value, 40, matches the
	 * top margin, button height and bottom margin below: 11 + 20 + 9 = 40.
	 */
	public static final int POPUP_TITLE_BAR_HEIGHT = 30;
	public static final int POPUP_BUTTON_BAR_HEIGHT = 40;
	/**
	 * General popup buttons are 128 px wide. The certificate variant further down is 2 px wider at
	 * the same 20 px height.
	 */
	public static final int POPUP_BUTTON_WIDTH = 128;
	public static final int POPUP_BUTTON_HEIGHT = 20;
	public static final int POPUP_CERT_BUTTON_WIDTH = 130;
	public static final int POPUP_CERT_BUTTON_HEIGHT = 20;
	/**
	 * Together with POPUP_BUTTON_MARGIN_BOTTOM these put a 20 px button inside the 40 px button
	 * bar, 11 px from its top and 9 px from its bottom. Changing one of the three without the
	 * others makes the button overflow the bar or leave a gap.
	 */
	public static final int POPUP_BUTTON_MARGIN_TOP = 11;
	public static final int POPUP_BUTTON_MARGIN_BOTTOM = 9;
	/**
	 * Horizontal gap, in pixels, between neighbouring popup buttons.
	 */
	public static final int POPUP_BUTTON_SPACE = 10;

	/**
	 * Layout sizes in pixels. Several fields are defined from other fields, so changing the source
	 * value moves every value derived from it.
	 */
	public static final class dim {
		/**
		 * The window opens at 1280 x 1024 and may not shrink below 1140 x 800, the two MINIMUM
		 * values.
		 */
		public static final int INITIAL_WINDOW_WIDTH = 1280;
		public static final int INITIAL_WINDOW_HEIGHT = 1024;
		public static final int MINIMUM_WINDOW_WIDTH = 1140;
		public static final int MINIMUM_WINDOW_HEIGHT = 800;
		public static final int PART_HORIZONTAL_PADDING = 4;
		public static final int PART_VERTICAL_PADDING = 9;
		/**
		 * Private, so other code reads it only through getTitleBarHeight, which replaces it with 0
		 * on macOS.
		 */
		private static final int TITLEBAR_PART_HEIGHT = 30;
		public static final int TOOLBAR_PART_HEIGHT = 30;
		public static final int TOOLBAR_BUTTON_WIDTH = 22;
		public static final int TOOLBAR_BUTTON_HEIGHT = 22;
		public static final int EDITOR_PART_HEADER_HEIGHT = 30;
		public static final int EDITOR_PART_FOOTER_HEIGHT = 26;
		public static final int PALETTE_WIDTH = 87;
		public static final int PALETTE_ITEM_WIDTH = 79;
		public static final int PALETTE_ITEM_HEIGHT = 75;
		public static final int PALETTE_ICON_WIDTH = 36;
		public static final int PROPERTIES_PART_WIDTH = 250;
		public static final int PROPERTIES_HEADER_HEIGHT = 28;
		public static final int PROPERTIES_DEFAULT_MARGIN = 20;
		public static final int PROPERTIES_TEXT_HEIGHT = 19;
		public static final int PROPERTIES_LINE_HEIGHT = 25;
		public static final int PROPERTIES_BUTTON_HEIGHT = 21;
		public static final int PROPERTIES_SEPARATOR_HEIGHT = 1;
		public static final int RESOURCE_PART_WIDTH = 290;
		public static final int RESOURCE_VIEWER_HEIGHT = 240;
		public static final int RESOURCE_INFO_HEIGHT = 92;
		public static final int RESOURCE_FOOTER_HEIGHT = 26;
		/**
		 * Same value as PROPERTIES_HEADER_HEIGHT (28), so the two headers stay the same height.
		 */
		public static final int RESOURCE_EXPLORER_HEADER_HEIGHT = PROPERTIES_HEADER_HEIGHT;
		/**
		 * The name and type columns add up to the resource part width: 193 + 97 = 290, which
		 * equals RESOURCE_PART_WIDTH.
		 */
		public static final int RESOURCE_EXPLORER_COLUMN_NAME_WIDTH = 193;
		public static final int RESOURCE_EXPLORER_COLUMN_TYPE_WIDTH = 97;
		public static final int RESOURCE_LIST_ITEM_HEIGHT = 28;
		public static final int RESOURCE_LIST_ITEM_INDENT = 16;
		public static final int IMPORT_IMAGE_DIALOG_ITEM_INDENT = 20;
		public static final int CONDITION_TABS_HEIGHT = 27;
		public static final int CONDITION_HEADER_HEIGHT = 28;
		public static final int CONDITION_FOOTER_HEIGHT = 26;
		public static final int CONDITION_ARROW_WIDTH = 18;
		public static final int LAYER_PART_WIDTH = 281;
		public static final int LAYER_ITEM_HEIGHT = 28;
		/**
		 * The run part width is the preview plus the controller: 300 + 250 = 550 (RUN_PART_WIDTH),
		 * and at the maximum 400 + 250 = 650 (RUN_PART_WIDTH_MAX).
		 */
		public static final int RUN_PREVIEW_WIDTH = 300;
		public static final int RUN_PREVIEW_WIDTH_MAX = 400;
		public static final int RUN_CONTROLLER_WIDTH = 250;
		public static final int RUN_PART_WIDTH = 550;
		public static final int RUN_PART_WIDTH_MAX = 650;
		/**
		 * Reuses the 1 px properties separator height, so separators in both places match.
		 */
		public static final int RUN_CONTROLLER_SEPERATOR_HEIGHT = PROPERTIES_SEPARATOR_HEIGHT;
		public static final int RUN_CONTROLLER_HEIGHT = 60;
		/**
		 * The info area is 58 px in the normal state and 117 px in the ambient state.
		 */
		public static final int RUN_WINDOW_INFO_HEIGHT_NORMAL = 58;
		public static final int RUN_WINDOW_INFO_HEIGHT_AMBIENT = 117;
		public static final int RUN_PREVIEW_BUTTONS_HEIGHT = 58;
		public static final int RUN_PREVIEW_WATCH_AREA_HEIGHT = 452;
		public static final int RUN_PREVIEW_AOD_ANALYZE_HEIGHT = 55;
		public static final int RUN_PREVIEW_WATCH_INFO_HEIGHT = 75;
		public static final int RUN_PREVIEW_WATCH_INFO_WIDTH = 234;
		public static final int RUN_PREVIEW_HEIGHT = 663;

		/**
		 * Returns 0 when Application.OSX is true and 30 (TITLEBAR_PART_HEIGHT) otherwise. Layout
		 * code that must allow for a drawn title bar should call this rather than read a fixed
		 * height.
		 */
		public static int getTitleBarHeight() {
			return Application.OSX ? 0 : TITLEBAR_PART_HEIGHT;
		}

		public static final int COMMON_HEADER_HEIGHT = 30;
		public static final int SCALE2_HEIGHT = 19;
		public static final int SCALE2_INDICATOR_WIDTH = 20;
		public static final int SCALE2D_HEIGHT = 82;
		/**
		 * Defined from SCALE2D_HEIGHT, so the control is always square at 82 x 82 px.
		 */
		public static final int SCALE2D_WIDTH = SCALE2D_HEIGHT;
		public static final int SCALE2D_INDICATOR_WIDTH = 14;
		public static final int GYRO_CONTROLLER_HEIGHT = 104;

		// Preference Window
		public static final int PREFERENCE_WINDOW_WIDTH = 595;
		/**
		 * The preference window is 595 x 525 px, and its title bar and button bar use the same 30
		 * and 40 px heights as popups.
		 */
		public static final int PREFERENCE_WINDOW_HEIGHT = 525;
		public static final int PREFERENCE_TITLE_BAR_HEIGHT = 30;
		public static final int PREFERENCE_BUTTON_BAR_HEIGHT = 40;

		/**
		 * Left-hand area of the preference window, 149 px wide. Its buttons are 28 px tall, and
		 * the area starts 77 px from the top.
		 */
		public static final int PREFERENCE_ASSETS_AREA_WIDTH = 149;
		public static final int PREFERENCE_ASSETS_AREA_HEIGHT = 454;
		public static final int PREFERENCE_ASSETS_AREA_MARGIN_TOP = 77;
		public static final int PREFERENCE_ASSETS_AREA_BUTTON_HEIGHT = 28;

		/**
		 * Right-hand area of the preference window, 445 px wide. This is the same as
		 * PREFERENCE_PAGE_DIVIDER_WIDTH, so the divider spans the whole area.
		 */
		public static final int PREFERENCE_CONTEXT_AREA_WIDTH = 445;
		public static final int PREFERENCE_CONTEXT_AREA_HEIGHT = 454;
		public static final int PREFERENCE_CONTEXT_AREA_MARGIN_LEFT = 40;
		public static final int PREFERENCE_CONTEXT_AREA_CONTEXT_MARGIN_LEFT = 20;
		public static final int PREFERENCE_CONTEXT_AREA_APIS_MARGIN_LEFT = 13;
		public static final int PREFERENCE_CONTEXT_AREA_CONTEXT_MARGIN_TOP = 20;

		/**
		 * A 364 px wide, 1 px tall line placed under a title inside the context area.
		 */
		public static final int PREFERENCE_CONTEXT_AREA_TITLE_SEPARATOR_WIDTH = 364;
		public static final int PREFERENCE_CONTEXT_AREA_TITLE_SEPARATOR_HEIGHT = 1;

		public static final int PREFERENCE_PAGE_DIVIDER_WIDTH = 445;
		public static final int PREFERENCE_PAGE_DIVIDER_HEIGHT = 1;

		public static final int PREFERENCE_BUTTON_WIDTH = 120;
		public static final int PREFERENCE_BUTTON_HEIGHT = 20;

		// Script Window
		public static final int SCRIPT_WINDOW_WIDTH = 368;
		/**
		 * SCRIPT_WINDOW_WIDTH is 368. The editor width subtracts the horizontal margin on both
		 * sides: 368 - 2 x 14 = 340.
		 */
		public static final int SCRIPT_WINDOW_HEIGHT = 441;
		public static final int SCRIPT_WINDOW_EDITOR_MARGIN_H = 14;
		public static final int SCRIPT_WINDOW_EDITOR_MARGIN_V = 20;
		public static final int SCRIPT_WINDOW_EDITOR_WIDTH = SCRIPT_WINDOW_WIDTH - 2 * SCRIPT_WINDOW_EDITOR_MARGIN_H;
		public static final int SCRIPT_WINDOW_EDITOR_HEIGHT = 90;
		public static final int SCRIPT_WINDOW_SEARCH_EDIT_WIDTH = 153;
		public static final int SCRIPT_WINDOW_SEARCH_EDIT_HEIGHT = 20;
		/**
		 * Same derivation as the editor width (340 px), so the table and the editor line up. The
		 * three column widths below fill it exactly: 165 + 88 + 87 = 340.
		 */
		public static final int SCRIPT_WINDOW_TABLE_WIDTH = SCRIPT_WINDOW_WIDTH - 2 * SCRIPT_WINDOW_EDITOR_MARGIN_H;
		public static final int SCRIPT_WINDOW_TABLE_HEIGHT = 231;
		/**
		 * Table rows are 28 px tall, the same height as the resource list and layer items.
		 */
		public static final int SCRIPT_WINDOW_TABLE_ROW_HEIGHT = 28;
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_1_WIDTH = 165;
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_2_WIDTH = 88;
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_3_WIDTH = 87;

		/**
		 * The run window is as wide as the script window (368).
		 */
		public static final int RUN_WINDOW_WIDTH = 368;

		/**
		 * The run window is 839 px tall in the circle case and 889 px tall in the rectangle case.
		 */
		public static final int RUN_WINDOW_CIRCLE_HEIGHT = 839;
		public static final int RUN_WINDOW_RECTANGLE_HEIGHT = 889;

		/**
		 * A 10 px margin kept apart from the MARGIN_H (14) and MARGIN_V (20) values used for the
		 * editor width.
		 */
		public static final int SCRIPT_WINDOW_EDITOR_MARGIN = 10;
	}

	/**
	 * String identifiers for popups. Each value is the lower-case form of its constant name, and
	 * changing a value changes the key every user of the constant sees.
	 */
	public static final class PopupId {
		public static final String TEXT_PALETTE_USING_WEATHER = "text_palette_using_weather";	
		public static final String SCRIPT_WINDOW_USING_TAG_EXPR = "script_window_using_tag_expr";
		public static final String NOT_USING_ROTATION_PROPERTIES = "not_using_rotation_properties";
	}
	
	/**
	 * Colors built from RGB triples through RM.getColor when clr is first used. Some fields point
	 * at another field's object instead of calling RM again, so those pairs are always the same
	 * Color object.
	 */
	public static final class clr {
		public static final Color WHITE = RM.getColor(255, 255, 255);
		public static final Color BLACK = RM.getColor(0, 0, 0);

		public static final Color PART_HEADER_FG = RM.getColor(255, 255, 255);
		public static final Color COMMON_HEADER_BG = RM.getColor(94, 100, 102);

		public static final Color TITLE_BAR_BG = RM.getColor(68, 73, 75);

		public static final Color COMMON_PART_BG = RM.getColor(60, 65, 66);

		public static final Color EDITOR_PALLETE_BG = RM.getColor(67, 74, 76);

		/**
		 * The same object as EDITOR_PALLETE_BG, so the footer follows any change to the palette
		 * background.
		 */
		public static final Color COMMON_FOOTER_BG = EDITOR_PALLETE_BG;
		public static final Color CONDITION_PART_BG = RM.getColor(54, 55, 58);

		public static final Color COLOR_BACKGROUND = RM.getColor(48, 49, 52);

		/**
		 * The vertical and horizontal separators use the same RGB values (52, 53, 56). They are
		 * created by separate calls, so they can be retuned independently.
		 */
		public static final Color COLOR_VERTICAL_SEPARATOR = RM.getColor(52, 53, 56);
		public static final Color COLOR_HORIZONTAL_SEPARATOR = RM.getColor(52, 53, 56);

		public static final Color COLOR_OFF_FRAME = RM.getColor(68, 71, 74);

		public static final Color COLOR_ON_FRAME = RM.getColor(108, 109, 110);
		public static final Color COLOR_ON_FRAME_BOTTOM_BORDER = RM.getColor(52, 53, 56);
		public static final Color COLOR_ON_FRAME_TOP_BORDER = RM.getColor(123, 124, 125);
		public static final Color COLOR_ON_FRAME_SHADOW = RM.getColor(97, 98, 99);
		public static final Color COLOR_ON_FRAME_TIC = RM.getColor(97, 98, 99);

		public static final Color COLOR_INACTIVE_FRAME = RM.getColor(52, 53, 56);
		public static final Color COLOR_INACTIVE_FRAME_BORDER = RM.getColor(43, 44, 46);
		/**
		 * Uses the same RGB values (67, 74, 76) as EDITOR_PALLETE_BG, POPUP_DIALOG_AREA_BG and
		 * PREFEENCES_DIALOG_CONTEXT_AREA_BG, but through its own call. A change to one of these
		 * does not carry over to the others.
		 */
		public static final Color PROPERTIES_BODY_BG = RM.getColor(67, 74, 76);
		public static final Color SMART_COMPONENT_EDIT_MODE_MASK = RM.getColor(60, 65, 66);

		/**
		 * Menu colors come in three states: normal, focus and disabled. Each state has a color for
		 * the text and one for the accelerator, and the disabled text and accelerator share the
		 * RGB values 148, 150, 150.
		 */
		public static final Color MENU_BG = RM.getColor(193, 196, 196);
		public static final Color MENU_TEXT_NORMAL = RM.getColor(44, 46, 46);
		public static final Color MENU_TEXT_FOCUS = RM.getColor(255, 255, 255);
		public static final Color MENU_TEXT_DISABLED = RM.getColor(148, 150, 150);
		public static final Color MENU_ACC_NORMAL = RM.getColor(98, 100, 100);
		public static final Color MENU_ACC_FOCUS = RM.getColor(255, 255, 255);
		public static final Color MENU_ACC_DISABLED = RM.getColor(148, 150, 150);

		public static final Color CERTIFICATION_COMMON_BG = RM.getColor(240, 240, 240);

		/**
		 * Aliases WHITE, so popup titles and popup dialog text are the same object as the plain
		 * white color.
		 */
		public static final Color POPUP_TITLE_FG = WHITE;
		public static final Color POPUP_TITLE_BG_BG = RM.getColor(105, 113, 115);

		public static final Color POPUP_DIALOG_AREA_FG = WHITE;
		public static final Color POPUP_DIALOG_AREA_BG = RM.getColor(67, 74, 76);
		public static final Color POPUP_BUTTON_BAR_BG = RM.getColor(51, 53, 55);

		public static final Color POPUP_EDITOR_BG = RM.getColor(64, 64, 64);

		/**
		 * Certificate popups use a light gray scheme with dark text (53, 53, 53), unlike the dark
		 * scheme of the POPUP_ colors above.
		 */
		public static final Color POPUP_CERT_TITLE_BG = RM.getColor(130, 130, 130);
		public static final Color POPUP_CERT_DIALOG_AREA_FG = RM.getColor(53, 53, 53);
		public static final Color POPUP_CERT_DIALOG_AREA_BG = RM.getColor(230, 230, 230);
		public static final Color POPUP_CERT_BUTTON_BAR_BG = RM.getColor(214, 214, 214);

		/**
		 * Shared active and inactive accent colors: a blue (69, 160, 190) and a mid gray (128,
		 * 128, 128).
		 */
		public static final Color COMMON_ACTIVE = RM.getColor(69, 160, 190);
		public static final Color COMMON_DEACTIVE = RM.getColor(128, 128, 128);

		public static final Color PREFEENCES_DIALOG_ASSETS_AREA_BG = RM.getColor(60, 64, 67);
		public static final Color PREFEENCES_DIALOG_ASSETS_AREA_CLICKED_BG = RM.getColor(68, 176, 206);

		public static final Color PREFEENCES_DIALOG_CONTEXT_AREA_BG = RM.getColor(67, 74, 76);

		public static final Color PREFEENCES_TEXT_TITLE = RM.getColor(255, 255, 255);
		public static final Color PREFEENCES_TEXT_NORMAL = RM.getColor(255, 255, 255);
		public static final Color PREFEENCES_TEXT_NORMAL_SHADOW = RM.getColor(0, 0, 0);

		public static final Color PREFERENCES_DIVIDER_BG = RM.getColor(45, 46, 48);

		public static final Color PREFERENCES_CONTEXT_TITLE_DIVIDER_BG = RM.getColor(89, 96, 98);

		public static final Color PREFERENCES_INPUT_FIELD_BG = RM.getColor(45, 46, 48);
		public static final Color PREFERENCES_INPUT_FIELD_HINT_FG = RM.getColor(128, 128, 128);
		public static final Color PREFERENCES_LOCATION_FONT = RM.getColor(0, 150, 255);

		public static final Color SCRIPT_WINDOW_BG = RM.getColor(89, 96, 98);
		public static final Color SCRIPT_WINDOW_EDITOR_BG = RM.getColor(45, 46, 48);
		public static final Color SCRIPT_WINDOW_EDITOR_FG = RM.getColor(150, 255, 0);

		public static final Color SCRIPT_WINDOW_SEARCH_BG = RM.getColor(45, 46, 48);
		public static final Color SCRIPT_WINDOW_SEARCH_BG_ACTIVE = RM.getColor(255, 255, 255);
		public static final Color SCRIPT_WINDOW_SEARCH_FG_HINT = RM.getColor(135, 135, 135);
		public static final Color SCRIPT_WINDOW_SEARCH_FG_HOVER = RM.getColor(150, 150, 150);
		public static final Color SCRIPT_WINDOW_SEARCH_FG_ACTIVE = RM.getColor(0, 0, 0);

		public static final Color SCRIPT_WINDOW_TAG_TABLE_TITLE_BG = RM.getColor(50, 53, 56);
		public static final Color SCRIPT_WINDOW_TAG_TABLE_TITLE_FG = RM.getColor(240, 240, 240);
		public static final Color SCRIPT_WINDOW_TAG_TABLE_ITEM_BG = RM.getColor(56, 59, 62);
		public static final Color SCRIPT_WINDOW_TAG_TABLE_ITEM_FG = RM.getColor(157, 159, 160);
		/**
		 * A selected table row uses white text on a blue background, while other rows use gray
		 * text on a dark background.
		 */
		public static final Color SCRIPT_WINDOW_TAG_TABLE_ITEM_SELECT_BG = RM.getColor(38, 176, 207);
		public static final Color SCRIPT_WINDOW_TAG_TABLE_ITEM_SELECT_FG = RM.getColor(255, 255, 255);
	}

	/**
	 * Folder names for the watch images. Several entries share one folder: both 42MM entries use
	 * the same folder, and so do the two GEAR_SPORT entries. The ACTIVE_40MM entries of
	 * watchImageName and watchStrapImageNameArray use GALAXY_WATCH_40MM rather than a folder of
	 * their own.
	 */
	public static final class watchFolderName {
		public static final String GALAXY_WATCH_ACTIVE2_40MM = "galaxy_watch_active2_40";
		public static final String GALAXY_WATCH_ACTIVE2_44MM = "galaxy_watch_active2_44";
		public static final String GALAXY_WATCH_40MM = "galaxy_watch_40";
		public static final String GALAXY_WATCH_42MM = "galaxy_watch_42";
		public static final String GALAXY_WATCH_42MM_ROSEGOLD = "galaxy_watch_42";
		public static final String GALAXY_WATCH_46MM = "galaxy_watch_46";
		public static final String GEAR_SPORT_BLACK = "gear_sport";
		public static final String GEAR_SPORT_BLUE = "gear_sport";
		public static final String GEAR_S3_FRONTIER = "frontier";
		public static final String GEAR_S3_CLASSIC = "gear_s3_classic";
	}

	/**
	 * Strap image paths for each model, in the form folder/folder_strap_<color>.png. For a folder
	 * f with color black this gives "f/f_strap_black.png". In most arrays the first entry is the
	 * strap that matches the model's body color, and the others are the other straps from the same
	 * folder.
	 */
	public static final class watchStrapImageNameArray {
		public static final String[] GALAXY_WATCH_ACTIVE2_40MM_BLACK = { 
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_cloudsilver.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_pinkgold.png" };	

		/**
		 * Same paths in the same order as ACTIVE2_40MM_BLACK above.
		 */
		public static final String[] GALAXY_WATCH_ACTIVE2_40MM_SILVER = {
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_cloudsilver.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_pinkgold.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER = {
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_cloudsilver.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_pinkgold.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD = {
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_pinkgold.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_strap_cloudsilver.png" };		

		/**
		 * The 44 mm Active 2 models have two straps each, black and brown. The GOLD variant below
		 * lists brown first.
		 */
		public static final String[] GALAXY_WATCH_ACTIVE2_44MM_BLACK = { 
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_brown.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE2_44MM_SILVER = {
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_brown.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE2_44MM_GOLD = {
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_brown.png",
				watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_strap_black.png" };		

		public static final String[] GALAXY_WATCH_ACTIVE_40MM_BLACK = {
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_green.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_rosegold.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_silver.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE_40MM_GREEN = { 
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_green.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_rosegold.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_silver.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD = { 
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_rosegold.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_green.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_silver.png" };	

		public static final String[] GALAXY_WATCH_ACTIVE_40MM_SILVER = {
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_silver.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_black.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_green.png",
				watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_strap_rosegold.png" };	

		/**
		 * The two 42MM models share one folder and the same six strap files. ROSEGOLD puts
		 * pinkbeige and cosmopurple first.
		 */
		public static final String[] GALAXY_WATCH_42MM = {
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_onyxblack.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_teracottared.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_limeyellow.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_naturalbrown.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_pinkbeige.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_cosmopurple.png" };	

		public static final String[] GALAXY_WATCH_42MM_ROSEGOLD = { 
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_pinkbeige.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_cosmopurple.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_onyxblack.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_teracottared.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_limeyellow.png",
				watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_strap_naturalbrown.png" };	

		public static final String[] GALAXY_WATCH_46MM = {
				watchFolderName.GALAXY_WATCH_46MM + "/" + watchFolderName.GALAXY_WATCH_46MM + "_strap_onyxBlack.png",
				watchFolderName.GALAXY_WATCH_46MM + "/" + watchFolderName.GALAXY_WATCH_46MM + "_strap_basaltgrey.png",
				watchFolderName.GALAXY_WATCH_46MM + "/" + watchFolderName.GALAXY_WATCH_46MM + "_strap_deepoceanblue.png" };	

		/**
		 * Both GEAR_SPORT models share one folder and the same three straps. Each array starts
		 * with the strap matching its body color.
		 */
		public static final String[] GEAR_SPORT_BLACK = {
				watchFolderName.GEAR_SPORT_BLACK + "/" + watchFolderName.GEAR_SPORT_BLACK + "_strap_black.png",
				watchFolderName.GEAR_SPORT_BLACK + "/" + watchFolderName.GEAR_SPORT_BLACK + "_strap_blue.png",
				watchFolderName.GEAR_SPORT_BLACK + "/" + watchFolderName.GEAR_SPORT_BLACK + "_strap_red.png" };	

		public static final String[] GEAR_SPORT_BLUE = {
				watchFolderName.GEAR_SPORT_BLUE + "/" + watchFolderName.GEAR_SPORT_BLUE + "_strap_blue.png",
				watchFolderName.GEAR_SPORT_BLUE + "/" + watchFolderName.GEAR_SPORT_BLUE + "_strap_red.png",
				watchFolderName.GEAR_SPORT_BLUE + "/" + watchFolderName.GEAR_SPORT_BLUE + "_strap_black.png" };	

		public static final String[] GEAR_S3_FRONTIER = {
				watchFolderName.GEAR_S3_FRONTIER + "/" + watchFolderName.GEAR_S3_FRONTIER + "_strap_black.png",
				watchFolderName.GEAR_S3_FRONTIER + "/" + watchFolderName.GEAR_S3_FRONTIER + "_strap_blueblack.png",
				watchFolderName.GEAR_S3_FRONTIER + "/" + watchFolderName.GEAR_S3_FRONTIER + "_strap_khakigreen.png",
				watchFolderName.GEAR_S3_FRONTIER + "/" + watchFolderName.GEAR_S3_FRONTIER + "_strap_orangered.png" };	

		/**
		 * A single strap. A caller that cycles through straps always gets this one entry back.
		 */
		public static final String[] GEAR_S3_CLASSIC = {
				watchFolderName.GEAR_S3_CLASSIC + "/" + watchFolderName.GEAR_S3_CLASSIC + "_strap_black.png" };	


	}

	/**
	 * Body image paths. Models with several colors use folder/folder_<color>.png.
	 * GALAXY_WATCH_42MM, GALAXY_WATCH_46MM, GEAR_S3_FRONTIER and GEAR_S3_CLASSIC use
	 * folder/folder.png with no color suffix.
	 */
	public static final class watchImageName {
		public static final String GALAXY_WATCH_ACTIVE2_40MM_BLACK = watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_" + "black.png"; 
		public static final String GALAXY_WATCH_ACTIVE2_40MM_SILVER = watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_" + "silver.png"; 
		public static final String GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER = watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_" + "cloudsilver.png";
		public static final String GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD = watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_40MM + "_" + "pinkgold.png"; 
		public static final String GALAXY_WATCH_ACTIVE2_44MM_BLACK = watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_" + "black.png"; 
		public static final String GALAXY_WATCH_ACTIVE2_44MM_SILVER = watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_" + "silver.png"; 
		public static final String GALAXY_WATCH_ACTIVE2_44MM_GOLD = watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "/" + watchFolderName.GALAXY_WATCH_ACTIVE2_44MM + "_" + "gold.png"; 
		public static final String GALAXY_WATCH_ACTIVE_40MM_BLACK = watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_" + "black.png";
		public static final String GALAXY_WATCH_ACTIVE_40MM_GREEN = watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_" + "green.png";
		public static final String GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD = watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_" + "rosegold.png";
		public static final String GALAXY_WATCH_ACTIVE_40MM_SILVER = watchFolderName.GALAXY_WATCH_40MM + "/" + watchFolderName.GALAXY_WATCH_40MM + "_" + "silver.png";
		/**
		 * No color suffix, unlike GALAXY_WATCH_42MM_ROSEGOLD on the next line, which lives in the
		 * same folder under a _rosegold file name.
		 */
		public static final String GALAXY_WATCH_42MM = watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + ".png";
		public static final String GALAXY_WATCH_42MM_ROSEGOLD = watchFolderName.GALAXY_WATCH_42MM + "/" + watchFolderName.GALAXY_WATCH_42MM + "_" + "rosegold.png";
		public static final String GALAXY_WATCH_46MM = watchFolderName.GALAXY_WATCH_46MM + "/" + watchFolderName.GALAXY_WATCH_46MM + ".png";
		public static final String GEAR_SPORT_BLACK = watchFolderName.GEAR_SPORT_BLACK + "/" + watchFolderName.GEAR_SPORT_BLACK + "_" + "black.png";
		public static final String GEAR_SPORT_BLUE = watchFolderName.GEAR_SPORT_BLUE + "/" + watchFolderName.GEAR_SPORT_BLUE + "_" + "blue.png";
		public static final String GEAR_S3_FRONTIER = watchFolderName.GEAR_S3_FRONTIER + "/" + watchFolderName.GEAR_S3_FRONTIER + ".png";
		public static final String GEAR_S3_CLASSIC = watchFolderName.GEAR_S3_CLASSIC + "/" + watchFolderName.GEAR_S3_CLASSIC + ".png";
	}
	
	/**
	 * Display names shown to the user. Indexed through watchNameList, they must keep the same
	 * order as watchImageNameList.
	 */
	public static final class watchName {
		public static final String GALAXY_WATCH_ACTIVE2_40MM_BLACK = "Galaxy Watch Active 2 40mm";
		public static final String GALAXY_WATCH_ACTIVE2_40MM_SILVER = "Galaxy Watch Active 2 40mm Silver";
		public static final String GALAXY_WATCH_ACTIVE2_40MM_CLOUDSILVER = "Galaxy Watch Active 2 40mm Cloud Silver";
		public static final String GALAXY_WATCH_ACTIVE2_40MM_PINKGOLD = "Galaxy Watch Active 2 40mm Pink Gold";
		public static final String GALAXY_WATCH_ACTIVE2_44MM_BLACK = "Galaxy Watch Active 2 44mm";
		public static final String GALAXY_WATCH_ACTIVE2_44MM_SILVER = "Galaxy Watch Active 2 44mm Silver";
		public static final String GALAXY_WATCH_ACTIVE2_44MM_GOLD = "Galaxy Watch Active 2 44mm Gold";
		public static final String GALAXY_WATCH_ACTIVE_40MM_BLACK = "Galaxy Watch Active 40mm";
		public static final String GALAXY_WATCH_ACTIVE_40MM_GREEN = "Galaxy Watch Active 40mm Green";
		public static final String GALAXY_WATCH_ACTIVE_40MM_ROSEGOLD = "Galaxy Watch Active 40mm Rosegold";
		public static final String GALAXY_WATCH_ACTIVE_40MM_SILVER = "Galaxy Watch Active 40mm Silver";
		public static final String GALAXY_WATCH_42MM = "Galaxy Watch 42mm";
		public static final String GALAXY_WATCH_42MM_ROSEGOLD = "Galaxy Watch Rosegold 42mm";
		public static final String GALAXY_WATCH_46MM = "Galaxy Watch 46mm";
		public static final String GEAR_SPORT_BLACK = "Gear Sport Black";
		public static final String GEAR_SPORT_BLUE = "Gear Sport Blue";
		public static final String GEAR_S3_FRONTIER = "Gear S3 Frontier";
		public static final String GEAR_S3_CLASSIC = "Gear S3 Classic";
	}
	
	/**
	 * User-facing text. The values read from PropertyManager are resolved once, when str is first
	 * used, so a later change in the property source does not reach these fields. The literal
	 * values are fixed English.
	 */
	public static final class str {
		public static final String APPLICATION_TITLE = PropertyManager.getString("application_title");
		public static final String NOTICE = PropertyManager.getString("notice");
		public static final String WARNING = PropertyManager.getString("warning");

		public static final String COMPONENT_NAME_ALREADY_EXISTS_ERROR = "A component with that name already exists.";
	
		public static final String BUILD_DIALOG_UPLOAD_VERSION_WARNING = "When you upload this project to store, please enter higher number version than your previous version. Otherwise, your project may not be uploaded.";
		public static final String BUILD_DIALOG_PASSWORD_NOTICE = "For security reasons, GWD is asking you Author certificate password.";
		public static final String BUILD_DIALOG_SECURITY_LEVEL_NOTICE = "For security reasons, your watchface may not work on not-yet-upgraded Gear devices.";
		public static final String BUILD_DIALOG_LABEL_NOTICE = "Enter the label of your watchface. If you want to use locallized title for specific language, add a label with selecting local language.";

		/**
		 * Four compatibility messages come from property keys. COMPATIBILITY_TEXT3 alone passes
		 * two extra arguments, each the literal "%s".
		 */
		public static final String COMPATIBILITY_TEXT1 = PropertyManager.getString("compatibility_preload_warning_message");
		public static final String COMPATIBILITY_TEXT2 = PropertyManager.getString("compatibility_native_warning_message");
		public static final String COMPATIBILITY_TEXT3 = PropertyManager.getString("compatibility_device_version_warning_message", "%s", "%s");
		public static final String COMPATIBILITY_TEXT4 = PropertyManager.getString("compatibility_devcie_warning_message");

		/**
		 * Digit, punctuation, AM/PM and day and month strings are literals, not property lookups,
		 * so they stay the same whatever the property source holds.
		 */
		public static final String ZERO = "0";
		public static final String ONE = "1";
		public static final String TWO = "2";
		public static final String THREE = "3";
		public static final String FOUR = "4";
		public static final String FIVE = "5";
		public static final String SIX = "6";
		public static final String SEVEN = "7";
		public static final String EIGHT = "8";
		public static final String NINE = "9";
		
		public static final String COLON = ":";
		public static final String DOT = ".";
		public static final String COMMA = ",";
		public static final String SLASH = "/";
		public static final String HYPHEN = "-";
		public static final String PLUS = "+";
		
		public static final String APOSTROPHE = "'";
		public static final String QUOTATION = "\"";
		
		public static final String AM = "AM";
		public static final String PM = "PM";

		public static final String MON = "Mon"; 
		public static final String TUE = "Tue";
		public static final String WED = "Wed";
		public static final String THU = "Thu";
		public static final String FRI = "Fri";
		public static final String SAT = "Sat";
		public static final String SUN = "Sun";
		public static final String JAN = "Jan";
		public static final String FEB = "Feb";
		public static final String MAR = "Mar";
		public static final String APR = "Apr";
		public static final String MAY = "May";
		public static final String JUN = "Jun";
		public static final String JUL = "Jul";
		public static final String AUG = "Aug";
		public static final String SEP = "Sep";
		public static final String OCT = "Oct";
		public static final String NOV = "Nov";
		public static final String DEC = "Dec";

		public static final String TAG_DATA = "Data";
		public static final String TAG_TAG_ID = "Tag ID";
		public static final String TAG_RANGE = "Range";
		
		/**
		 * Localized dialog button labels, looked up once by key when str is first used.
		 */
		public static final String OK = PropertyManager.getString("ok");
		public static final String YES = PropertyManager.getString("yes");
		public static final String NO = PropertyManager.getString("no");
		public static final String CANCEL = PropertyManager.getString("cancel");
		public static final String LATER = PropertyManager.getString("later");
		public static final String CONTINUE = PropertyManager.getString("continue");
		public static final String GENERATE = PropertyManager.getString("generate");

		/**
		 * Built by concatenating literals rather than read from PropertyManager, so unlike
		 * COMPATIBILITY_TEXT1 to TEXT4 it cannot be changed through the property source.
		 */
		public static final String COMPATIBILITY_TEXT5 = "This feature cannot be used with below features and Tag\r"
				+ "expression is not available.\r\n\r\n"
				+ "- Steps %\r\n"
				+ "- Step counts\r\n"
				+ "- Speed\r\n"
				+ "- Burned calorie\r\n"
				+ "- Moved distance\r\n"
				+ "- Steps goal\r\n"
				+ "- Heart rate\r\n"
				+ "- Water Intake\r\n"
				+ "- Caffeine Intake\r\n"
				+ "- Floor\r\n"
				+ "- IAP\r\n"
				+ "\r\nTo use this feature and Tag expression, disable above features\r"
				+ "or remove objects which have used above features.\r\n\r\n"
				+ "This feature is only available for below devices.\r\n\r\nSupporting devices\r\n"
				+ "- Gear S\r\n"
				+ "- Gear S2\r\n"
				+ "- Gear S3\r\n"
				+ "- Gear Sport\r\n"
				+ "- Galaxy Watch";
	}

	/**
	 * Fonts and font names. The DEFAULT_ fonts come from RM.getDefaultFont with a point size and
	 * an SWT style, and are created when font is first used.
	 */
	public static final class font {
		/**
		 * Face name used by getFontByFixel to build every candidate font.
		 */
		public static final String DEFAULT_FONT_NAME = "Calibri Light";
		public static final String DEFAULT_FONT_NAME2 = "Calibri";
		public static final Font DEFAULT_9_REGULAR = RM.getDefaultFont(9, SWT.NORMAL);
		public static final Font DEFAULT_10_REGULAR = RM.getDefaultFont(10, SWT.NORMAL);
		public static final Font DEFAULT_10_BOLD = RM.getDefaultFont(10, SWT.BOLD);
		public static final Font DEFAULT_11_REGULAR = RM.getDefaultFont(11, SWT.NORMAL);
		public static final Font DEFAULT_11_BOLD = RM.getDefaultFont(11, SWT.BOLD);
		public static final Font DEFAULT_12_REGULAR = RM.getDefaultFont(12, SWT.NORMAL);
		public static final Font DEFAULT_12_BOLD = RM.getDefaultFont(12, SWT.BOLD);
		public static final Font DEFAULT_12_ITALIC = RM.getDefaultFont(12, SWT.ITALIC);
		public static final Font DEFAULT_13_REGULAR = RM.getDefaultFont(13, SWT.NORMAL);
		public static final Font DEFAULT_13_BOLD = RM.getDefaultFont(13, SWT.BOLD);
		public static final Font DEFAULT_14_REGULAR = RM.getDefaultFont(14, SWT.NORMAL);
		public static final Font DEFAULT_16_REGULAR = RM.getDefaultFont(16, SWT.NORMAL);
		public static final Font DEFAULT_18_REGULAR = RM.getDefaultFont(18, SWT.NORMAL);
		public static final Font DEFAULT_20_REGULAR = RM.getDefaultFont(20, SWT.NORMAL);

		/**
		 * Finds the largest DEFAULT_FONT_NAME font, starting at size 8, whose rendered text height
		 * is at most pixel. For example, if sizes 8, 9, 10 and 11 measure 11, 12, 14 and 15 px and
		 * pixel is 14, size 11 breaks the loop and size 10 is returned. If size 8 already measures
		 * taller than pixel, the size 8 font set up before the loop is returned. The search ends
		 * only when a measured height exceeds pixel.
		 */
		public static Font getFontByFixel(int pixel, int style) {
			// Fallback result: a size 8 font in the requested style, returned when no size fits.
			Font ret = RM.getFont(DEFAULT_FONT_NAME, 8, style);

			// A GC on the application display is needed to measure how tall text renders in each
			// candidate font.
			GC gc = new GC(Application.getDisplay());
			// Starts at the same size as the fallback. The post-increment below means the first
			// candidate tried is size 8, then 9, and so on.
			int size = 8;

			// With height starting at 0, a negative pixel skips the loop entirely and the fallback
			// is returned. For pixel of 0 or more, the loop leaves only through the break.
			for (int height = 0; height <= pixel;) {

				// Candidate fonts are made in the requested style, so it is measured and returned
				// as asked.
				Font font = RM.getFont(DEFAULT_FONT_NAME, size++, style);
				gc.setFont(font);
				// The y of the extent is the rendered height of a line of text in the current
				// font, which the search compares against pixel.
				height = gc.stringExtent("dummy").y;

				// Stops at the first size that is too tall, so ret keeps the last size that
				// fitted.
				if (height > pixel) break;
				ret = font;
			}
			// Frees the GC's native resources. Only the GC is disposed here; the fonts obtained
			// from RM are returned or left alone.
			gc.dispose();

			return ret;
		}

		/**
		 * Same search with SWT.NONE as the style, which has the same value (0) as SWT.NORMAL,
		 * giving a regular weight.
		 */
		public static Font getFontByFixel(int pixel) {
			return getFontByFixel(pixel, SWT.NONE);
		}
	}
	
	/**
	 * Editor canvas metrics in pixels. RULER_SPACING is defined as GRID_SPACING, so changing the
	 * grid spacing changes the ruler spacing with it.
	 */
	public static final class editor {
		public static final int GRID_SPACING = 5;
		public static final int RULER_SPACING = GRID_SPACING;
		public static final int RULER_WIDTH = 15;
		/**
		 * Resize and rotate handles share a size of 7 px, and the rotate handle is drawn 20 px
		 * long.
		 */
		public static final int RESIZE_HANDLE_SIZE = 7;
		public static final int ROTATE_HANDLE_LENGTH = 20;
		public static final int ROTATE_HANDLE_SIZE = 7;
	}
	
	public static final class Url {
		public static final String URL_DEVELOPER_SITE = "http://developer.example/gear/design/home-structure/watch-face";
	}
	
	/**
	 * Attribute names, default values and limits for component properties and their effects, all
	 * plain strings except the numeric limits.
	 */
	public static final class property {
		public static final String COLOR = "color";
		public static final String ROTATION = "rotation";
		public static final String OPACITY = "opacity";
		public static final String SLIDE = "slide";

		/**
		 * A script tag written with these is its name between "[" and "]".
		 */
		public static final String SCRIPT_TAG_PREFIX = "[";
		public static final String SCRIPT_TAG_POSTFIX = "]";

		/**
		 * EXPR_TAG_PREFIX joined to ATTRIBUTE_X or ATTRIBUTE_Y gives exactly ATTRIBUTE_EXPR_X
		 * ("expr_x") and ATTRIBUTE_EXPR_Y ("expr_y").
		 */
		public static final String EXPR_TAG_PREFIX = "expr_";
		public static final String CUSTOM_SOURCE_NAME_PREFIX = "custom.TagExpr";

		public static final String ATTRIBUTE_X = "x";
		public static final String ATTRIBUTE_Y = "y";
		public static final String ATTRIBUTE_EXPR_X = "expr_x";
		public static final String ATTRIBUTE_EXPR_Y = "expr_y";
		public static final String ATTRIBUTE_WIDTH = "width";
		public static final String ATTRIBUTE_HEIGHT = "height";

		public static final String ATTRIBUTE_SOURCE = "source";
		public static final String ATTRIBUTE_SOURCE_X = "source_x";
		public static final String ATTRIBUTE_SOURCE_Y = "source_y";

		public static final String ATTRIBUTE_CUSTOM_SOURCES = "custom-sources";
		public static final String ATTRIBUTE_CUSTOM_SOURCE = "custom-source";

		public static final String ATTRIBUTE_EXPR = "expr";

		public static final String ATTRIBUTE_CENTER_X = "center_x";
		public static final String ATTRIBUTE_CENTER_Y = "center_y";

		public static final String ATTRIBUTE_ANIMATION = "animation";
		public static final String ATTRIBUTE_DURATION = "duration";

		public static final String ATTRIBUTE_CUSTOM_SOURCE_NAME = "name";
		public static final String ATTRIBUTE_CUSTOM_SOURCE_TYPE = "type";
		
		// Rotation effect
		public static final String ATTRIBUTE_ROTATION_ANGLE = "angle";
		/**
		 * The rotation start and end values use the same strings, "start_value" and "end_value",
		 * as the opacity ones further down. The key alone therefore does not tell which effect a
		 * value belongs to.
		 */
		public static final String ATTRIBUTE_ROTATION_START_ANGLE = "start_angle";
		public static final String ATTRIBUTE_ROTATION_END_ANGLE = "end_angle";
		public static final String ATTRIBUTE_ROTATION_START_VALUE = "start_value";
		public static final String ATTRIBUTE_ROTATION_END_VALUE = "end_value";
		/**
		 * Default angle range written as text, from -360 to 360 degrees.
		 */
		public static final String ATTRIBUTE_ROTATION_START_ANGLE_VALUE = "-360";
		public static final String ATTRIBUTE_ROTATION_END_ANGLE_VALUE = "360";
		public static final String ATTRIBUTE_ROTATION_ANIMATION = "rotation_animation";
		public static final String ATTRIBUTE_ROTATION_DURATION = "rotation_duration";

		// Color effect
		public static final String ATTRIBUTE_COLOR_RED = "r";
		/**
		 * Single-letter keys for the four color channels: r, g, b and a.
		 */
		public static final String ATTRIBUTE_COLOR_GREEN = "g";
		public static final String ATTRIBUTE_COLOR_BLUE = "b";
		public static final String ATTRIBUTE_COLOR_ALPHA = "a";
		
		// Opacity effect
		public static final String ATTRIBUTE_OPACITY_START_OPACITY = "start_opacity";
		public static final String ATTRIBUTE_OPACITY_END_OPACITY = "end_opacity";
		public static final String ATTRIBUTE_OPACITY_START_VALUE = "start_value";
		public static final String ATTRIBUTE_OPACITY_END_VALUE = "end_value";
		/**
		 * The opacity defaults run from "0" to "255", and 255 is also ATTRIBUTE_OPACITY_MAX_VALUE.
		 */
		public static final String ATTRIBUTE_OPACITY_START_OPACITY_VALUE = "0";
		public static final String ATTRIBUTE_OPACITY_END_OPACITY_VALUE = "255";
		public static final int ATTRIBUTE_OPACITY_MAX_VALUE = 255;
		/**
		 * Equals 255 / 100, so multiplying a 0 to 100 value by it gives the 0 to 255 range: 50 x
		 * 2.55 = 127.5. The value is a boxed Double, not a primitive.
		 */
		public static final Double ATTRIBUTE_OPACITY_COEFFICIENT_VALUE = 2.55;
		public static final String ATTRIBUTE_OPACITY_ANIMATION = "opacity_animation";
		public static final String ATTRIBUTE_OPACITY_DURATION = "opacity_duration";

		// Slide effect
		public static final String ATTRIBUTE_SLIDE_START_REL_X = "start_rel_x";
		public static final String ATTRIBUTE_SLIDE_END_REL_X = "end_rel_x";
		public static final String ATTRIBUTE_SLIDE_START_REL_Y = "start_rel_y";
		public static final String ATTRIBUTE_SLIDE_END_REL_Y = "end_rel_y";
		public static final String ATTRIBUTE_SLIDE_START_VALUE_X = "start_value_x";
		public static final String ATTRIBUTE_SLIDE_END_VALUE_X = "end_value_x";
		public static final String ATTRIBUTE_SLIDE_START_VALUE_Y = "start_value_y";
		public static final String ATTRIBUTE_SLIDE_END_VALUE_Y = "end_value_y";
		public static final String ATTRIBUTE_SLIDE_ANIMATION = "slide_animation";
		public static final String ATTRIBUTE_SLIDE_DURATION = "slide_duration";

		/**
		 * Gyro fields are bounded to -9999 through 9999, four digits either side of zero.
		 */
		public static final int GYRO_FIELD_MAX_VALUE = 9999;
		public static final int GYRO_FIELD_MIN_VALUE = -9999;
	}
}
