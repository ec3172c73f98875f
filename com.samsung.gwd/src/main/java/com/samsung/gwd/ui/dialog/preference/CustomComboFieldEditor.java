/*
 * Edits one string preference through a JFace field editor that pairs a shadowed label with a
 * WCombo. Each row of the entry table holds a display name and the value stored for it. Loading
 * and default loading look up the stored string, select the matching name, and record the value in
 * fValue. Picking an item maps the combo text back to its value and fires a VALUE change. doStore
 * writes fValue, or resets the preference to its default when fValue is null. The constructors
 * call createControl, so the combo exists before any load runs.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CustomComboFieldEditor extends FieldEditor {
    private ShadowedLabel label;
    private WCombo combo;
    private String labelText;
    /**
     * Value of the current selection, in stored form rather than display form; it is set by
     * loading and by the selection listener.
     */
    private String fValue;
    /**
     * Each row is {display name, stored value}: column 0 is the text shown in the combo and column
     * 1 is what goes to the preference store. Row 0 is the fallback whenever a name or value has
     * no match.
     */
    private String[][] fEntryNamesAndValues;
    /**
     * Style bits given to the WCombo constructor; the four-argument constructor keeps this value.
     */
    private int comboType = 8;

    public CustomComboFieldEditor(String name, String labelText, String[][] entryNamesAndValues, Composite parent) {
        init(name, labelText);
        this.labelText = labelText;
        fEntryNamesAndValues = entryNamesAndValues;
        createControl(parent);
    }

    public CustomComboFieldEditor(String name, String labelText, String[][] entryNamesAndValues, Composite parent, int comboType) {
        init(name, labelText);
        this.labelText = labelText;
        // Must be set before createControl, because the combo is built during that call.
        this.comboType = comboType;
        fEntryNamesAndValues = entryNamesAndValues;
        createControl(parent);
    }

    protected void doLoad() {
        String prefName = getPreferenceName();
        // Example: with entries {{"Low","1"},{"High","2"}}, a stored "2" shows High, while a
        // stored "9" shows Low and sets fValue to "1".
        updateComboForValue(getPreferenceStore().getString(prefName));
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
    }

    @Override
    protected void doLoadDefault() {
        String prefName = getPreferenceName();
        updateComboForValue(getPreferenceStore().getDefaultString(prefName));
    }

    @Override
    protected void doStore() {
        // A null fValue means no value was ever recorded, so the stored preference is reset to its
        // default instead of being overwritten.
        if (fValue == null) {
            String prefName = getPreferenceName();
            getPreferenceStore().setToDefault(prefName);
            return;
        }
        getPreferenceStore().setValue(getPreferenceName(), fValue);
    }

    @Override
    public int getNumberOfControls() {
        // One column for the label and one for the combo.
        return 2;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        // Both getters reuse an existing widget, so calling this method again does not create
        // duplicates.
        label = getLabel(parent);
        combo = getComboBoxControl(parent);
    }

    private ShadowedLabel getLabel(Composite parent) {
        if (label == null) {
            label = new ShadowedLabel(parent, SWT.NONE, true);
            label.setText(labelText);
            label.setFont(C.font.DEFAULT_11_REGULAR);
            label.setAlpha(0x80);
            label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
            label.setShadowAlpha(0x33);
            label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
            label.setShadowLocation(0, 1);
        }

        return label;
    }

    private WCombo getComboBoxControl(Composite parent) {
        if (combo == null) {
            combo = new WCombo(parent, comboType);
            combo.setFont(C.font.DEFAULT_11_REGULAR);
            int i = 0;
            // Each name is added with its row index. The listener below resolves the selection by
            // matching text, not by this index.
            for (i = 0; i < fEntryNamesAndValues.length; i++) {
                combo.addItem(fEntryNamesAndValues[i][0], i);
            }

            combo.addSelectionChangedListener(new SelectionChangedListener() {

                @Override
                public void selectionChanged(String value) {
                    String oldValue = fValue;
                    // Maps the visible text back to its stored value; text that matches no row
                    // yields row 0's value.
                    fValue = getValueForName(combo.getText());
                    // Clearing the default flag and then firing VALUE lets the preference page see
                    // that the user has changed the setting.
                    setPresentsDefaultValue(false);
                    fireValueChanged(VALUE, oldValue, fValue);
                }
            });
        }

        return combo;
    }

    private String getValueForName(String name) {
        int length = fEntryNamesAndValues.length;
        for (int i = 0; i < length; i++) {
            String[] entry = fEntryNamesAndValues[i];
            if (name.equals(entry[0])) {
                return entry[1];
            }
        }
        return fEntryNamesAndValues[0][1];
    }

    private void updateComboForValue(String value) {
        fValue = value;
        int length = fEntryNamesAndValues.length;
        for (int i = 0; i < length; i++) {
            // value must be non-null. The first row whose stored value equals it decides the shown
            // text.
            if (value.equals(fEntryNamesAndValues[i][1])) {
                String text = fEntryNamesAndValues[i][0];
                combo.setText(text);

                return;
            }
        }

        // With no match, the first entry is selected and its value replaces fValue. With an empty
        // table, fValue keeps the unmatched value and the combo is left unchanged.
        if (length > 0) {
            fValue = fEntryNamesAndValues[0][1];
            combo.setText(fEntryNamesAndValues[0][0]);
        }
    }

    public void setLableSize(int width, int height) {
        // Has an effect only once doFillIntoGrid has created the label; before that the call does
        // nothing.
        if (label != null) {
            label.setLayoutData(new GridData(width, height));
        }
    }

    public void setComboBoxSize(int width, int height) {
        if (combo != null) {
            combo.setLayoutData(new GridData(width, height));
        }
    }

    public void addFocusAdapter(FocusListener listener) {
        if (combo != null) {
            combo.addFocusListener(listener);
        }
    }
}
