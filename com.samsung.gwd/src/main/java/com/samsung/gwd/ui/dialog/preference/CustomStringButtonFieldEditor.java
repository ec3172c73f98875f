/*
 * Edits one string preference through a single-line text field paired with a button, both created
 * in the parent grid when the constructor runs createControl. Loading copies the stored or default
 * string into the field, and storing writes the field text back under the preference name. Typing
 * marks the value as non-default, and the page sizes both controls and attaches the button's
 * behaviour through the public setters.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonButton;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * String preference edited in a text field, with a button beside it whose action the page gives
 * through addMouseListener. The label text is not shown; the page draws its own titles.
 */
public class CustomStringButtonFieldEditor extends FieldEditor {
	private Text textField;
	private CommonButton button;
	private String buttonText;

	public CustomStringButtonFieldEditor(String name, String labelText, Composite parent, String buttonText) {
		init(name, labelText);
		// Read by doFillIntoGrid, which createControl runs.
		this.buttonText = buttonText;
		createControl(parent);
	}

	/**
	 * Left empty, so the controls keep their own GridData whatever the page's column count.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		textField = new Text(parent, SWT.SINGLE);
		textField.setBackground(C.clr.PREFERENCES_INPUT_FIELD_BG);
		textField.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		textField.setFont(C.font.DEFAULT_11_REGULAR);
		// Must stay a GridData, because setTextFieldSize casts the layout data to that type.
		textField.setLayoutData(new GridData());
		textField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// A typed value is stored on apply instead of the default.
				setPresentsDefaultValue(false);
			}
		});

		button = new CommonButton(parent, SWT.NONE);
		button.setText(buttonText);
		GridData buttonData = new GridData();
		// Puts a 9 px gap between the text field and the button.
		buttonData.horizontalIndent = 9;
		button.setLayoutData(buttonData);
	}

	@Override
	protected void doLoad() {
		textField.setText(getPreferenceStore().getString(getPreferenceName()));
	}

	@Override
	protected void doLoadDefault() {
		textField.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	@Override
	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), textField.getText());
	}

	@Override
	public int getNumberOfControls() {
		// Counts the text field and the button, since no label control is created.
		return 2;
	}

	public String getText() {
		return textField.getText();
	}

	public void setTextFieldEnable(boolean enabled) {
		textField.setEnabled(enabled);
	}

	/**
	 * Only the GridData hints change here, so the new size shows when the parent is laid out
	 * again.
	 */
	public void setTextFieldSize(int width, int height) {
		((GridData) textField.getLayoutData()).widthHint = width;
		((GridData) textField.getLayoutData()).heightHint = height;
	}

	public void setButtonText(String text) {
		buttonText = text;
		button.setText(text);
	}

	public void setButtonSize(int width, int height) {
		((GridData) button.getLayoutData()).widthHint = width;
		((GridData) button.getLayoutData()).heightHint = height;
	}

	public void addMouseListener(MouseListener listener) {
		button.addMouseListener(listener);
	}
}
