/*
 * Edits a directory-path preference through a JFace field editor that builds two nested rows. The
 * first row holds a shadowed label and a read-only text field showing the path. The second row
 * holds a checkbox, its label and a "Select Location" button. The button opens a directory dialog
 * that starts at the current path if it exists, otherwise at filterPath. The chosen absolute path
 * goes into the text field, and doStore writes that text to the preference store. Callers set the
 * checkbox's label, visibility and listener through the public and protected setters.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;

import java.io.File;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LocationFieldEditor extends FieldEditor {
    private File filterPath = null;
    private Text textField;
    private CommonButton button;
    private Checkbox checkBox;
    private Label checkBoxLabel;
    private String labelText;

    /**
     * Path text before the most recent load or setStringValue change.
     */
    protected String oldValue;
    
    protected String buttonText;
    
    public LocationFieldEditor(String name, String labelText, Composite parent) {
        init(name, labelText);
        this.labelText = labelText;
        this.createControl(parent);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void refreshValidState() {
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        
        
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        
        // Each row is its own composite with its own grid, so the five controls are not placed in
        // the parent's columns.
        Composite firstLine = new Composite(parent, SWT.NONE);
        getShadowedLabelControl(firstLine);
       
        textField = getTextControl(firstLine);
        PreferencesUiUtils.removeBorderGirdLayout(firstLine, 2);
        
        Composite secondLine = new Composite(parent, SWT.NONE);
        
        // The indent and 16x16 hints are fixed pixel sizes that line the checkbox up under the
        // first row.
        checkBox = new Checkbox(secondLine, SWT.CENTER);
        checkBox.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
        GridData gridData = new GridData();
        gridData.horizontalIndent = 34;
        gridData.widthHint = 16;
        gridData.heightHint = 16;
        checkBox.setLayoutData(gridData);
        checkBoxLabel = new Label(secondLine, SWT.NONE);
        checkBoxLabel.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
        checkBoxLabel.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
        checkBoxLabel.setFont(C.font.DEFAULT_11_REGULAR);
        
        gridData = new GridData();
        gridData.horizontalIndent = 9;
        gridData.widthHint = 179;
        checkBoxLabel.setLayoutData(gridData);
        getButtonControl(secondLine);
        
        PreferencesUiUtils.removeBorderGirdLayout(secondLine, 3);
        // The cast relies on removeBorderGirdLayout having set a GridLayout on secondLine; the
        // 4-pixel top margin separates the two rows.
        GridLayout gridLayout = ((GridLayout) secondLine.getLayout());
        gridLayout.marginTop = 4;

    }

    @Override
    protected void doLoad() {
        if (textField != null) {
            String value = getPreferenceStore().getString(getPreferenceName());
            textField.setText(value);
            // Records the loaded text as the baseline for later comparisons.
            oldValue = value;
        }
    }

    @Override
    protected void doLoadDefault() {
        Application.LOGGER.debug("doLoadDefault");
        // Unlike doLoad, this leaves oldValue unchanged.
        if (textField != null) {
            String value = getPreferenceStore().getDefaultString(
                    getPreferenceName());
            textField.setText(value);
        }
    }

    @Override
    protected void doStore() {
        // Writes whatever text the field shows, so doFillIntoGrid must have run first or textField
        // is null.
        getPreferenceStore().setValue(getPreferenceName(), textField.getText());
    }

    @Override
    public int getNumberOfControls() {
        // Reports the label, text field, checkbox, checkbox label and button, even though they sit
        // in two nested composites.
        return 5;
    }

    private ShadowedLabel getShadowedLabelControl(Composite parent) {
        ShadowedLabel label = new ShadowedLabel(parent, SWT.NONE, true);
        label.setText(labelText);
        label.setFont(C.font.DEFAULT_11_REGULAR);
        label.setAlpha(0x80);
        label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
        label.setShadowAlpha(0x33);
        label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
        label.setShadowLocation(0, 1);
        
        // SWT.DEFAULT leaves the width to the label's own size; the height is fixed at 19 pixels
        // to match the text field.
        label.setLayoutData(new GridData(SWT.DEFAULT, 19));

        return label;
    }

    /**
     * Returns the parent shell.
     * 
     * @return the parent shell
     */
    protected Shell getShell() {
        // After the dispose listener clears button, this returns null and the directory dialog
        // gets no parent shell.
        if (button == null) {
            return null;
        }
        return button.getShell();
    }

    protected Text getTextControl() {
        return textField;
    }

    public Text getTextControl(Composite parent) {
        textField = new Text(parent, SWT.SINGLE);
        textField.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
        textField.setForeground(C.clr.PREFERENCES_LOCATION_FONT);
        textField.setFont(C.font.DEFAULT_11_REGULAR);
        // Not editable, so the path changes only through the button or setStringValue.
        textField.setEditable(false);
        textField.setLayoutData(new GridData(285, 19));
        return textField;
    }

    protected CommonButton getButtonControl(Composite parent) {
        button = new CommonButton(parent, SWT.NONE);
        button.setText("Select Location");
        button.addMouseListener(new MouseAdapter() {

            public void mouseUp(MouseEvent e) {
                // A cancelled dialog, or one that returns only blanks, produces null and leaves
                // the field unchanged.
                String newValue = changePressed();
                if (newValue != null) {                 
                   setStringValue(newValue);
                }
            }
        });

        button.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                // Clearing the reference stops getShell from asking a disposed widget for its
                // shell.
                button = null;
            }
        });
        
        button.setLayoutData(new GridData(104, 21));
        ((GridData) button.getLayoutData()).horizontalIndent = 9;
        return button;
    }

    protected String changePressed() {
        // Example: if the field shows a path that does not exist on disk, f becomes null and the
        // dialog falls back to filterPath, or to no start folder if filterPath was never set.
        File f = new File(getTextControl().getText());
        if (!f.exists()) {
            f = null;
        }
        File d = getDirectory(f);
        if (d == null) {
            return null;
        }
        return d.getAbsolutePath();
    }

    private File getDirectory(File startingDirectory) {
        DirectoryDialog fileDialog = new DirectoryDialog(getShell(), SWT.OPEN | SWT.SHEET);
        if (startingDirectory != null) {
            fileDialog.setFilterPath(startingDirectory.getPath());
        } else if (filterPath != null) {
            fileDialog.setFilterPath(filterPath.getPath());
        }
        // open blocks until the user confirms or cancels, and returns null on cancel.
        String dir = fileDialog.open();
        if (dir != null) {
            // Trimming turns a whitespace-only result into an empty string, which is then treated
            // like a cancel.
            dir = dir.trim();
            if (dir.length() > 0) {
                return new File(dir);
            }
        }

        return null;
    }

    public void setStringValue(String value) {
        if (textField != null) {
            if (value == null) {
                // Null is stored as an empty string, so the field never holds null.
                value = "";//$NON-NLS-1$
            }
            oldValue = textField.getText();
            // The text is replaced only when it differs; no value-change event is fired either
            // way.
            if (!oldValue.equals(value)) {
                textField.setText(value);
            }
        }
    }

    public void setFilterPath(File path) {
        filterPath = path;
    }
    
    public void setCheckBoxEnabled(boolean enabled) {
        if (checkBox != null) {
            // Shows or hides the checkbox and its label instead of enabling or disabling them, so
            // a hidden checkbox still takes up its grid cell.
            checkBox.setVisible(enabled);
        }
        if (checkBoxLabel != null) {
            checkBoxLabel.setVisible(enabled);
        }
    }
    
    public void setCheckBoxLabel(String text) {
        if (checkBoxLabel != null) {
            checkBoxLabel.setText(text);
        }
    }
    
    protected void addCheckBoxListener(CheckboxListener listener) {
        // Listeners added before doFillIntoGrid creates the checkbox are silently dropped.
        if (checkBox != null) {
            checkBox.addCheckboxListener(listener);
        }
    }
}
