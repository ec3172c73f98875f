/*
 * Builds the "General" preference page in four sections split by dividers: the on-launch choice,
 * project settings, a thumbnail clock time and a button that resets warning dialogs. The combo and
 * location editors go through addField, so the base class loads and saves them. The thumbnail time
 * is a plain Text that the page handles itself. It is checked on Enter, on focus loss and in
 * performOk, and an invalid entry is put back to the stored value. The reset button writes
 * straight to the instance-scope preference nodes, outside the page's store.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.RM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class GeneralPage extends FieldEditorPreferencePage
{
    public static final String ID = "general.page";

    /**
     * Each row holds a caption shown to the user and a second string that is the value for the
     * "general.on.launch" key.
     */
    private static final String[][] ON_LAUNCH = { { "New project", "general.open.new.project" }, { "Last project open", "general.last.project.open" },
            { "No project", "general.no.project" } };

    /**
     * Here the caption and value columns hold the same digit strings, 4, 10 or 20.
     */
    private static final String[][] NUM_OF_RECENT_PROJECTS_ON_NEW_PROJECT_DIALOG = { { "4", "4" }, { "10", "10" }, { "20", "20" } };

    /**
     * Stays null until addTimeEditor runs, so performOk and checkThumbnailImageTime both test for
     * null first.
     */
    private Text textSetTime;

    public GeneralPage()
    {
        super(FieldEditorPreferencePage.GRID);
        setTitle("General");
        noDefaultAndApplyButton();
    }

    @Override
    public boolean performOk()
    {
        // The check runs first, without a popup, so a bad entry has already been put back to the
        // stored time before the write. Typing "25:00:00" and pressing OK therefore saves the old
        // value again, not the bad one. The editors registered with addField are then saved by
        // super.performOk.
        checkThumbnailImageTime(false);
        if (textSetTime != null)
            Config.INSTANCE.getPreferenceStore().setValue("general.thumbnail.image.time", textSetTime.getText());
        return super.performOk();
    }

    @Override
    protected Control createContents(Composite parent)
    {
        Composite contents = (Composite)super.createContents(parent);
        contents.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
        contents.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
        contents.setFont(C.font.DEFAULT_11_REGULAR);
        contents.setFocus();
        return contents;
    }

    @Override
    protected void createFieldEditors()
    {
        // Registers the page control under a fixed key so the test harness can find the General
        // tab.
        TestBot.INSTANCE.addControl("control.preferences.general.tab", getControl());

        Composite parent = getFieldEditorParent();

        Composite outlineComposite = new Composite(parent, SWT.NONE);
        PreferencesUiUtils.removeBorderRowLayout(outlineComposite);
        RowLayout rowLayout = (RowLayout)outlineComposite.getLayout();
        rowLayout.marginTop = 20;

        // Each section is a composite with the default margin, built in order in the row layout,
        // with 445-by-1 dividers between them.
        Composite item1Composite = new Composite(outlineComposite, SWT.NONE);
        PreferencesUiUtils.setDefaultMargin(item1Composite);
        Composite onLaunchFieldEditorComposite = new Composite(item1Composite, SWT.NONE);
        addOnLaunchEditor(onLaunchFieldEditorComposite);
        onLaunchFieldEditorComposite.setLayout(PreferencesUiUtils.getGridLayout(2, 0, 20, 0, 0));

        PreferencesUiUtils.addDivider(outlineComposite, C.clr.PREFERENCES_DIVIDER_BG, 445, 1);

        Composite item2Composite = new Composite(outlineComposite, SWT.NONE);
        PreferencesUiUtils.setDefaultMargin(item2Composite);
        PreferencesUiUtils.addSubTitle(item2Composite, "Project");
        Composite recentFieldEditorComposite = new Composite(item2Composite, SWT.NONE);
        addRecentFieldEditor(recentFieldEditorComposite);
        recentFieldEditorComposite.setLayout(PreferencesUiUtils.getGridLayout(2, 6, 0, 0, 0));
        addLocationItem(item2Composite);

        PreferencesUiUtils.addDivider(outlineComposite, C.clr.PREFERENCES_DIVIDER_BG, 445, 1);

        Composite item3Composite = new Composite(outlineComposite, SWT.NONE);
        PreferencesUiUtils.setDefaultMargin(item3Composite);
        PreferencesUiUtils.addSubTitle(item3Composite, "Thumbnail image");
        PreferencesUiUtils.addLable(item3Composite, "You can set the time to display in the thumbnail images\non your Gear device.", 345, 32);
        addTimeEditor(item3Composite);

        PreferencesUiUtils.addDivider(outlineComposite, C.clr.PREFERENCES_DIVIDER_BG, 445, 1);

        Composite item4Composite = new Composite(outlineComposite, SWT.NONE);
        PreferencesUiUtils.setDefaultMargin(item4Composite);
        PreferencesUiUtils.addSubTitle(item4Composite, "Options");
        addOptionItems(item4Composite);

    }

    private CustomComboFieldEditor addOnLaunchEditor(Composite parent)
    {
        CustomComboFieldEditor editor = new CustomComboFieldEditor("general.on.launch", "On launch :", ON_LAUNCH, parent);
        editor.setLableSize(180, 19);
        editor.setComboBoxSize(139, 19);
        addField(editor);

        return editor;
    }

    private CustomComboFieldEditor addRecentFieldEditor(Composite parent)
    {
        CustomComboFieldEditor editor = new CustomComboFieldEditor("general.num.of.recent.projects",
                "Recent Project contains on New Project :", NUM_OF_RECENT_PROJECTS_ON_NEW_PROJECT_DIALOG, parent);
        editor.setLableSize(242, 19);
        editor.setComboBoxSize(78, 19);
        addField(editor);

        return editor;
    }

    private Composite addLocationItem(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

        // The checkbox beside the location is labelled and then disabled, so only the location
        // itself can be edited.
        LocationFieldEditor editor = new LocationFieldEditor("workspace.location", "Location : ", composite);
        editor.setCheckBoxLabel("Save as to Original Folder");
        editor.setCheckBoxEnabled(false);
        addField(editor);

        composite.setLayout(PreferencesUiUtils.getGridLayout(1, 6, 19, 0, 0));

        return composite;
    }

    private Composite addTimeEditor(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

        ShadowedLabel label = new ShadowedLabel(composite, SWT.NONE, true);
        label.setText("Set time : ");
        label.setFont(C.font.DEFAULT_11_REGULAR);
        label.setAlpha(128);
        label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
        label.setShadowAlpha(0x33);
        label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
        label.setShadowLocation(0, 1);
        label.setLayoutData(new GridData(120, 19));

        textSetTime = new Text(composite, SWT.SINGLE | SWT.CENTER);
        textSetTime.setBackground(RM.getColor(40, 40, 40));
        textSetTime.setForeground(RM.getColor(240, 240, 240));
        textSetTime.setFont(C.font.DEFAULT_11_REGULAR);
        // Starts with the saved time, which is also what the check falls back to.
        textSetTime.setText(Config.INSTANCE.getPreferenceStore().getString("general.thumbnail.image.time"));
        textSetTime.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // Pressing Enter in the single-line field, shown as either carriage return or line
                // feed, checks the value at once and shows the tooltip if it is invalid.
                if (e.character == '\r' || e.character == '\n')
                {
                    checkThumbnailImageTime(true);
                }
            }
        });

        textSetTime.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                // Leaving the field checks the value as well, so an invalid time cannot sit
                // unnoticed until OK is pressed.
                checkThumbnailImageTime(true);
            }
        });

        textSetTime.setLayoutData(new GridData(100, 19));
        ((GridData)textSetTime.getLayoutData()).horizontalIndent = 128;

        composite.setLayout(PreferencesUiUtils.getGridLayout(2, 7, 20, 0, 0));

        return composite;
    }

    private Composite addOptionItems(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

        Checkbox checkShowToolTips = new Checkbox(composite, SWT.CENTER);
        checkShowToolTips.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);
        checkShowToolTips.addCheckboxListener(new CheckboxListener()
        {
            @Override
            public void changed(boolean newValue)
            {
            }
        });

        checkShowToolTips.setLayoutData(new GridData(16, 16));
        ((GridData)checkShowToolTips.getLayoutData()).horizontalIndent = 34;

        ShadowedLabel label = new ShadowedLabel(composite, SWT.NONE, true);
        label.setText("Show tool tips");
        label.setFont(C.font.DEFAULT_11_REGULAR);
        label.setAlpha(128);
        label.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
        label.setShadowAlpha(0x33);
        label.setShadowColor(C.clr.PREFEENCES_TEXT_NORMAL_SHADOW);
        label.setShadowLocation(0, 1);
        label.setLayoutData(new GridData(132, 21));
        ((GridData)label.getLayoutData()).horizontalIndent = 9;

        checkShowToolTips.setVisible(false);
        label.setVisible(false);

        CommonButton reset = new CommonButton(composite, SWT.NONE);
        reset.setText("Reset All warning Dialogs");
        reset.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                // The popup is parented to the shell that is active now, usually the preferences
                // dialog. If none is active, the main shell is used.
                Shell shell = null;
                if (Application.getDisplay().getActiveShell() != null)
                {
                    shell = Application.getDisplay().getActiveShell();
                }
                else
                {
                    shell = Application.getMainShell();
                }
                // Nothing is changed unless the user confirms with OK.
                int res = MessagePopup.open(shell, 2336, C.str.WARNING, PropertyManager.getString("enable_all_dialogs"));
                if (res == SWT.OK)
                {
                    // clear the "do not show again" flag of every dialog
                    Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
                    try
                    {
                        // Each child node of the plugin node is taken to hold one dialog's
                        // settings. If there are no children, the loop does nothing and nothing is
                        // flushed.
                        String[] ss = preferences.childrenNames();
                        for (String key : ss)
                        {
                            Preferences node = preferences.node(key);
                            // A node with no "notShowAgain" entry reads as "false" and is left
                            // unchanged. Only nodes set to true are rewritten to "false".
                            boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));
                            if (notShowAgain)
                                node.put("notShowAgain", String.valueOf(false));
                            try
                            {
                                // The parent node is flushed after each child, which writes the
                                // whole subtree. A failed flush is printed and the loop goes on to
                                // the next dialog.
                                preferences.flush();
                            }
                            catch (BackingStoreException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                    }
                    catch (BackingStoreException e1)
                    {
                        // Reached when the child names cannot be read, in which case no dialog is
                        // reset.
                        e1.printStackTrace();
                    }
                }
            }
        });

        reset.setLayoutData(new GridData(151, 21));
        ((GridData)reset.getLayoutData()).horizontalIndent = 9;

        composite.setLayout(PreferencesUiUtils.getGridLayout(3, 15, 0, 0, 0));

        return composite;
    }

    private void checkThumbnailImageTime(boolean showPopup)
    {
        // Called from performOk as well, which can run when the time field was never built.
        if (textSetTime == null)
            return;
        // Accepts only HH:MM:SS on a 24-hour clock, with two digits in each part. "09:05:00" and
        // "23:59:59" pass, while "9:05:00" (one-digit hour), "24:00:00" (hour over 23) and
        // "10:60:00" (minute over 59) fail.
        Pattern p = Pattern.compile("^([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]$");
        Matcher m = p.matcher(textSetTime.getText());

        if (!m.matches())
        {
            if (showPopup)
                Tooltip.showTooltip(textSetTime, "Invalid time, ex: 10:10:40", 2);
            // An invalid entry is replaced by the last saved time, so the field never keeps a bad
            // value. A valid entry is left as it is and is saved only in performOk.
            textSetTime.setText(Config.INSTANCE.getPreferenceStore().getString("general.thumbnail.image.time"));
            return;
        }

    }
}
