/*
 * Builds the properties-panel section that edits a ModelIndex: its index type, angular range,
 * index count and pivot position. The constructor lays out the rows and attaches listeners. Each
 * committed edit is parsed and, where needed, clamped, then turned into a command run through
 * Project.getCurrent().execute instead of being written to the model directly. setComponent binds
 * the panel to a model, copies its values into the fields, infers the combo type from them, and
 * enables the inputs only when the model's parent is the project's root model. The pixel/percent
 * flags belong to the panel, not the model, and the unit buttons, the pivot listeners and
 * setComponent all share them, so a unit choice carries over when another index is shown.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.MovePivotCommand;
import com.samsung.gwd.command.SetIndexNumCommand;
import com.samsung.gwd.command.SetIndexRangeCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.utils.RM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class IndexSetting extends PropertiesSubPart {
	/**
	 * The index being edited. It stays null until setComponent runs, and every listener below
	 * dereferences it, so setComponent must be called before any edit is committed.
	 */
	ModelIndex model;

	WCombo comboIndexType;

	PropertiesText textStartAngle;

	PropertiesText textEndAngle;

	PropertiesText textNumber;

	PropertiesText textPivotX;

	PropertiesText textPivotY;

	CommonButton btnPivotXUnit;

	CommonButton btnPivotYUnit;

	/**
	 * True means the X pivot field shows pixels, false means a percentage of the device screen
	 * width. The unit button toggles it, and both the X listener and setComponent read it to
	 * convert values.
	 */
	boolean pixelPivotX = true;

	boolean pixelPivotY = true;

	private static final String HOUR_TYPE = "Hour";
	private static final String MIN_SEC_TYPE = "Minute";
	private static final String CUSTOM_TYPE = "Custom";
	
	/**
	 * Items for the combo. The listener and setComponent compare against HOUR_TYPE, MIN_SEC_TYPE
	 * and CUSTOM_TYPE by string equality, so those constants must match these entries exactly.
	 */
	final String[] indexType = { "Hour", "Minute", "Custom" };

	public IndexSetting(Composite parent,
			int style) {
		super(parent, style);
		setTitle("Index Setting");

		// Rows advance by 25 pixels, and a final 39 is added before the height is set. Starting at
		// 21 this gives 46, 71, 96, 121, then 160, so the section height is 28 + 160 = 188.
		int nextY = 21;

		ShadowedLabel lblIndexType = new ShadowedLabel(compBody, SWT.NONE);
		lblIndexType.setText("Index Type:");
		lblIndexType.setAlignment(SWT.RIGHT);
		lblIndexType.setBounds(20, nextY, 74, 19);
		lblIndexType.setFont(C.font.DEFAULT_10_REGULAR);
		lblIndexType.setForeground(RM.getColor(178, 180, 180));
		lblIndexType.setShadowLocation(0, 1);

		comboIndexType = new WCombo(compBody,
				SWT.NONE);
		comboIndexType.setBounds(103, nextY, 121, 19);
		comboIndexType.setItems(indexType);
		comboIndexType.selectItem(CUSTOM_TYPE);
		comboIndexType.setEditable(false);
		comboIndexType.addSelectionChangedListener(new SelectionChangedListener() {

			@Override
			public void selectionChanged(final String value) {
				// The command runs later on the UI thread and reads the model field when it runs,
				// not when the selection happened.
				UI.getInstance().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Hour sets 12 marks and Minute sets 60. Custom has no branch, so choosing
						// it leaves the count as it is. The range is not touched here.
						if (HOUR_TYPE.equals(value)) {
							Project.getCurrent().execute(
									new SetIndexNumCommand(model, 12));
						} else if (MIN_SEC_TYPE.equals(value)) {
							Project.getCurrent().execute(
									new SetIndexNumCommand(model, 60));
						}
                    }
                });
            }
        });
		TestBot.INSTANCE.addControl("control.property.index.type", comboIndexType);
		nextY += 25;

		// Start
		ShadowedLabel lblRange = new ShadowedLabel(compBody, SWT.NONE);
		lblRange.setText("Range:");
		lblRange.setAlignment(SWT.RIGHT);
		lblRange.setBounds(20, nextY, 74, 19);
		lblRange.setFont(C.font.DEFAULT_10_REGULAR);
		lblRange.setForeground(RM.getColor(178, 180, 180));
		lblRange.setShadowLocation(0, 1);

		textStartAngle = new PropertiesText(compBody, SWT.NONE);
		textStartAngle.setBounds(103, nextY, 52, 19);
		textStartAngle.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				// Text that is not a number is ignored and nothing is executed.
				double startAngle;
				try {
					startAngle = Double.parseDouble(textStartAngle.getText());
				} catch (NumberFormatException e) {
					return;
				}
				
				// Clamps the value to 0..360. For example, 400 becomes 360 and -5 becomes 0.
				if (startAngle > 360.0) {
					startAngle = 360;
				} else if (startAngle < 0) {
					startAngle = 0;
				}
				
				// A command is pushed only when the value really changed, and the current end
				// angle is kept as it is.
				if (model.getStartAngle() != startAngle) {
					Project.getCurrent().execute(
							new SetIndexRangeCommand(model, startAngle, model.getEndAngle()));
				}
				// Writes the clamped value back, so typing 400 leaves "360.0" in the field even
				// though the model already held 360 and no command was run.
				textStartAngle.setText(String.valueOf(startAngle));
			}
		});
		// Verifying
		textStartAngle.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				// Per keystroke, allows digits, minus and dot, plus the listed navigation, editing
				// and modifier keys. Any other key is blocked and a short "Illegal character."
				// tooltip is shown.
				Pattern pattern = Pattern.compile("^[0-9-.]$");
				Matcher matcher = pattern.matcher(event.character + "");
				
				event.doit = matcher.matches()
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.SPACE
						|| event.character == SWT.CR
						|| event.character == SWT.LF || event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL || event.keyCode == SWT.ESC
						|| event.keyCode == SWT.SHIFT || event.keyCode == SWT.CTRL
						|| event.keyCode == SWT.COMMAND
						|| event.keyCode == SWT.HOME
						|| (event.keyCode == 97 && event.character == 1);

				if (!event.doit) {
					Tooltip.showTooltip(textStartAngle, "Illegal character.",
							2);
				}
			}
		});

		// Angle icon
		Label lblAngleIcon = new Label(compBody, SWT.NONE);
		lblAngleIcon.setImage(RM.getPluginImage("icn_rotate_angle.png"));
		lblAngleIcon.setBounds(155, nextY, 12, 12);

		// End
		textEndAngle = new PropertiesText(compBody, SWT.NONE);
		textEndAngle.setBounds(172, nextY, 52, 19);
		textEndAngle.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				double endAngle;
				try {
					// Mirrors the start-angle handler: unparsable input is ignored, the value is
					// clamped to 0..360, a range command keeps the current start angle, and the
					// clamped text is written back.
					endAngle = Double.parseDouble(textEndAngle.getText());
				} catch (NumberFormatException e) {
					return;
				}
				
				if (endAngle > 360.0) {
					endAngle = 360;
				} else if (endAngle < 0) {
					endAngle = 0;
				}
				if (model.getEndAngle() != endAngle) {
					Project.getCurrent().execute(
							new SetIndexRangeCommand(model, model.getStartAngle(), endAngle));
				}
				textEndAngle.setText(String.valueOf(endAngle));
			}
		});
		// Verifying
		textEndAngle.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				Pattern pattern = Pattern.compile("^[0-9-.]$");
				Matcher matcher = pattern.matcher(event.character + "");

				event.doit = matcher.matches()
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.SPACE
						|| event.character == SWT.CR
						|| event.character == SWT.LF || event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL || event.keyCode == SWT.ESC
						|| event.keyCode == SWT.SHIFT || event.keyCode == SWT.CTRL
						|| event.keyCode == SWT.COMMAND
						|| event.keyCode == SWT.HOME
						|| (event.keyCode == 97 && event.character == 1);

				if (!event.doit) {
					Tooltip.showTooltip(textEndAngle, "Illegal character.",
							2);
				}
			}
		});

		// Angle icon
		lblAngleIcon = new Label(compBody, SWT.NONE);
		lblAngleIcon.setImage(RM.getPluginImage("icn_rotate_angle.png"));
		lblAngleIcon.setBounds(224, nextY, 12, 12);

		nextY += 25;

		// Number
		ShadowedLabel lblNumber = new ShadowedLabel(compBody, SWT.NONE);
		lblNumber.setText("Number:");
		lblNumber.setBounds(20, nextY, 74, 19);
		lblNumber.setAlignment(SWT.RIGHT);
		lblNumber.setFont(C.font.DEFAULT_10_REGULAR);
		lblNumber.setForeground(RM.getColor(178, 180, 180));
		lblNumber.setShadowLocation(0, 1);

		textNumber = new PropertiesText(compBody, SWT.NONE);
		textNumber.setBounds(103, nextY, 52, 19);
		textNumber.setFocusLostInput(false);
		textNumber.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				int valueNumber;
				try {
					// Parses the raw committed text. Non-integers, including empty text, are
					// ignored.
					valueNumber = Integer.parseInt(text);
				} catch (NumberFormatException ex) {
					return;
				}

				// Clamps the count to 1..360, so 0 becomes 1 and 500 becomes 360.
				if (valueNumber < 1) {
					valueNumber = 1;
				} else if (valueNumber > 360) {
					valueNumber = 360;
				}

				// Executes a count command only when the value differs from the model's current
				// count.
				if (model.getNumber() != valueNumber)
					Project.getCurrent().execute(
							new SetIndexNumCommand(
									model, valueNumber));

			}
		});
		// Restricts the number field to digits, which keeps a minus sign out of this field.
		textNumber.setInputPattern("[0-9]*");

		nextY += 25;

		// Pivot X
		ShadowedLabel lblPivotX = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotX.setText("Pivot X:");
		lblPivotX.setAlignment(SWT.RIGHT);
		lblPivotX.setBounds(20, nextY, 74, 19);
		lblPivotX.setFont(C.font.DEFAULT_10_REGULAR);
		lblPivotX.setForeground(RM.getColor(178, 180, 180));
		lblPivotX.setShadowLocation(0, 1);

		textPivotX = new PropertiesText(compBody, SWT.NONE);
		textPivotX.setPostfix("px");
		textPivotX.setBounds(103, nextY, 81, 19);
		textPivotX.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				int pivotXValue;
				try {
					pivotXValue = Integer.parseInt(textPivotX.getText());
					
					// In percent mode the entered value is converted back to pixels with integer
					// arithmetic. For example, 50 on a screen width of 360 gives 50 * 360 / 100 =
					// 180.
					if (!pixelPivotX) pivotXValue = pivotXValue * Project.getCurrent().getDeviceSpec().screenWidth / 100;
				} catch (NumberFormatException ex) {
					return;
				}
				// Unlike the angle and count handlers, this one executes a pivot command on every
				// commit, even when the value is unchanged. The current Y pivot is kept.
				Project.getCurrent().execute(
						new MovePivotCommand(model, pivotXValue, model.getPivotY()));
			}
		});
		textPivotX.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				// Pivot fields accept only digits, so negative or fractional pivots cannot be
				// typed.
				Pattern pattern = Pattern.compile("^[0-9]$");
				Matcher matcher = pattern.matcher(event.character + "");

				event.doit = matcher.matches()
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.SPACE
						|| event.character == SWT.CR
						|| event.character == SWT.LF || event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL || event.keyCode == SWT.ESC
						|| event.keyCode == SWT.SHIFT || event.keyCode == SWT.CTRL
						|| event.keyCode == SWT.COMMAND
						|| event.keyCode == SWT.HOME
						|| (event.keyCode == 97 && event.character == 1);

				if (!event.doit) {
					Tooltip.showTooltip(textPivotX, "Illegal character.",
							2);
				}
			}
		});

		btnPivotXUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotXUnit.setBounds(190, nextY - 1, 35, 21);
		btnPivotXUnit.setText("px");
		btnPivotXUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnPivotXUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The toggle only changes how the value is displayed. The model is not modified
				// here.
				pixelPivotX = !pixelPivotX;

				if (pixelPivotX) {
					btnPivotXUnit.setText("px");
					textPivotX.setPostfix("px");
					// Redisplays the model's pivot in the new unit. In percent mode it shows
					// pivotX * 100 / screenWidth, taking obj from the parent class, which
					// setComponent sets through super.setComponent.
					textPivotX.setText(String.valueOf(((ModelIndex) obj).getPivotX()));
				} else {
					btnPivotXUnit.setText("%");
					textPivotX.setPostfix("%");
					textPivotX.setText(String.valueOf(((ModelIndex) obj).getPivotX()
							* 100 / Project.getCurrent().getDeviceSpec().screenWidth));
				}
			}
		});

		nextY += 25;

		// Pivot Y
		ShadowedLabel lblPivotY = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotY.setText("Pivot Y:");
		lblPivotY.setAlignment(SWT.RIGHT);
		lblPivotY.setBounds(20, nextY, 74, 19);
		lblPivotY.setFont(C.font.DEFAULT_10_REGULAR);
		lblPivotY.setForeground(RM.getColor(178, 180, 180));
		lblPivotY.setShadowLocation(0, 1);

		textPivotY = new PropertiesText(compBody, SWT.NONE);
		textPivotY.setPostfix("px");
		textPivotY.setBounds(103, nextY, 81, 19);
		textPivotY.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				int pivotYValue;

				try {
					pivotYValue = Integer.parseInt(textPivotY.getText());
					// In percent mode this converts to pixels using the screen height. For
					// example, 25 on a height of 480 gives 120.
					if (!pixelPivotY) pivotYValue = pivotYValue * Project.getCurrent().getDeviceSpec().screenHeight / 100;
				} catch (NumberFormatException ex) {
					return;
				}

				// Executes a pivot command on every commit and keeps the current X pivot.
				Project.getCurrent().execute(
						new MovePivotCommand(model, model.getPivotX(), pivotYValue));
			}
		});
		textPivotY.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				Pattern pattern = Pattern.compile("^[0-9]$");
				Matcher matcher = pattern.matcher(event.character + "");

				event.doit = matcher.matches()
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.SPACE
						|| event.character == SWT.CR
						|| event.character == SWT.LF || event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL || event.keyCode == SWT.ESC
						|| event.keyCode == SWT.SHIFT || event.keyCode == SWT.CTRL
						|| event.keyCode == SWT.COMMAND
						|| event.keyCode == SWT.HOME
						|| (event.keyCode == 97 && event.character == 1);

				if (!event.doit) {
					Tooltip.showTooltip(textPivotY, "Illegal character.",
							2);
				}
			}
		});

		btnPivotYUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotYUnit.setBounds(190, nextY - 1, 35, 21);
		btnPivotYUnit.setText("px");
		btnPivotYUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnPivotYUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Works the same way as the X unit button, but scales by the screen height.
				pixelPivotY = !pixelPivotY;

				if (pixelPivotY) {
					btnPivotYUnit.setText("px");
					textPivotY.setPostfix("px");
					textPivotY.setText(String.valueOf(((ModelIndex) obj).getPivotY()));
				} else {
					btnPivotYUnit.setText("%");
					textPivotY.setPostfix("%");
					textPivotY.setText(String.valueOf(((ModelIndex) obj).getPivotY()
							* 100 / Project.getCurrent().getDeviceSpec().screenHeight));
				}
			}
		});

		nextY += 39;

		setHeight(28 + nextY);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		// Calls the parent class first so that obj, used by the unit buttons, refers to the same
		// component as model.
		super.setComponent(obj);
		model = (ModelIndex) obj;

		textStartAngle.setText(String.valueOf(model.getStartAngle()));
		textEndAngle.setText(String.valueOf(model.getEndAngle()));
		textNumber.setText(String.valueOf(model.getNumber()));

		// Shows the pivot in whichever unit the panel's flag currently selects, so the display
		// agrees with how the pivot listener will convert the value back.
		if (pixelPivotX)
			textPivotX.setText(String.valueOf(model.getPivotX()));
		else
			textPivotX
					.setText(String.valueOf(model.getPivotX() * 100 / Project
							.getCurrent().getDeviceSpec().screenWidth));

		if (pixelPivotY)
			textPivotY.setText(String.valueOf(model.getPivotY()));
		else
			textPivotY
					.setText(String.valueOf(model.getPivotY() * 100 / Project
							.getCurrent().getDeviceSpec().screenHeight));

		textPivotX.setEnabled(false);
		textPivotY.setEnabled(
				model.getNumber() == 1 && obj.getParent() instanceof ModelRoot);

		// Hour or Minute is shown only for a full 0..360 range with exactly 12 or 60 marks. For
		// example, 0..180 with 12 marks shows Custom.
		if (model.getStartAngle() == 0 && model.getEndAngle() == 360.0) {
			if (model.getNumber() == 12) {
				comboIndexType.selectItem(HOUR_TYPE);
			} else if (model.getNumber() == 60) {
				comboIndexType.selectItem(MIN_SEC_TYPE);
			} else {
				comboIndexType.selectItem(CUSTOM_TYPE);
			}
		} else {
			comboIndexType.selectItem(CUSTOM_TYPE);
		}
		
		// Compares the parent to the project's root model by identity, then uses the result to
		// enable or disable all six inputs. The unit buttons stay active either way.
		boolean childOfRoot = model.getParent() == Project.getCurrent().getModelRoot();
		comboIndexType.setEnabled(childOfRoot);
		textStartAngle.setEnabled(childOfRoot);
		textEndAngle.setEnabled(childOfRoot);
		textNumber.setEnabled(childOfRoot);
		textPivotX.setEnabled(childOfRoot);
		textPivotY.setEnabled(childOfRoot);
	}
}
