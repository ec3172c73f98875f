/*
 * Builds the "Editor" preference page: checkboxes for axes, outlines, labels, rulers and the grid,
 * a grid colour picker, and a snap group whose three sub-options are enabled only while "Enable
 * Snap" is on. The page passes each editor to addField, so the base class loads and saves their
 * values. It overrides propertyChange so the sub-options follow the master checkbox as the user
 * toggles it, and performDefaults so they follow the default value after a reset. Any change to
 * the page's preference store triggers an editor redraw.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.UI;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class EditorPage extends FieldEditorPreferencePage
{
    public static final String ID = "editor.page";

    Group assistanceGroup;
    BooleanFieldEditor showOutlineField;
    BooleanFieldEditor showLabelField;

    Group snapGroup;
    BooleanFieldEditor snapField;
    BooleanFieldEditor snapToAlignField;
    BooleanFieldEditor snapToGridField;
    BooleanFieldEditor snapToObjectField;

    public EditorPage()
    {
        // GRID makes the base class lay field editors out in a grid, and noDefaultAndApplyButton
        // drops the Restore Defaults and Apply buttons, so values are saved only through the
        // dialog's OK.
        super(FieldEditorPreferencePage.GRID);
        setTitle("Editor");
        noDefaultAndApplyButton();
    }

    @Override
    protected void createFieldEditors()
    {
        Composite parent = getFieldEditorParent();

        Composite outlineComposite = new Composite(parent, SWT.NONE);
        outlineComposite.setLayout(PreferencesUiUtils.getGridLayout(1, 20, 0, 60, 0));

        assistanceGroup = new Group(outlineComposite, SWT.NONE);
        assistanceGroup.setText("Axes and outlines");
        assistanceGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        addField(new BooleanFieldEditor("show.axis", "Show axes", assistanceGroup));
        showOutlineField = new BooleanFieldEditor("show.outline", "Show outlines", assistanceGroup);
        addField(showOutlineField);
        showLabelField = new BooleanFieldEditor("show.label", "Show label", assistanceGroup);
        addField(showLabelField);
        addField(new BooleanFieldEditor("show.ruler", "Show rulers", assistanceGroup));

        Group gridGroup = new Group(outlineComposite, SWT.NONE);
        gridGroup.setText("Grid");
        gridGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        addField(new BooleanFieldEditor("show.grid", "Show grid", gridGroup));
        addField(new ColorFieldEditor("show.color", "Color:", gridGroup));

        snapGroup = new Group(outlineComposite, SWT.NONE);
        snapGroup.setText("Snap");
        snapGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        snapField = new BooleanFieldEditor("enable.snap", "Enable Snap", snapGroup);
        addField(snapField);
        snapToAlignField = new BooleanFieldEditor("snap.to.align", "Snap to align", snapGroup);
        // Each snap sub-option starts enabled or disabled from the stored "enable.snap" value in
        // the Config store. It reads the saved value, not the checkbox, because the editors have
        // not loaded their values yet.
        snapToAlignField.setEnabled(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"), snapGroup);
        addField(snapToAlignField);
        snapToGridField = new BooleanFieldEditor("snap.to.grid", "Snap to grid", snapGroup);
        snapToGridField.setEnabled(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"), snapGroup);
        addField(snapToGridField);
        snapToObjectField = new BooleanFieldEditor("snap.to.object", "Snap to object", snapGroup);
        snapToObjectField.setEnabled(Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap"), snapGroup);
        addField(snapToObjectField);

        // Registered on the page's store and fired for every key that changes, for example when OK
        // writes the values. The editor's canvas is then redrawn so that outlines, grid and snap
        // settings take effect at once.
        getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
                UI.getInstance().editor.eventFilter.redraw();
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // The base page listens to each of its field editors, so the master snap checkbox reports
        // here as the user toggles it. Its new Boolean value turns all three sub-options on or off
        // at once, before the value is ever saved.
        if (event.getSource().equals(snapField))
        {
            snapToAlignField.setEnabled((Boolean)event.getNewValue(), snapGroup);
            snapToGridField.setEnabled((Boolean)event.getNewValue(), snapGroup);
            snapToObjectField.setEnabled((Boolean)event.getNewValue(), snapGroup);
        }
        // The base class still needs every event, because it uses validity changes to update the
        // page's valid state.
        super.propertyChange(event);
    }

    @Override
    protected void performDefaults()
    {
        super.performDefaults();
        // super.performDefaults resets each editor's value but not its enabled state. The
        // sub-options are therefore re-enabled from the default of "enable.snap", not from the
        // value shown before the reset.
        snapToAlignField.setEnabled(Config.INSTANCE.getPreferenceStore().getDefaultBoolean("enable.snap"), snapGroup);
        snapToGridField.setEnabled(Config.INSTANCE.getPreferenceStore().getDefaultBoolean("enable.snap"), snapGroup);
        snapToObjectField.setEnabled(Config.INSTANCE.getPreferenceStore().getDefaultBoolean("enable.snap"), snapGroup);
    }

}
