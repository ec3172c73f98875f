/*
 * Builds the styled widgets and layouts for a preferences page: labels, sub-titles with an
 * optional help button, read-only value fields, dividers, and RowLayout or GridLayout setups for
 * containers. Each helper creates its widget under the given parent and returns it, so the order
 * of calls sets the order of the children. The add* composites lay out their label with
 * getGridLayout. getGridLayout trims 3 pixels from the requested top and bottom margins and zeroes
 * GridLayout's built-in margins and spacing.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PreferencesUiUtils {

	/**
	 * Pixels subtracted from the top and bottom margins in getGridLayout, with the result clamped
	 * at zero.
	 */
	public static final int ADJUST_HEIGHT_MARGIN_VALUE = 3;

	/**
	 * Makes a colored block of the given size; its RowData only takes effect when the parent uses
	 * a RowLayout, such as the one set by setDefaultMargin or removeBorderRowLayout.
	 */
	public static Composite addDivider(Composite parent, Color color, int width, int height) {
		Composite divider = new Composite(parent, SWT.NONE);
		divider.setBackground(color);

		RowData rowData = new RowData(width, height);
		divider.setLayoutData(rowData);

		return divider;
	}

	/**
	 * Passes false as the label constructor's third argument and sets no shadow properties, unlike
	 * getShadowedLabel; the GridData size applies only when the parent has a GridLayout.
	 */
	public static ShadowedLabel getLabel(Composite parent, String text, int width, int height, int alpha) {
		ShadowedLabel label = new ShadowedLabel(parent, SWT.NONE, false);
		label.setText(text);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setAlpha(alpha);
		label.setLayoutData(new GridData(width, height));

		return label;
	}

	/**
	 * Same as getLabel, but passes true to the constructor and sets the shadow alpha, the shadow
	 * color and an offset of 0 across and 1 down.
	 */
	public static ShadowedLabel getShadowedLabel(Composite parent, String text, int width, int height, int alpha, int shadowAlpha) {

		ShadowedLabel label = new ShadowedLabel(parent, SWT.NONE, true);
		label.setText(text);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setAlpha(alpha);
		label.setShadowAlpha(shadowAlpha);
		label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		label.setShadowLocation(0, 1);
		label.setLayoutData(new GridData(width, height));

		return label;
		
	}

	/**
	 * Wraps a fixed 345 by 19 label in its own composite; getGridLayout(1, 15, ...) gives it a
	 * 12-pixel top margin and no others.
	 */
	public static Composite addSubTitle(Composite parent, String subTitle) {
		Composite sub = new Composite(parent, SWT.NONE);
		sub.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		ShadowedLabel label = new ShadowedLabel(sub, SWT.NONE, true);
		label.setText(subTitle);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setShadowAlpha(51);
		label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		label.setShadowLocation(0, 1);
		label.setLayoutData(new GridData(345, 19));
		
		sub.setLayout(getGridLayout(1, 15, 0, 0, 0));

		return sub;
	}

	public static Composite addSubTitleWithToolTips(Composite parent, String subTitle, String tips) {
		Composite sub = new Composite(parent, SWT.NONE);
		sub.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		ShadowedLabel label = new ShadowedLabel(sub, SWT.NONE, true);
		label.setText(subTitle);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setShadowAlpha(51);
		label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		label.setShadowLocation(0, 1);
		// The width 328, plus the button's 10-pixel indent and 19-pixel width, makes the row 357
		// wide.
		label.setLayoutData(new GridData(328, 19));

		ImageButton buttonnHelp = new ImageButton(sub, SWT.NONE, 
				RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_over.png"), RM.getPluginImage("btn_q_sel.png"));
		buttonnHelp.setLayoutData(new GridData(19,19));
		((GridData)buttonnHelp.getLayoutData()).horizontalIndent = 10;
		CToolTip.install(buttonnHelp, tips, 4);
		
		// Two columns keep the label and the help button on one row.
		sub.setLayout(getGridLayout(2, 15, 0, 0, 0));

		return sub;
	}

	/**
	 * With no layout data, the label takes its preferred size from its text; the top margin of 6
	 * becomes 3 after getGridLayout.
	 */
	public static Composite addLable(Composite parent, String text) {
		Composite sub = new Composite(parent, SWT.NONE);
		sub.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		ShadowedLabel label = new ShadowedLabel(sub, SWT.NONE, true);
		label.setText(text);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setAlpha(128);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setShadowAlpha(51);
		label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		label.setShadowLocation(0, 1);

		sub.setLayout(getGridLayout(1, 6, 0, 0, 0));

		return sub;
	}

	/**
	 * Same as the two-argument addLable, except that the label gets a fixed width and height.
	 */
	public static Composite addLable(Composite parent, String text, int width, int height) {
		Composite sub = new Composite(parent, SWT.NONE);
		sub.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		ShadowedLabel label = new ShadowedLabel(sub, SWT.NONE, true);
		label.setText(text);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setAlpha(128);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setShadowAlpha(51);
		label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
		label.setShadowLocation(0, 1);
		label.setLayoutData(new GridData(width, height));

		sub.setLayout(getGridLayout(1, 6, 0, 0, 0));

		return sub;
	}

	/**
	 * Returns a non-editable single-line Text rather than a label, so the value cannot be changed
	 * in place.
	 */
	public static Text addValueText(Composite parent, String text, int width, int height) {
		Text label = new Text(parent, SWT.SINGLE);
		label.setText(text);
		label.setForeground(C.clr.PREFERENCES_LOCATION_FONT);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setEditable(false);
		label.setLayoutData(new GridData(width, height));

		return label;
	}

	/**
	 * Sets a vertical RowLayout with a 60-pixel left margin and the other margins at zero; spacing
	 * between children stays at RowLayout's default.
	 */
	public static void setDefaultMargin(Composite composite) {
		composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginLeft = 60;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;

		composite.setLayout(rowLayout);

	}

	/**
	 * Same as setDefaultMargin, but with a zero left margin.
	 */
	public static void removeBorderRowLayout(Composite composite) {
		composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;

		composite.setLayout(rowLayout);
	}

	/**
	 * Columns may differ in width, and there is no outer margin or gap between cells.
	 */
	public static void removeBorderGirdLayout(Composite composite, int numColumns) {
		composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		GridLayout gridLayout = new GridLayout(numColumns, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		composite.setLayout(gridLayout);
	}

	public static GridLayout getGridLayout(int numColumns, int marginTop, int marginBottom, int marginLeft,
			int marginRight) {
		GridLayout gridLayout = new GridLayout(numColumns, false);
		// Example: a marginTop of 15 gives 12, and a marginBottom of 0 gives -3, which is clamped
		// to 0; left and right are used as given.
		int top = marginTop - ADJUST_HEIGHT_MARGIN_VALUE;
		if (top < 0) {
			top = 0;
		}
		int bottom = marginBottom - ADJUST_HEIGHT_MARGIN_VALUE;
		if (bottom < 0) {
			bottom = 0;
		}
		gridLayout.marginTop = top;
		gridLayout.marginBottom = bottom;
		gridLayout.marginLeft = marginLeft;
		gridLayout.marginRight = marginRight;
		// GridLayout adds marginWidth and marginHeight to the side margins, so both are zeroed to
		// leave only the values set above.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		return gridLayout;
	}
}
