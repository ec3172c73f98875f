package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Boolean preference editor drawn as a custom checkbox followed by a label.
 */
public class CustomBooleanFieldEditor extends FieldEditor {
	private Checkbox checkBox;
	private boolean wasSelected;
	private String labelText;

	/**
	 * Creates a boolean field editor shown as a checkbox with a label.
	 * 
	 * @param name
	 *            the name of the preference this field editor works on
	 * @param labelText
	 *            the label text of the field editor
	 * @param parent
	 *            the parent of the field editor's controls
	 */
	public CustomBooleanFieldEditor(String name, String labelText,
			Composite parent) {
		init(name, labelText);
		// Must be set before createControl, which calls doFillIntoGrid and reads labelText.
		this.labelText = labelText;
		createControl(parent);
	}

	/**
	 * Both controls sit in their own two-column composite, so the parent's column count needs no
	 * adjustment.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		// Do nothing.
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		PreferencesUiUtils.removeBorderGirdLayout(composite, 2);

		checkBox = new Checkbox(composite, SWT.CENTER);
		checkBox.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
		checkBox.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				// wasSelected holds the previous state so valueChanged receives a true old/new
				// pair.
				boolean isSelected = checked;
				valueChanged(wasSelected, isSelected);
				wasSelected = isSelected;
			}
		});
		GridData gridData = new GridData();
		gridData.widthHint = 16;
		gridData.heightHint = 16;
		checkBox.setLayoutData(gridData);

		ShadowedLabel label = new ShadowedLabel(composite, SWT.NONE);
		label.setText(labelText);
		label.setFont(C.font.DEFAULT_11_REGULAR);
		label.setAlpha(128);
		label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		label.setLayoutData(new GridData(200, 19));
		((GridData) label.getLayoutData()).horizontalIndent = 9;
	}

	@Override
	protected void doLoad() {
		if (checkBox != null) {
			String prefName = getPreferenceName();
			boolean value = getPreferenceStore().getBoolean(prefName);
			checkBox.setSelected(value);
			// Syncing wasSelected here keeps the first toggle after loading from reporting a wrong
			// old value.
			wasSelected = value;
		}
	}

	@Override
	protected void doLoadDefault() {
		if (checkBox != null) {
			String prefName = getPreferenceName();
			boolean value = getPreferenceStore().getDefaultBoolean(prefName);
			checkBox.setSelected(value);
			wasSelected = value;
		}
	}

	@Override
	protected void doStore() {
		String prefName = getPreferenceName();
		// Requires doFillIntoGrid to have run; unlike loading, there is no null check.
		boolean isChecked = checkBox.isSelected();
		getPreferenceStore().setValue(prefName, isChecked);
	}

	@Override
	public int getNumberOfControls() {
		return 2;
	}

	/**
	 * Informs this field editor's listener, if it has one, about a change of
	 * the checkbox value.
	 * 
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	protected void valueChanged(boolean oldValue, boolean newValue) {
		// Cleared on every callback. The VALUE event is fired only when the value actually
		// changed.
		setPresentsDefaultValue(false);
		if (oldValue != newValue) {
			fireStateChanged(FieldEditor.VALUE, oldValue, newValue);
		}
	}

	protected boolean isSelected() {
		return checkBox.isSelected();
	}

	public void setEnableCheckBox(boolean value) {
		if (checkBox != null)
			checkBox.setEnabled(value);
	}
}
