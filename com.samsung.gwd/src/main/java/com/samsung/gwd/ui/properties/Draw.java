/*
 * Builds a property panel for a ModelDraw from labels, combo boxes and text fields at absolute
 * pixel bounds. The rows are about 27 px apart, with the label column at x 1 and the right-hand
 * inputs ending at x 278. Each input is filled once, in the constructor, from obj.draw or
 * obj.color. The color swatch label is the only input that writes back: a click opens a color
 * dialog, stores the pick in obj.color, refreshes the swatch and the hex text, and fires a redraw
 * notice.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDraw;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel shows the ModelDraw given to its constructor. All widgets are created there and none is
 * kept in a field.
 */
public class Draw extends PropertiesSubPart {
	/**
	 * obj, obj.draw and obj.color must be non-null, because obj.draw.path and obj.color.getRed are
	 * read without a null check.
	 */
	public Draw(Composite parent, int style, final ModelDraw obj) {
		super(parent, style);

		// A CCombo without SWT.READ_ONLY stays editable, so a stored path outside these three
		// items still shows as typed text.
		CCombo comboPath = new CCombo(this, SWT.NONE);
		comboPath.setItems(new String[] {
				"arc",
				"line",
				"rectangle",
			});
		comboPath.setBounds(38, 10, 81, 21);
		comboPath.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		comboPath.setFont(C.font.DEFAULT_11_REGULAR);
		comboPath.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		// A null path leaves the combo empty, since SWT rejects null text with an exception.
		if (obj.draw.path != null) {
			comboPath.setText(obj.draw.path);
		}

		CLabel lblPath = new CLabel(this, SWT.NONE);
		lblPath.setBounds(1, 10, 33, 21);
		lblPath.setText("Path:");
		lblPath.setFont(C.font.DEFAULT_10_REGULAR);
		lblPath.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CLabel lblMethod = new CLabel(this, SWT.NONE);
		lblMethod.setText("Method:");
		lblMethod.setBounds(140, 10, 55, 21);
		lblMethod.setFont(C.font.DEFAULT_10_REGULAR);
		lblMethod.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CCombo comboMethod = new CCombo(this, SWT.NONE);
		comboMethod.setItems(new String[] {
				"fill",
				"stroke",
			});
		comboMethod.setBounds(199, 10, 81, 21);
		comboMethod.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		comboMethod.setFont(C.font.DEFAULT_11_REGULAR);
		comboMethod.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		// Same null guard as the path combo, for the same reason.
		if (obj.draw.method != null) {
			comboMethod.setText(obj.draw.method);
		}

		CLabel lblCenterX = new CLabel(this, SWT.NONE);
		lblCenterX.setText("Center:");
		lblCenterX.setBounds(1, 37, 55, 21);
		lblCenterX.setFont(C.font.DEFAULT_10_REGULAR);
		lblCenterX.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		// The pivot fields use PropertiesText and, unlike the StyledText fields below, get no font
		// set here.
		PropertiesText styledTextPivotX = new PropertiesText(this, SWT.NONE);
		styledTextPivotX.setBounds(92, 37, 69, 19);		
		styledTextPivotX.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextPivotX.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		// Each number field in the following rows is filled the same way: only when obj.draw
		// exists, using String.valueOf of one model field.
		if (obj.draw != null) {
			styledTextPivotX.setText(String.valueOf(obj.draw.pivot_x));
		}	

		CLabel lblCenterY = new CLabel(this, SWT.NONE);
		lblCenterY.setText("Y");
		lblCenterY.setBounds(190, 37, 20, 21);
		lblCenterY.setFont(C.font.DEFAULT_10_REGULAR);
		lblCenterY.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		PropertiesText styledTextPivotY = new PropertiesText(this, SWT.NONE);
		styledTextPivotY.setBounds(209, 37, 69, 19);
		styledTextPivotY.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextPivotY.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
			
		if (obj.draw != null) {
			styledTextPivotY.setText(String.valueOf(obj.draw.pivot_y));
		}	

		// Created after the Y label but placed at x 70, between the Center label and the pivot-X
		// field, so the creation order here does not match the screen order.
		CLabel lblX = new CLabel(this, SWT.NONE);
		lblX.setText("X");
		lblX.setBounds(70, 37, 22, 21);
		lblX.setFont(C.font.DEFAULT_10_REGULAR);
		lblX.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CLabel lblAngle = new CLabel(this, SWT.NONE);
		lblAngle.setText("Angle:");
		lblAngle.setBounds(1, 64, 55, 21);
		lblAngle.setFont(C.font.DEFAULT_10_REGULAR);
		lblAngle.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CLabel lblStart = new CLabel(this, SWT.NONE);
		lblStart.setText("Start");
		lblStart.setBounds(53, 64, 33, 21);
		lblStart.setFont(C.font.DEFAULT_10_REGULAR);
		lblStart.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		// The angle and value rows pair a Start field at x 92 with an End field at x 209, the same
		// columns as the pivot row.
		StyledText styledTextAngleStart = new StyledText(this, SWT.NONE);
		styledTextAngleStart.setBounds(92, 64, 69, 19);
		styledTextAngleStart.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextAngleStart.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextAngleStart.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextAngleStart.setText(String.valueOf(obj.draw.start_angle));
		}
		
		CLabel lblEnd = new CLabel(this, SWT.NONE);
		lblEnd.setText("End");
		lblEnd.setBounds(180, 64, 30, 21);
		lblEnd.setFont(C.font.DEFAULT_11_REGULAR);
		lblEnd.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextAngleEnd = new StyledText(this, SWT.NONE);
		styledTextAngleEnd.setBounds(209, 64, 69, 19);
		styledTextAngleEnd.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextAngleEnd.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextAngleEnd.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextAngleEnd.setText(String.valueOf(obj.draw.end_angle));
		}

		CLabel lblValue = new CLabel(this, SWT.NONE);
		lblValue.setText("Value:");
		lblValue.setBounds(1, 89, 55, 21);
		lblValue.setFont(C.font.DEFAULT_10_REGULAR);
		lblValue.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CLabel lblValueStart = new CLabel(this, SWT.NONE);
		lblValueStart.setText("Start");
		lblValueStart.setBounds(53, 89, 33, 21);
		lblValueStart.setFont(C.font.DEFAULT_10_REGULAR);
		lblValueStart.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextValueStart = new StyledText(this, SWT.NONE);
		styledTextValueStart.setBounds(92, 89, 69, 19);
		styledTextValueStart.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextValueStart.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextValueStart.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextValueStart.setText(String.valueOf(obj.draw.start_value));
		}

		CLabel lblValueEnd = new CLabel(this, SWT.NONE);
		lblValueEnd.setText("End");
		lblValueEnd.setBounds(180, 89, 30, 21);
		lblValueEnd.setFont(C.font.DEFAULT_10_REGULAR);
		lblValueEnd.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextValueEnd = new StyledText(this, SWT.NONE);
		styledTextValueEnd.setBounds(209, 89, 69, 19);
		styledTextValueEnd.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextValueEnd.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextValueEnd.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextValueEnd.setText(String.valueOf(obj.draw.end_value));
		}

		CLabel lblRadius = new CLabel(this, SWT.NONE);
		lblRadius.setText("Radius:");
		lblRadius.setBounds(1, 116, 50, 21);
		lblRadius.setFont(C.font.DEFAULT_10_REGULAR);
		lblRadius.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		// Radius and thickness share one row. The radius field is at x 60 and the thickness field
		// at x 209, after its wider label.
		StyledText styledTextRadius = new StyledText(this, SWT.NONE);
		styledTextRadius.setBounds(60, 116, 69, 19);
		styledTextRadius.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextRadius.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextRadius.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextRadius.setText(String.valueOf(obj.draw.radius));
		}	

		CLabel lblThickness = new CLabel(this, SWT.NONE);
		lblThickness.setText("Thickness:");
		lblThickness.setBounds(135, 116, 70, 21);
		lblThickness.setFont(C.font.DEFAULT_10_REGULAR);
		lblThickness.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextThickness = new StyledText(this, SWT.NONE);
		styledTextThickness.setBounds(209, 116, 69, 19);
		styledTextThickness.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextThickness.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextThickness.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextThickness.setText(String.valueOf(obj.draw.thickness));
		}		

		CLabel lblSource = new CLabel(this, SWT.NONE);
		lblSource.setText("Source:");
		lblSource.setBounds(1, 143, 55, 21);
		lblSource.setFont(C.font.DEFAULT_10_REGULAR);
		lblSource.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		CCombo comboSource = new CCombo(this, SWT.NONE);
		// Fixed list of source keys. Like the other combos it is editable, so a stored source
		// string shows even when it is not listed.
		comboSource.setItems(new String[] {
				"second",
				"minute",
				"minute.second",
				"hour0-11",
				"hour0-11.minute",
				"hour1-12",
				"hour1-12.minute",
				"hour0-23",
				"hour0-23.minute",
				"hour1-24",
				"hour1-24.minute",
				"day",
				"day.hour",
				"day0-30",
				"day0-30.hour",
				"dayOfWeek",
				"month",
				"month.day",
				"month0-11",
				"month0-11.day",
				"year",
				"year.month",
				"year.month.day",
				"is24hour",
				"utcTimestamp",
				"isDat",
				"timezone",
				"timezonePath",
				"worldclock.selected",
				"worldclock.city",
				"worldclock.country",
				"alarm.hour",
				"alarm.hour0-23",
				"alarm.minute",
				"alarm.status",
				"battery.percent",
				"battery.level",
				"battery.chargingStatus",
				"pedometer.step",
				"pedometer.calorie",
				"pedometer.distance",
				"pedometer.target",
				"pedometer.isStarted",
				"pedometer.inActive.isStarted",
				"pedometer.inActive.startTime",
				"pedometer.healthyPace.isStarted",
				"pedometer.healthyPace.startTime",
				"pedometer.state",
				"stepsPerSec",
				"speedInMps",
				"water",
				"caffeine",
				"notification.unread",
				"shortcut.selected",
				"shortcut.name",
				"shortcut.iconpath",
				"calendar.startHour",
				"calendar.startHour0-23",
				"calendar.startMin",
				"calendar.startSec",
				"calendar.startTimestamp",
				"calendar.endHour",
				"calendar.endHour0-23",
				"calendar.endMin",
				"calendar.endSec",
				"calendar.endTimestamp",
				"calendar.isAllday",
				"calendar.summary",
				"calendar.location",
				"calendar.description",
				"calendar.state",
			});
		comboSource.setBounds(60, 141, 101, 21);
		comboSource.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		comboSource.setFont(C.font.DEFAULT_11_REGULAR);
		comboSource.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		// Both checks are needed, because obj.draw is tested for null here and a null source would
		// make setText throw.
		if (obj.draw != null
				&& obj.draw.source != null) {
			comboSource.setText(obj.draw.source);
		}

		CLabel lblDash = new CLabel(this, SWT.NONE);
		lblDash.setText("Dash1:");
		lblDash.setBounds(1, 170, 41, 21);
		lblDash.setFont(C.font.DEFAULT_10_REGULAR);
		lblDash.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		// The Dash1 and Dash2 fields follow the same pattern as the rows above, at x 50 and x 209.
		StyledText styledTextDash1 = new StyledText(this, SWT.NONE);
		styledTextDash1.setBounds(50, 170, 69, 19);
		styledTextDash1.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextDash1.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextDash1.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextDash1.setText(String.valueOf(obj.draw.dash1));
		}

		CLabel lblDash2 = new CLabel(this, SWT.NONE);
		lblDash2.setText("Dash2:");
		lblDash2.setBounds(154, 170, 49, 21);
		lblDash2.setFont(C.font.DEFAULT_10_REGULAR);
		lblDash2.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextDash2 = new StyledText(this, SWT.NONE);
		styledTextDash2.setBounds(209, 170, 69, 19);
		styledTextDash2.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextDash2.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextDash2.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		
		if (obj.draw != null) {
			styledTextDash2.setText(String.valueOf(obj.draw.dash2));
		}

		CLabel lblColor = new CLabel(this, SWT.NONE);
		lblColor.setText("Color:");
		lblColor.setBounds(1, 197, 41, 21);
		lblColor.setFont(C.font.DEFAULT_10_REGULAR);
		lblColor.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));

		StyledText styledTextColor = new StyledText(this, SWT.NONE);
		styledTextColor.setBounds(50, 197, 69, 19);
		styledTextColor.setForeground(RM.getColor(0xb2, 0xb4, 0xb4));
		styledTextColor.setFont(C.font.DEFAULT_11_REGULAR);
		styledTextColor.setBackground(RM.getColor(0x2d, 0x2e, 0x30));

		// Disabled so it cannot be typed in. Only the picker handler below changes its text.
		styledTextColor.setEnabled(false);
		
		// Two-digit upper-case hex per channel, shown as #RRGGBB
		String strRed;
		// Integer.toHexString drops leading zeros, so values under 16 get a 0 prefix. Red 10 gives
		// "a", upper-cased to "A" and padded to "0A", while 255 gives "FF". A color of (5, 200,
		// 255) therefore shows as #05C8FF.
		if (obj.color.getRed() < 16) {
			strRed = "0" + Integer.toHexString(obj.color.getRed()).toUpperCase();
		}else{
			strRed = Integer.toHexString(obj.color.getRed()).toUpperCase();
		}
		String strGreen;
		if (obj.color.getGreen() < 16) {
			strGreen = "0" + Integer.toHexString(obj.color.getGreen()).toUpperCase();
		}else{
			strGreen = Integer.toHexString(obj.color.getGreen()).toUpperCase();
		}
		String strBlue;
		if (obj.color.getBlue() < 16) {
			strBlue = "0" + Integer.toHexString(obj.color.getBlue()).toUpperCase();
		}else{
			strBlue = Integer.toHexString(obj.color.getBlue()).toUpperCase();
		}

		styledTextColor.setText("#" + strRed + strGreen + strBlue);

		// A label with no text that serves as swatch and button; its background shows the current
		// color.
		CLabel lblColorPicker = new CLabel(this, SWT.NONE);
		lblColorPicker.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
		        // The dialog is opened on the parent's shell. The listener can use parent because
		        // it is never reassigned.
		        ColorDialog dlg = new ColorDialog(parent.getShell());
		        dlg.setText("Choose a Color");

		        // open blocks until the dialog closes and returns null on cancel, which leaves the
		        // model and the widgets unchanged.
		        RGB rgb = dlg.open();
		        if (rgb != null) {
		        	// Replaces obj.color with the RM color for the picked channels, then updates
		        	// the swatch before the hex text.
		        	obj.color = RM.getColor(rgb.red, rgb.green, rgb.blue);
		        	lblColorPicker.setBackground(obj.color);
		        	// Repeats the zero-padded hex formatting used for the initial fill. Change
		        	// both copies together so the shown format stays the same.
		        	String strRed;
					if (obj.color.getRed() < 16) {
						strRed = "0" + Integer.toHexString(obj.color.getRed()).toUpperCase();
					}else{
						strRed = Integer.toHexString(obj.color.getRed()).toUpperCase();
					}
					String strGreen;
					if (obj.color.getGreen() < 16) {
						strGreen = "0" + Integer.toHexString(obj.color.getGreen()).toUpperCase();
					}else{
						strGreen = Integer.toHexString(obj.color.getGreen()).toUpperCase();
					}
					String strBlue;
					if (obj.color.getBlue() < 16) {
						strBlue = "0" + Integer.toHexString(obj.color.getBlue()).toUpperCase();
					}else{
						strBlue = Integer.toHexString(obj.color.getBlue()).toUpperCase();
					}
		        	styledTextColor.setText("#" + strRed + strGreen + strBlue);
		        	// Notifies under "redraw.figure" with null old and new values, so the new
		        	// color travels only through obj.color. It is fired after obj.color is set, so
		        	// receivers read the picked color.
		        	obj.firePropertyChange("redraw.figure", null, null);
		        }
			}
		});

		// Sets the starting swatch color. The mouse-down handler updates it on each pick.
		lblColorPicker.setBackground(obj.color);
		// The swatch sits between the hex field and the right-hand column, at x 131-192.
		lblColorPicker.setBounds(131, 197, 62, 21);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		
	}
}
