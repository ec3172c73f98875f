/*
 * Edits the project manifest's package label and an optional list of per-locale labels, one
 * `CompositeBuildLabelItem` row each. The label text is written to the manifest on Enter or when
 * focus is lost. The locale rows are collected only when `updateLabelList()` is called. One shared
 * `exceptList` holds the locales already chosen and is passed to every row to limit its locale
 * choices. `changed` and `removed` rebuild that list, add or drop rows, lay the rows out again and
 * resize this composite. They also ask `BuildAction.compBuild` to re-lay out around it. There is
 * always a trailing empty row; choosing a locale in it appends a new one.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Manifest;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class CompositeBuildLabel extends Composite implements CompositeBuildLabelItemListener
{
    public static final int WIDTH = 478;
    public static final int HEIGHT = 85;

    /**
     * The locale text of a row with no locale chosen; `updateLabelList()` skips such rows.
     */
    private static final String EMPTY_ENTRY = "--";

    public static final int LOCALIZATION_ITEM_MAX = 20;

    BuildText styledTextLabel;
    Checkbox checkLocalization;

    ArrayList<CompositeBuildLabelItem> items;

    /**
     * The same instance is passed to every row. It is cleared and refilled in place rather than
     * replaced, and holds the locale text of each row, including the placeholder of the trailing
     * row.
     */
    List<String> exceptList = new ArrayList<String>();

    /**
     * Set by the checkbox and by row edits or removals, and never cleared in this class.
     */
    boolean dirty = false;

    /**
     * The y offset of the first locale row, 15 + 43 + 22 = 80; rows follow at a 25 px pitch.
     */
    int headerSize;

    public CompositeBuildLabel(Composite parent, int style)
    {
        super(parent, style);

        setBounds(0, 0, WIDTH, HEIGHT);

        int nextY = 15;

        ShadowedLabel lblLabel = new ShadowedLabel(this, SWT.RIGHT);
        lblLabel.setBounds(26, nextY, 80, 24);
        lblLabel.setFont(C.font.DEFAULT_11_REGULAR);
        lblLabel.setAlignment(SWT.RIGHT);
        lblLabel.setForeground(RM.getColor(169, 170, 171));
        lblLabel.setShadowLocation(0, 1);
        lblLabel.setText("Label :");

        styledTextLabel = new BuildText(this);
        styledTextLabel.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // Enter commits the label, but only when it differs from the manifest, so an
                // unchanged value never calls the setter.
                if (e.character == SWT.CR || e.character == '\n')
                {
                    if (!styledTextLabel.getText().equals(Project.getCurrent().getManifest().getPackageLabel()))
                    {
                        Project.getCurrent().getManifest().setPackageLabel(styledTextLabel.getText());
                    }
                }

            }
        });
        // Losing focus commits the label the same way, so leaving the field without Enter still
        // saves it.
        styledTextLabel.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                if (!styledTextLabel.getText().equals(Project.getCurrent().getManifest().getPackageLabel()))
                {
                    Project.getCurrent().getManifest().setPackageLabel(styledTextLabel.getText());
                }
            }
        });

        styledTextLabel.setBounds(115, nextY, 337, 24);

        styledTextLabel.setText(Project.getCurrent().getManifest().getPackageLabel());

        nextY += 43;

        CLabel lblLocalization = new CLabel(this, SWT.NONE);
        lblLocalization.setForeground(RM.getColor(145, 146, 147));
        lblLocalization.setFont(C.font.DEFAULT_11_REGULAR);
        lblLocalization.setBounds(139, nextY - 1, 500, 16);
        lblLocalization.setText("Localization");

        checkLocalization = new Checkbox(this, SWT.NONE);
        checkLocalization.setBounds(114, nextY, 16, 16);

        checkLocalization.addCheckboxListener(new CheckboxListener()
        {
            @Override
            public void changed(boolean checked)
            {
                // The checkbox enables or disables every row together and marks the composite
                // dirty in either case.
                if (checked)
                {
                    if (items != null && !items.isEmpty())
                    {
                        for (int i = 0; i < items.size(); i++)
                        {
                            CompositeBuildLabelItem item = items.get(i);
                            item.setEnabled(true);
                        }
                    }
                }
                else
                {
                    if (items != null && !items.isEmpty())
                    {
                        for (int i = 0; i < items.size(); i++)
                        {
                            CompositeBuildLabelItem item = items.get(i);
                            item.setEnabled(false);
                        }
                    }
                }
                setDirty();
            }
        });

        TestBot.INSTANCE.addControl("control.build.localization.checkbox", checkLocalization);

        ArrayList<Manifest.LabelItem> lableItems = Project.getCurrent().getManifest().getLabelList();
        items = new ArrayList<CompositeBuildLabelItem>();

        // A non-null list, even an empty one, means localization is on. With an empty list the
        // only row is the enabled trailing one.
        if (lableItems != null)
        {
            // project already has localized label info.
            checkLocalization.setSelected(true);

            // Clear except item list.
            exceptList.clear();

            for (Manifest.LabelItem labelItem : lableItems)
            {
                // set current item to exception list. Exception means to exclude from combo items.
                exceptList.add(labelItem.locale);
            }

            for (Manifest.LabelItem labelItem : lableItems)
            {
                // add labels here
                CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE, exceptList);
                // `setCurrentText` runs before `comboLocale.setText` for each saved locale.
                item.setCurrentText(labelItem.locale);
                items.add(item);
                item.comboLocale.setText(labelItem.locale);
                item.txtLocale.setText(labelItem.value);
                item.setEnabled(true);
                item.addLabelItemListener(this);
            }

            // add one empty label at the end for new item.
            CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE, exceptList);
            items.add(item);
            item.addLabelItemListener(this);
            item.setEnabled(true);
        }
        else
        {
            checkLocalization.setSelected(false);

            // add one empty label item only
            CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE, exceptList);
            items.add(item);
            item.addLabelItemListener(this);
        }

        nextY += 22;

        headerSize = nextY;
        // For example, two saved locales give three rows at y 80, 105 and 130, and the height
        // grows from 85 to 85 + 3 × 25 = 160.
        for (CompositeBuildLabelItem labelItem : items)
        {
            labelItem.setBounds(0, nextY, WIDTH, 21);
            nextY += 25;
        }
        Rectangle rect = getBounds();
        rect.height += items.size() * 25;
        setBounds(rect);
    }

    @Override
    protected void checkSubclass()
    {
    }

    @Override
    public void changed(CompositeBuildLabelItem item)
    {
        int nextY = headerSize;

        setDirty();

        exceptList.clear();
        for (CompositeBuildLabelItem labelItem : items)
        {
            exceptList.add(labelItem.comboLocale.getText());
        }

        // Editing the trailing row turns it into a real entry, so a fresh empty row is appended
        // and this composite grows by 25 px. Editing any other row only refreshes the locale
        // choices.
        if (item == items.get(items.size() - 1))
        {
            CompositeBuildLabelItem newItem = new CompositeBuildLabelItem(this, SWT.NONE, exceptList);
            newItem.setEnabled(true);
            items.add(newItem);
            newItem.addLabelItemListener(this);

            for (CompositeBuildLabelItem labelItem : items)
            {
                labelItem.setBounds(0, nextY, WIDTH, 21);
                nextY += 25;

                labelItem.resetLocaleItems(exceptList);

            }

            Rectangle rect = getBounds();
            rect.height += 25;
            setBounds(rect);

            // The enclosing build composite is asked to lay out again around the new height.
            BuildAction.compBuild.resizeLabels();

        }
        else
        {
            for (CompositeBuildLabelItem labelItem : items)
            {
                labelItem.resetLocaleItems(exceptList);
            }
        }
    }

    @Override
    public void removed(CompositeBuildLabelItem item)
    {
        int nextY = headerSize;

        // The trailing empty row cannot be removed, which keeps one row free for adding a locale.
        if (item == items.get(items.size() - 1))
        {
            return;
        }

        setDirty();

        if (items.contains(item))
        {
            items.remove(item);
            item.dispose();
        }

        exceptList.clear();

        for (CompositeBuildLabelItem labelItem : items)
        {
            exceptList.add(labelItem.comboLocale.getText());
        }

        for (CompositeBuildLabelItem labelItem : items)
        {
            labelItem.setBounds(0, nextY, WIDTH, 21);
            nextY += 25;

            labelItem.resetLocaleItems(exceptList);

        }

        Rectangle rect = getBounds();
        // The height shrinks by one 25 px row pitch to match the re-laid-out rows.
        rect.height -= 25;
        setBounds(rect);

        BuildAction.compBuild.resizeLabels();
    }

    public boolean getDirty()
    {
        return dirty;
    }

    public void setDirty()
    {
        dirty = true;
    }

    public void updateLabelList()
    {
        ArrayList<Manifest.LabelItem> labelItems = new ArrayList<>();
        // When checked, placeholder rows are skipped and the rest are written in row order. When
        // unchecked the list is set to null, which the constructor reads back as localization off.
        if (checkLocalization.isSelected())
        {
            for (CompositeBuildLabelItem labelItem : items)
            {
                if (labelItem.comboLocale.getText().equals(EMPTY_ENTRY))
                {
                    continue;
                }
                Manifest.LabelItem item = new Manifest.LabelItem(labelItem.comboLocale.getText(), labelItem.txtLocale.getText());
                System.out.println(String.format("updateLabelList : adding %s, %s", item.locale, item.value));
                labelItems.add(item);
            }
            Project.getCurrent().getManifest().setLabelList(labelItems);
        }
        else
        {
            Project.getCurrent().getManifest().setLabelList(null);
        }
    }

    public int getHeaderSize()
    {
        return headerSize;
    }
}
