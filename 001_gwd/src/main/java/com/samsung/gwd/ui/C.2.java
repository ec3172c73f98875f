package com.samsung.gwd.ui;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Shared UI constants: cursors, colors, sizes, strings, fonts, editor metrics and property
 * attribute names. Most values are built once, when their nested class is first loaded.
 */
public class C {

	/**
	 * A null device makes SWT use the current display, so this class has to be first loaded on the
	 * UI thread after the display exists.
	 */
	public static final Cursor NORMAL_CURSOR = new Cursor(null, SWT.CURSOR_ARROW);

	public static final Cursor WAIT_CURSOR = new Cursor(null, SWT.CURSOR_WAIT);

	public static final Cursor LINK_CURSOR = new Cursor(null, SWT.CURSOR_HAND);

	public static final class clr {
		public static final Color WHITE = RM.getColor(255, 255, 255);
		public static final Color BLACK = RM.getColor(0, 0, 0);

		public static final Color PART_HEADER_FG = RM.getColor(255, 255, 255);
		public static final Color COMMON_HEADER_BG = RM.getColor(94, 100, 102);
		public static final Color TITLE_BAR_BG = RM.getColor(68, 73, 75);

		public static final Color COMMON_PART_BG = RM.getColor(60, 65, 66);

		public static final Color EDITOR_PALLETE_BG = RM.getColor(68, 75, 77);

		/**
		 * This is the same Color object as EDITOR_PALLETE_BG, so changing the palette color also
		 * changes the footer.
		 */
		public static final Color COMMON_FOOTER_BG = clr.EDITOR_PALLETE_BG;

		/**
		 * Same RGB as POPUP_DIALOG_AREA_BG and PREFEENCES_DIALOG_CONTEXT_AREA_BG, but each is a
		 * separate getColor call, so they can be changed independently.
		 */
		public static final Color PROPERTIES_BODY_BG = RM.getColor(67, 74, 76);

		/**
		 * Matches COMMON_PART_BG by value only, not by reference.
		 */
		public static final Color SMART_COMPONENT_EDIT_MODE_MASK = RM.getColor(60, 65, 66);

		public static final Color MENU_BG = RM.getColor(193, 196, 196);
		public static final Color MENU_TEXT_NORMAL = RM.getColor(44, 46, 46);
		public static final Color MENU_TEXT_FOCUS = RM.getColor(255, 255, 255);
		public static final Color MENU_TEXT_DISABLED = RM.getColor(148, 150, 150);
		public static final Color MENU_ACC_NORMAL = RM.getColor(98, 100, 100);
		public static final Color MENU_ACC_FOCUS = RM.getColor(255, 255, 255);
		public static final Color MENU_ACC_DISABLED = RM.getColor(148, 150, 150);

		public static final Color CERTIFICATION_COMMON_BG = RM.getColor(240, 240, 240);

		public static final Color POPUP_TITLE_BG_BG = RM.getColor(105, 113, 115);
		public static final Color POPUP_DIALOG_AREA_BG = RM.getColor(67, 74, 76);
		public static final Color POPUP_BUTTON_BAR_BG = RM.getColor(51, 53, 55);
		public static final Color POPUP_EDITOR_BG = RM.getColor(64, 64, 64);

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
	}

	public static final class dim {
		public static final int INITIAL_WINDOW_WIDTH = 1280;
		public static final int INITIAL_WINDOW_HEIGHT = 1024;
		public static final int MINIMUM_WINDOW_WIDTH = 1140;
		public static final int MINIMUM_WINDOW_HEIGHT = 800;

		public static final int PART_HORIZONTAL_PADDING = 4;
		public static final int PART_VERTICAL_PADDING = 9;

		/**
		 * Private so callers go through getTitleBarHeight, which accounts for the platform.
		 */
		private static final int TITLEBAR_PART_HEIGHT = 30;
		public static final int TOOLBAR_PART_HEIGHT = 30;
		public static final int TOOLBAR_BUTTON_WIDTH = 22;
		public static final int TOOLBAR_BUTTON_HEIGHT = 22;

		public static final int EDITOR_PART_HEADER_HEIGHT = 30;
		public static final int EDITOR_PART_FOOTER_HEIGHT = 26;

		/**
		 * A 100 px item inside the 120 px palette leaves 10 px on each side.
		 */
		public static final int PALETTE_WIDTH = 120;
		public static final int PALETTE_ITEM_WIDTH = 100;
		public static final int PALETTE_ITEM_HEIGHT = 82;

		public static final int PROPERTIES_PART_WIDTH = 290;

		public static final int RESOURCE_PART_WIDTH = 290;
		public static final int RESOURCE_VIEWER_HEIGHT = 240;
		public static final int RESOURCE_INFO_HEIGHT = 92;
		public static final int RESOURCE_FOOTER_HEIGHT = 26;
		public static final int RESOURCE_EXPLORER_HEADER_HEIGHT = 28;
		/**
		 * The two columns together are 193 + 97 = 290, which is RESOURCE_PART_WIDTH.
		 */
		public static final int RESOURCE_EXPLORER_COLUMN_NAME_WIDTH = 193;
		public static final int RESOURCE_EXPLORER_COLUMN_TYPE_WIDTH = 97;
		public static final int RESOURCE_LIST_ITEM_HEIGHT = 28;
		public static final int RESOURCE_LIST_ITEM_INDENT = 16;
		public static final int IMPORT_IMAGE_DIALOG_ITEM_INDENT = 20;

		public static final int CONDITION_TABS_HEIGHT = 27;
		public static final int CONDITION_HEADER_HEIGHT = 28;
		public static final int CONDITION_FOOTER_HEIGHT = 26;

		public static final int LAYER_PART_WIDTH = 281;
		public static final int LAYER_ITEM_HEIGHT = 28;

		public static final int RUN_WINDOW_WIDTH = 368;

		public static final int RUN_WINDOW_CIRCLE_HEIGHT = 839;
		public static final int RUN_WINDOW_RECTANGLE_HEIGHT = 889;
		public static final int RUN_WINDOW_INFO_HEIGHT_NORMAL = 58;
		public static final int RUN_WINDOW_INFO_HEIGHT_AMBIENT = 98;

		public static final int COMMON_HEADER_HEIGHT = 30;

		/**
		 * Returns 0 on OSX and 30 everywhere else, so layouts that subtract it work on both.
		 */
		public static int getTitleBarHeight() {
			return (Application.OSX == true) ? 0 : TITLEBAR_PART_HEIGHT;
		}

		public static final int SCALE2_HEIGHT = 19;
		public static final int SCALE2_INDICATOR_WIDTH = 20;

		/**
		 * The areas below fill this window. Width: 149 + 445 = 594 of 595. Height: 30 + 454 + 40 =
		 * 524 of 525.
		 */
		public static final int PREFERENCE_WINDOW_WIDTH = 595;
		public static final int PREFERENCE_WINDOW_HEIGHT = 525;

		public static final int PREFERENCE_TITLE_BAR_HEIGHT = 30;
		public static final int PREFERENCE_BUTTON_BAR_HEIGHT = 40;

		public static final int PREFERENCE_ASSETS_AREA_WIDTH = 149;
		public static final int PREFERENCE_ASSETS_AREA_HEIGHT = 454;
		public static final int PREFERENCE_ASSETS_AREA_MARGIN_TOP = 77;
		public static final int PREFERENCE_ASSETS_AREA_BUTTON_HEIGHT = 28;

		public static final int PREFERENCE_CONTEXT_AREA_WIDTH = 445;
		public static final int PREFERENCE_CONTEXT_AREA_HEIGHT = 454;
		public static final int PREFERENCE_CONTEXT_AREA_MARGIN_LEFT = 40;
		public static final int PREFERENCE_CONTEXT_AREA_CONTEXT_MARGIN_LEFT = 20;
		public static final int PREFERENCE_CONTEXT_AREA_APIS_MARGIN_LEFT = 13;
		public static final int PREFERENCE_CONTEXT_AREA_CONTEXT_MARGIN_TOP = 20;

		public static final int PREFERENCE_CONTEXT_AREA_TITLE_SEPARATOR_WIDTH = 364;
		public static final int PREFERENCE_CONTEXT_AREA_TITLE_SEPARATOR_HEIGHT = 1;

		/**
		 * Equal to PREFERENCE_CONTEXT_AREA_WIDTH, so the divider spans the whole context area.
		 */
		public static final int PREFERENCE_PAGE_DIVIDER_WIDTH = 445;
		public static final int PREFERENCE_PAGE_DIVIDER_HEIGHT = 1;

		public static final int PREFERENCE_BUTTON_WIDTH = 120;
		public static final int PREFERENCE_BUTTON_HEIGHT = 20;
		
		public static final int SCRIPT_WINDOW_WIDTH = 340;
		public static final int SCRIPT_WINDOW_HEIGHT = 750;
		public static final int SCRIPT_WINDOW_EDITOR_MARGIN = 10;
		/**
		 * The window is 340 wide and SCRIPT_WINDOW_EDITOR_MARGIN is 10 on each side, which leaves
		 * 320.
		 */
		public static final int SCRIPT_WINDOW_EDITOR_WIDTH = 320;
		public static final int SCRIPT_WINDOW_EDITOR_HEIGHT = 120;
		
		public static final int SCRIPT_WINDOW_SEARCH_EDIT_WIDTH = 150;
		public static final int SCRIPT_WINDOW_SEARCH_EDIT_HEIGHT = 21;
		
		public static final int SCRIPT_WINDOW_TABLE_WIDTH = 320;
		public static final int SCRIPT_WINDOW_TABLE_HEIGHT = 120;
		
		/**
		 * The three columns add up to 170 + 55 + 75 = 300 of the 320 px table width.
		 */
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_1_WIDTH = 170;
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_2_WIDTH = 55;
		public static final int SCRIPT_WINDOW_TABLE_COLUMN_3_WIDTH = 75;
	}

	public static final class str {
		/**
		 * Read from PropertyManager when str is first loaded. Later changes to the property are
		 * not picked up.
		 */
		public static final String APPLICATION_TITLE = PropertyManager.getString("application_title");

		public static final String COMPONENT_NAME_ALREADY_EXISTS_ERROR = "A component with that name already exists.";

		public static final String BUILD_DIALOG_UPLOAD_VERSION_WARNING = "When you upload this project to store, please enter higher number version than your previous version. Otherwise, your project may not be uploaded.";
		public static final String BUILD_DIALOG_PASSWORD_NOTICE = "For security reasons, GWD is asking you Author certificate password.";
		public static final String BUILD_DIALOG_SECURITY_LEVEL_NOTICE = "For security reasons, your watchface may not work on not-yet-upgraded Gear devices.";
		public static final String BUILD_DIALOG_LABEL_NOTICE = "Enter the label of your watchface. If you want to use locallized title for specific language, add a label with selecting local language.";

		/**
		 * Lines are separated with \r\n. This text is shown as is.
		 */
		public static final String COMPATIBILITY_TEXT1 = "This feature cannot be used with below features.\r\n\r\n"
				+ "- Weather type\r\n"
				+ "- Current Temperature\r\n"
				+ "- Weather Humidity\r\n"
				+ "- City name\r\n"
				+ "- Last update Time\r\n"
				+ "- Sweep (update frequency < 15 Hz)\r\n"
				+ "\r\nTo use this feature, disable above features or\r\nremove objects which have used above features.";

		/**
		 * Not a format string. The literal "%" in "Steps %" would be read as a conversion by
		 * String.format.
		 */
		public static final String COMPATIBILITY_TEXT2 = "This feature cannot be used with below features.\r\n\r\n"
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
				+ "\r\nTo use this feature, disable above features or\r\nremove objects which have used above features.\r\n\r\n"
				+ "This feature is only available for below devices.\r\n\r\nSupporting devices\r\n"
				+ "- Gear S2\r\n"
				+ "- Gear S3\r\n"
				+ "- Gear Sport\r\n"
				+ "- Galaxy Watch";
		
		/**
		 * A format string with two %s placeholders, filled in order: the feature name, then the
		 * supported devices or version text.
		 */
		public static final String COMPATIBILITY_TEXT3 = "This feature(\"%s\") is only available for below devices (or version).\r\n\r\n"
				+ "%s\r\n"
				+ "\r\nIf you use this feature, the Watch face with this feature may not work properly on non-supporting devices (or version).";
		
		public static final String COMPATIBILITY_TEXT4 = "Supporting Device\r\n"
				+ "- Galaxy Watch\r\n"
				+ "- Gear S3\r\n"
				+ "- Gear S2\r\n"
				+ "- Gear Sport : *********PFB, (ex > R730XXU2DPFB) \r\nor later version only (or compatible version)";
		
		/**
		 * Like COMPATIBILITY_TEXT2, this contains "Steps %", so it must not be passed through
		 * String.format.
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
	}

	public static final class font {
		public static final String DEFAULT_FONT_NAME = "Calibri Light";
		public static final String DEFAULT_FONT_NAME2 = "Calibri";

		/**
		 * The fixed-size fonts below are created once, through RM.getDefaultFont, when this class
		 * is loaded.
		 */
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

		// Returns the largest default font whose text height still fits in the given pixel height.
		public static Font getFontByFixel(int pixel, int style) {
			// The size-8 font in the requested style is the fallback. It is returned when even
			// size 8 is taller than the requested pixel height.
			Font ret = RM.getFont(C.font.DEFAULT_FONT_NAME, 8, style);
			// This GC is used only to measure text, and it is disposed before returning.
			GC gc = new GC(Application.getDisplay());
			// height starts at 0, so the loop runs at least once for any pixel >= 0. The loop ends
			// only through the break, once a size measures taller than pixel. If pixel is negative
			// the body never runs, and the result is the size-8 fallback.
			for (int height = 0, size = 8; height <= pixel; size += 1) {
				Font font = RM.getFont(C.font.DEFAULT_FONT_NAME, size, SWT.NORMAL);
				gc.setFont(font);
				// Only the height (y) of the extent is used. The sample text just has to produce
				// one line of text.
				Point extent = gc.stringExtent("dummy");
				height = extent.y;
				if (height > pixel) {
					break;
				}
				// ret is updated only after this size has been measured to fit. Example: size 12
				// measures 20 px and size 13 measures 22 px. A request of 21 returns size 12.
				ret = font;
			}
			gc.dispose();

			return ret;
		}

		/**
		 * Shorthand for the regular style.
		 */
		public static Font getFontByFixel(int pixel) {
			return getFontByFixel(pixel, SWT.NORMAL);
		}

	}

	public static final class editor {
		public static final int GRID_SPACING = 5;
		public static final int RULER_SPACING = 5;
		public static final int RULER_WIDTH = 15;

		public static final int RESIZE_HANDLE_SIZE = 7;
		public static final int ROTATE_HANDLE_LENGTH = 20;
		public static final int ROTATE_HANDLE_SIZE = 7;
	}

	public static final class property {
		public static final String COLOR = "color";
		public static final String ROTATION = "rotation";
		public static final String OPACITY = "opacity";
		public static final String SLIDE = "slide";

		/**
		 * Tag names are wrapped in these, e.g. "[" + name + "]".
		 */
		public static final String SCRIPT_TAG_PREFIX = "[";
		public static final String SCRIPT_TAG_POSTFIX = "]";

		/**
		 * Prefixing an attribute name gives its expression form, e.g. "expr_" + "x" =
		 * ATTRIBUTE_EXPR_X.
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

		public static final String ATTRIBUTE_CUSTOM_SOURCE_NAME = "name";
		public static final String ATTRIBUTE_CUSTOM_SOURCE_TYPE = "type";

		public static final String ATTRIBUTE_ROTATION_ANGLE = "angle";
		public static final String ATTRIBUTE_ROTATION_START_ANGLE = "start_angle";
		public static final String ATTRIBUTE_ROTATION_END_ANGLE = "end_angle";
		/**
		 * The same keys ("start_value" and "end_value") are used for opacity as well.
		 */
		public static final String ATTRIBUTE_ROTATION_START_VALUE = "start_value";
		public static final String ATTRIBUTE_ROTATION_END_VALUE = "end_value";
		/**
		 * The default rotation range is -360 to 360 degrees, stored as strings.
		 */
		public static final String ATTRIBUTE_ROTATION_START_ANGLE_VALUE = "-360";
		public static final String ATTRIBUTE_ROTATION_END_ANGLE_VALUE = "360";

		public static final String ATTRIBUTE_COLOR_RED = "r";
		public static final String ATTRIBUTE_COLOR_GREEN = "g";
		public static final String ATTRIBUTE_COLOR_BLUE = "b";
		public static final String ATTRIBUTE_COLOR_ALPHA = "a";

		public static final String ATTRIBUTE_OPACITY_START_OPACITY = "start_opacity";
		public static final String ATTRIBUTE_OPACITY_END_OPACITY = "end_opacity";
		public static final String ATTRIBUTE_OPACITY_START_VALUE = "start_value";
		public static final String ATTRIBUTE_OPACITY_END_VALUE = "end_value";
		public static final String ATTRIBUTE_OPACITY_START_OPACITY_VALUE = "0";
		public static final String ATTRIBUTE_OPACITY_END_OPACITY_VALUE = "255";
		public static final int ATTRIBUTE_OPACITY_MAX_VALUE = 255;
		/**
		 * 255 / 100, which maps a percentage to the 0..255 opacity range. Example: 40% * 2.55 =
		 * 102.
		 */
		public static final Double ATTRIBUTE_OPACITY_COEFFICIENT_VALUE = 2.55d;

		public static final String ATTRIBUTE_SLIDE_START_REL_X = "start_rel_x";
		public static final String ATTRIBUTE_SLIDE_END_REL_X = "end_rel_x";
		public static final String ATTRIBUTE_SLIDE_START_REL_Y = "start_rel_y";
		public static final String ATTRIBUTE_SLIDE_END_REL_Y = "end_rel_y";
		public static final String ATTRIBUTE_SLIDE_START_VALUE_X = "start_value_x";
		public static final String ATTRIBUTE_SLIDE_END_VALUE_X = "end_value_x";
		public static final String ATTRIBUTE_SLIDE_START_VALUE_Y = "start_value_y";
		public static final String ATTRIBUTE_SLIDE_END_VALUE_Y = "end_value_y";
	}
	
	/**
	 * Keys that identify individual popups.
	 */
	public static final class PopupId {
		public static final String TEXT_PALETTE_USING_WEATHER = "text_palette_using_weather";
		public static final String SCRIPT_WINDOW_USING_TAG_EXPR = "script_window_using_tag_expr";
		public static final String NOT_USING_ROTATION_PROPERTIES = "not_using_rotation_properties";
	}
}
