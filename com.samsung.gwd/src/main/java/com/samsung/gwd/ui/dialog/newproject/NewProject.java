/*
 * Builds a fixed-size, borderless New Project window and turns the user's choices in it into a
 * new, copied or reopened project. Three tiles along the top pick a mode: Sample, Recent or New.
 * select() switches the matching middle panel into view and sets which fields in the lower form
 * are enabled. The shop panels' listeners and the name and location fields feed okHandler, which
 * checks the folder and name, creates or imports the project, and then calls closeWindow. While
 * the window is open the main editor parts are hidden behind a blur image; closeWindow restores
 * them, disposes the shell and may offer an author certificate once.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.action.file.ImportProjectHandler;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.AuthorCertificationHandler;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.NewProjectButton;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WComboSelectionChangedListener;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Composite that fills the dialog shell and owns all its widgets; the constructor must finish
 * building the lower form before it calls select(), because select() writes to the text fields,
 * the combo and the OK button.
 */
public class NewProject extends Composite {

    final public static int WIDTH = 620;
    final public static int HEIGHT = 699;

    /**
     * The three band heights add up to HEIGHT: 197 + 217 + 285 = 699. The middle panels start at y
     * = 197 and the lower form at y = 414.
     */
    final public static int COMPOSITE_HIGH_PART_HEIGHT = 197;
    final public static int COMPOSITE_MID_PART_HEIGHT = 217;
    final public static int COMPOSITE_LOW_PART_HEIGHT = 285;

    final public static Color COLOR_TITLE_BG = RM.getColor(130, 134, 134);
    final public static Color COLOR_HIGH_PART = RM.getColor(80, 86, 88);
    final public static Color COLOR_MID_PART = RM.getColor(62, 66, 68);
    final public static Color COLOR_LOW_PART = RM.getColor(62, 66, 68);

    /**
     * The dim pair is used for the Browse label while it is disabled, the normal pair while it is
     * enabled, and the press pair only while the mouse button is held on it.
     */
    final Color dimForeground = RM.getColor(143, 146, 147);
    final Color normalForeground = RM.getColor(240, 240, 240);
    final Color pressForeground = RM.getColor(240, 240, 240);

    final Color dimBackground = RM.getColor(94, 100, 102);
    final Color normalBackground = RM.getColor(94, 100, 102);
    final Color pressBackground = RM.getColor(75, 80, 82);

    /**
     * Mode ids passed to select(); the Recent tile also gets its type from the first recent
     * project instead.
     */
    public final static int ITEM_SAMPLE = 1;
    public final static int ITEM_MYPROJECT = 2;
    public final static int ITEM_NEW = 3;

    NewProjectHighPartItem itemSample;
    NewProjectHighPartItem itemMyProject;
    NewProjectHighPartItem itemNew;

    NewProjectMiddlePartShop compSampleProjects;
    NewProjectMiddlePartShop compMyProjects;
    NewProjectMiddlePartNewShop compNew;

    Composite compLowerPart;
    ImageButton btnDelete;
    PropertiesText textLocation;
    PropertiesText textProjectName;
    CLabel lblBrowse;
    Checkbox checkShowOnStart;
    CLabel lblShowOnStart;
    NewProjectButton lblOK;
    WCombo comboDevice;

    /**
     * Drag state for the title bar: set on mouse down, cleared on mouse up, and read on every
     * mouse move.
     */
    boolean mouseDown = false;
    int xPos = 0;
    int yPos = 0;

    /**
     * Device filter passed to both shop panels; null means no filter, which is what the "All"
     * combo entry sets.
     */
    DeviceSpec deviceSpecFilter;

    String projectPassword;

    /**
     * Shown as the main UI background while the dialog is open and cleared again by closeWindow.
     */
    Image blurImage = RM.getPluginImage("blur.png");

    public NewProject(Composite parent, int style) {
        super(parent, style);

        setBackground(COLOR_HIGH_PART);

        // Esc pressed while this composite has focus closes the window, the same as the close
        // button.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.character) {
                case SWT.ESC:
                    closeWindow();
                    break;
                }
            }
        });

        CLabel titleBar = new CLabel(this, SWT.CENTER);
        titleBar.setFont(C.font.DEFAULT_13_REGULAR);
        titleBar.setText("New Project");
        titleBar.setForeground(RM.getColor(255, 255, 255));
        titleBar.setBackground(COLOR_TITLE_BG);
        titleBar.setBounds(0, 0, WIDTH, 30);
        // Moves the whole shell by the pointer's offset from where the press began. For example, a
        // press at x = 100 followed by a move to x = 110 shifts the shell 10 pixels to the right.
        titleBar.addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                if (mouseDown) {
                    getShell().setLocation(getShell().getLocation().x + (e.x - xPos), getShell().getLocation().y + (e.y - yPos));
                }
            }
        });

        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                mouseDown = true;
                xPos = e.x;
                yPos = e.y;
            }

            @Override
            public void mouseUp(MouseEvent e) {
                mouseDown = false;
            }
        });

        ImageButton btnClose = new ImageButton(titleBar, SWT.None, RM.getPluginImage("btn_popup_close_normal.png"),
                RM.getPluginImage("btn_popup_close_mouseover.png"), RM.getPluginImage("btn_popup_close_press.png"));
        btnClose.setBounds(596, 6, 18, 18);
        btnClose.setHandler(new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws ExecutionException {
                closeWindow();
                return null;
            }
        });

        // A mouse down on any tile goes through select(), which returns early if that tile is
        // already selected. Clicking the current tile again therefore keeps what the user has
        // typed.
        itemSample = new NewProjectHighPartItem(this, SWT.NONE);
        itemSample.setType(ITEM_SAMPLE);
        itemSample.setImage(RM.getPluginImage("img_sample_a.png"), RM.getPluginImage("img_sample_a.png"));
        itemSample.setText("Sample");
        itemSample.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                select(ITEM_SAMPLE);
            }
        });

        itemMyProject = new NewProjectHighPartItem(this, SWT.NONE);
        itemMyProject.setText("Recent");
        itemMyProject.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                select(ITEM_MYPROJECT);
            }
        });

        // The Recent tile shows the first entry of the recent-projects list and takes that
        // project's type.
        if (!Config.INSTANCE.getRecentProjects().isEmpty()) {
            ProjectInfo prj = Config.INSTANCE.getRecentProjects().get(0);
            itemMyProject.setImage(prj);
            itemMyProject.setType(prj.type);
        }

        TestBot.INSTANCE.addControl("control.new.project.my.project", itemMyProject);

        itemNew = new NewProjectHighPartItem(this, SWT.NONE);
        itemNew.setBackgroundImage(RM.getPluginImage("icn_new_nor.png"), RM.getPluginImage("icn_new_press.png"));
        itemNew.setText("New");
        itemNew.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                select(ITEM_NEW);
            }
        });
        itemNew.setType(ITEM_SAMPLE);
        TestBot.INSTANCE.addControl("control.new.project.new", itemNew);

        {
            // Samples are read from the application's samples folder with no device filter; the
            // combo listener reloads this panel when the filter changes.
            compSampleProjects = new NewProjectMiddlePartShop(this, SWT.NONE);
            compSampleProjects.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
            compSampleProjects.setVisible(false);
            compSampleProjects.setLocation(Path.APPLICATION + BuildConfig.PATH_SAMPLES, null);
            compSampleProjects.setListener(new NewProjectMiddlePartShopListener() {
                // Picking a sample proposes its folder name as the project name and enables OK;
                // this is ignored while the New tile is active.
                public void onItemChange(String path) {
                    if (itemNew.isSelected()) {
                        return;
                    }

                    textProjectName.setText(BuildConfig.INSTANCE.getLastFolderName(path));
                    lblOK.setEnabled(true);
                }

                // A load request, such as opening an item directly, fills the fields as a pick
                // would and then sends a mouse-up to OK, so its listener runs okHandler straight
                // away.
                public void onItemLoad(String path) {
                    onItemChange(path);
                    lblOK.notifyListeners(SWT.MouseUp, null);
                }

            });
        }

        compMyProjects = new NewProjectMiddlePartShop(this, SWT.NONE);
        compMyProjects.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
        compMyProjects.setVisible(false);
        compMyProjects.load(null);
        // Recent projects are loaded once, unfiltered, before the tile layout below checks whether
        // any exist.
        compMyProjects.setListener(new NewProjectMiddlePartShopListener() {
            public void onItemChange(String path) {
                if (itemNew.isSelected()) {
                    return;
                }

                textProjectName.setText(BuildConfig.INSTANCE.getLastFolderName(path));
                // The location is the path with as many trailing characters removed as the folder
                // name has. For a path of 11 characters and a 7-character name, the first 4
                // characters remain, and they still end with the separator.
                textLocation.setText(path.substring(0, path.length() - BuildConfig.INSTANCE.getLastFolderName(path).length()));
                lblOK.setEnabled(true);
            }

            @Override
            public void onItemLoad(String path) {
                onItemChange(path);
                lblOK.notifyListeners(SWT.MouseUp, null);
            }

        });
        TestBot.INSTANCE.addControl("control.new.project.my.project.shop", compMyProjects);

        // With recent projects, the three 100-pixel tiles sit at x = 160, 260 and 360, which is
        // centred in the 620-pixel width. Without them only Sample and New are placed, at 199 and
        // 319. The Recent tile is left unsized, so it does not show.
        if (!compMyProjects.objList.isEmpty()) {
            itemSample.setBounds(160, 48, 100, 120);
            itemMyProject.setBounds(260, 48, 100, 120);

            if (!Config.INSTANCE.getRecentProjects().isEmpty()) {
                itemMyProject.setImage(Config.INSTANCE.getRecentProjects().get(0));
            }

            itemNew.setBounds(360, 48, 100, 120);
        } else {
            itemSample.setBounds(199, 48, 100, 120);
            itemNew.setBounds(319, 48, 100, 120);
        }

        compNew = new NewProjectMiddlePartNewShop(this, SWT.NONE);
        compNew.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
        compNew.setVisible(false);

        // nextY steps down the rows of the lower form: 15 for Device, then +44 gives 59 for
        // Project Name, +44 gives 103 for Location, +39 gives 142 for the start-up label, and +4
        // gives 146 for the checkbox.
        int nextY = 0;
        {
            compLowerPart = new Composite(this, SWT.NONE);
            compLowerPart.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT + COMPOSITE_MID_PART_HEIGHT, WIDTH, COMPOSITE_LOW_PART_HEIGHT);
            compLowerPart.setBackground(COLOR_LOW_PART);

            nextY += 15;
            CLabel lblDevice = new CLabel(compLowerPart, SWT.RIGHT);
            lblDevice.setForeground(RM.getColor(240, 240, 240));
            lblDevice.setBackground(COLOR_LOW_PART);
            lblDevice.setFont(C.font.DEFAULT_11_REGULAR);
            lblDevice.setBounds(42, nextY, 103, 24);
            lblDevice.setText("Device :");

            comboDevice = new WCombo(compLowerPart, SWT.None);
            comboDevice.setBounds(154, nextY, 404, 24);
            comboDevice.setBackground(RM.getColor(0, 0, 0));
            comboDevice.setItems(new String[] { "All", DeviceSpec.GEAR_S2.name, DeviceSpec.GEAR_FIT2.name, DeviceSpec.GEAR_S.name });
            comboDevice.setEditable(false);
            comboDevice.addSelectionChangedListener(new WComboSelectionChangedListener() {
                @Override
                public void selectionChanged(String value) {
                    // Maps the combo text back to a device spec. A value matching no entry keeps
                    // the previous filter.
                    if (value.equals("All")) {
                        deviceSpecFilter = null;
                    } else if (value.equals(DeviceSpec.GEAR_S2.name)) {
                        deviceSpecFilter = DeviceSpec.GEAR_S2;
                    } else if (value.equals(DeviceSpec.GEAR_FIT2.name)) {
                        deviceSpecFilter = DeviceSpec.GEAR_FIT2;
                    } else if (value.equals(DeviceSpec.GEAR_S.name)) {
                        deviceSpecFilter = DeviceSpec.GEAR_S;
                    }

                    // Both shops are reloaded with the new filter and all their selections are
                    // cleared. An earlier pick may no longer be listed, so the name field is
                    // emptied as well.
                    compMyProjects.load(deviceSpecFilter);
                    compSampleProjects.setLocation(Path.APPLICATION + BuildConfig.PATH_SAMPLES, deviceSpecFilter);

                    compMyProjects.selectedItemName = null;
                    for (NewProjectMiddlePartShopItem item : compMyProjects.items) {
                        item.setSelected(false);
                    }

                    compSampleProjects.selectedItemName = null;
                    for (NewProjectMiddlePartShopItem item : compSampleProjects.items) {
                        item.setSelected(false);
                    }

                    textProjectName.setText("");
                }
            });

            nextY += 29 + 15;
            CLabel lblProjectName = new CLabel(compLowerPart, SWT.RIGHT);
            lblProjectName.setForeground(RM.getColor(240, 240, 240));
            lblProjectName.setBackground(COLOR_LOW_PART);
            lblProjectName.setFont(C.font.DEFAULT_11_REGULAR);
            lblProjectName.setBounds(42, nextY, 103, 24);
            lblProjectName.setText("Project Name :");

            btnDelete = new ImageButton(compLowerPart, SWT.TRANSPARENT | SWT.NO_BACKGROUND, RM.getPluginImage("icn_delete_nor.png"),
                    RM.getPluginImage("icn_delete_nor.png"), RM.getPluginImage("icn_delete_press.png"),
                    RM.getPluginImage("icn_delete_dis.png"));
            btnDelete.setBounds(534, nextY, 24, 24);
            // Clears the project name, but only while the button is enabled; select() disables it
            // in Recent mode, where the name comes from the picked project.
            btnDelete.setHandler(new AbstractHandler() {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException {
                    if (btnDelete.isEnabled()) {
                        textProjectName.setText("");
                    }
                    return null;
                }
            });

            textProjectName = new PropertiesText(compLowerPart, SWT.SINGLE);
            textProjectName.setForeground(RM.getColor(171, 171, 171));
            textProjectName.setBackground(RM.getColor(0, 0, 0));
            textProjectName.setBounds(154, nextY, 404, 24);
            textProjectName.setRightMargin(20);

            textProjectName.addPropertiesTextListner(new PropertiesTextListener() {
                @Override
                public void textChanged(String text) {
                    // Non-empty text is written back to the field; empty text is left untouched.
                    if (!text.isEmpty()) {
                        textProjectName.setText(text);
                    }
                }

                @Override
                public void textOnChanging(String text) {
                    // An empty name always disables OK.
                    if (text.isEmpty()) {
                        lblOK.setEnabled(false);
                        return;
                    }

                    // Checks the characters in this list order and, at the first one found,
                    // removes every occurrence of it, shows a tooltip for 2 and returns without
                    // enabling OK. For example, "a.b" becomes "ab". A name that passes the whole
                    // list enables OK.
                    String invalidChars = "`~!@#$%^&*()+=[]{}|\\:;'\"<>,./?";
                    for (int i = 0; i < invalidChars.length(); i++) {
                        if (text.contains(invalidChars.subSequence(i, i + 1))) {
                            textProjectName.setText(textProjectName.getText().replaceAll(Pattern.quote(invalidChars.subSequence(i, i + 1).toString()), ""));
                            Tooltip.showTooltip(textProjectName, "Project name must not contain " + invalidChars, 2);
                            return;
                        }
                    }

                    lblOK.setEnabled(true);
                }
            });

            // Enter in the name field acts like OK, and Esc closes the window.
            textProjectName.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    switch (e.character) {
                    case SWT.CR:
                    case SWT.LF:
                        okHandler();
                        break;
                    case SWT.ESC:
                        closeWindow();
                        break;
                    }
                }

            });

            nextY += 29 + 15;
            CLabel lblLocation = new CLabel(compLowerPart, SWT.RIGHT);
            lblLocation.setText("Location :");
            lblLocation.setForeground(RM.getColor(240, 240, 240));
            lblLocation.setFont(C.font.DEFAULT_11_REGULAR);
            lblLocation.setBackground(COLOR_LOW_PART);
            lblLocation.setBounds(42, nextY, 103, 24);

            textLocation = new PropertiesText(compLowerPart, SWT.SINGLE);
            textLocation.setBounds(154, nextY, 296, 24);
            textLocation.setForeground(RM.getColor(171, 171, 171));
            textLocation.setBackground(RM.getColor(0, 0, 0));
            textLocation.setText(Config.INSTANCE.getWorkspacePath());
            // The location starts disabled; select() enables it for the Sample and New modes.
            textLocation.setEnabled(false);
            textLocation.addPropertiesTextListner(new PropertiesTextListener() {
                @Override
                public void textOnChanging(String text) {
                    // On macOS the blocked set is \ : * ? < > | ; and on other systems it is / * ?
                    // < > | ; — the first character found is removed everywhere in the text, as in
                    // the name field.
                    if (Application.isMacOS()) {
                        String invalidChars = "\\:*?<>|;";
                        for (int i = 0; i < invalidChars.length(); i++) {
                            if (text.contains(invalidChars.subSequence(i, i + 1))) {
                                textLocation.setText(textLocation.getText().replaceAll(
                                        Pattern.quote(invalidChars.subSequence(i, i + 1).toString()), ""));
                                Tooltip.showTooltip(textLocation, "Location must not contain \\, :, *, ?, <, >, |, ;",
                                        2);
                                return;
                            }
                        }
                    } else {
                        String invalidChars = "/*?<>|;";
                        for (int i = 0; i < invalidChars.length(); i++) {
                            if (text.contains(invalidChars.subSequence(i, i + 1))) {
                                textLocation.setText(textLocation.getText().replaceAll(
                                        Pattern.quote(invalidChars.subSequence(i, i + 1).toString()), ""));
                                Tooltip.showTooltip(textLocation, "Location must not contain /, *, ?, <, >, |, ;",
                                        2);
                                return;
                            }
                        }
                    }

                }

                @Override
                public void textChanged(String text) {
                    if (!text.isEmpty()) {
                        textLocation.setText(text);
                    }
                }
            });

            textLocation.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter is swallowed here, so unlike the name field it does not submit; Esc
                    // closes the window.
                    switch (e.character) {
                    case SWT.LF:
                    case SWT.CR:
                        break;
                    case SWT.ESC:
                        closeWindow();
                        break;
                    }
                }
            });

            lblBrowse = new CLabel(compLowerPart, SWT.NONE);
            lblBrowse.setText("Browse");
            lblBrowse.setForeground(dimForeground);
            lblBrowse.setBackground(dimBackground);
            lblBrowse.setFont(C.font.DEFAULT_11_REGULAR);
            lblBrowse.setAlignment(SWT.CENTER);
            lblBrowse.setBounds(450, nextY, 108, 24);
            // Press colours are shown only while the button is down. The folder picker opens on
            // mouse up, even while the label is disabled, since only its colours change in that
            // state.
            lblBrowse.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e) {
                    lblBrowse.setForeground(pressForeground);
                    lblBrowse.setBackground(pressBackground);
                }

                @Override
                public void mouseUp(MouseEvent e) {
                    lblBrowse.setForeground(normalForeground);
                    lblBrowse.setBackground(normalBackground);
                    // The dialog starts in the last folder picked anywhere through Path.INSTANCE,
                    // when one is known.
                    DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);
                    if (Path.INSTANCE.lastOpenedFolder != null) {
                        dialog.setFilterPath(Path.INSTANCE.lastOpenedFolder);
                    }

                    String path = dialog.open();
                    // A null result means the dialog was cancelled, so the location and the
                    // remembered folder stay unchanged.
                    if (path == null) {
                        return;
                    }

                    // The chosen folder is remembered for the next picker and is passed through
                    // Path.addSeparator, because okHandler appends project names directly to this
                    // text.
                    Path.INSTANCE.lastOpenedFolder = path;
                    textLocation.setText(Path.addSeparator(path));
                }
            });

            nextY += 29 + 10;

            lblShowOnStart = new CLabel(compLowerPart, SWT.None);
            lblShowOnStart.setForeground(RM.getColor(161, 162, 163));
            lblShowOnStart.setFont(C.font.DEFAULT_11_REGULAR);
            lblShowOnStart.setBounds(402, nextY, 500, 24);
            lblShowOnStart.setText("Show on application start");

            nextY += 4;

            checkShowOnStart = new Checkbox(compLowerPart, SWT.None);
            checkShowOnStart.setBounds(382, nextY, 16, 16);
            // The checkbox state is kept under preference node new.project, key show.on.start, and
            // defaults to "true" when unset.
            Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
            Preferences node = preferences.node("new.project");
            checkShowOnStart.setSelected(Boolean.parseBoolean(node.get("show.on.start", "true")));
            // Each toggle is stored and flushed at once; a failed flush is only printed, so the
            // checkbox and the stored value can differ.
            checkShowOnStart.addCheckboxListener(new CheckboxListener() {
                @Override
                public void changed(boolean checked) {
                    Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
                    Preferences node = preferences.node("new.project");
                    node.put("show.on.start", String.valueOf(checked));
                    try {
                        preferences.flush();
                    } catch (BackingStoreException e1) {
                        e1.printStackTrace();
                    }
                }
            });

            lblOK = new NewProjectButton(compLowerPart, SWT.None);
            lblOK.setFont(C.font.DEFAULT_13_BOLD);
            lblOK.setBounds(177, 215, 128, 30);
            lblOK.setText("OK");
            // OK starts disabled and is enabled by a valid name or by picking an item from a shop
            // panel.
            lblOK.setEnabled(false);
            // Mouse up on OK runs okHandler, which also closes the window on success; the shop
            // panels' load requests trigger this same listener.
            lblOK.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent e) {
                    okHandler();
                }
            });
            TestBot.INSTANCE.addControl("control.new.project.ok", lblOK);

            NewProjectButton lblCancel = new NewProjectButton(compLowerPart, SWT.None);
            lblCancel.setBounds(315, 215, 128, 30);

            lblCancel.setText("Cancel");
            lblCancel.setFont(C.font.DEFAULT_13_BOLD);
            lblCancel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent e) {
                    closeWindow();
                }

                @Override
                public void mouseDown(MouseEvent e) {
                }

            });
        }

        // The first mode shown is Recent when recent projects exist and Sample otherwise. This
        // call runs only now because select() needs every form field to exist.
        if (!Config.INSTANCE.getRecentProjects().isEmpty()) {
            select(ITEM_MYPROJECT);
        } else {
            select(ITEM_SAMPLE);
        }

        // Processes every queued UI event until none remain, before the main editor parts are
        // hidden and replaced by the blur image.
        while (Application.getDisplay().readAndDispatch())
            ;

        UI.getInstance().editor.setVisible(false);
        UI.getInstance().properties.setVisible(false);
        UI.getInstance().resource.setVisible(false);
        UI.getInstance().condtionalLine.setVisible(false);
        UI.getInstance().setBackgroundImage(blurImage);
    }

    /**
     * Switches the dialog to one mode: it marks only that tile selected, shows only its middle
     * panel, clears the name, resets the location to the workspace path and disables OK until a
     * pick or a valid name enables it again.
     */
    private void select(int item) {
        switch (item) {
        case ITEM_SAMPLE:
            if (itemSample.isSelected()) {
                return;
            }

            itemSample.setSelected(true);
            itemMyProject.setSelected(false);
            itemNew.setSelected(false);

            // Clearing the other shop's selection stops an item that is no longer visible from
            // being used later.
            compSampleProjects.setVisible(true);

            compMyProjects.setVisible(false);
            compMyProjects.selectedItemName = null;

            compNew.setVisible(false);

            // Sample mode lets the user edit both the name and the location.
            comboDevice.setEnabled(true);
            btnDelete.setEnabled(true);
            textProjectName.setText("");
            textProjectName.setEnabled(true);
            textProjectName.setForeground(RM.getColor(171, 171, 171));
            textProjectName.setBackground(RM.getColor(0, 0, 0));
            textProjectName.setFocus();

            textLocation.setText(Config.INSTANCE.getWorkspacePath());
            textLocation.setEnabled(true);
            lblBrowse.setEnabled(true);
            lblBrowse.setForeground(normalForeground);
            lblBrowse.setBackground(normalBackground);

            lblOK.setEnabled(false);
            break;
        case ITEM_MYPROJECT:
            if (itemMyProject.isSelected()) {
                return;
            }

            itemSample.setSelected(false);
            itemMyProject.setSelected(true);
            itemNew.setSelected(false);

            compSampleProjects.setVisible(false);
            compSampleProjects.selectedItemName = null;

            compMyProjects.setVisible(true);

            compNew.setVisible(false);

            // Recent mode locks the name and location; both are filled only from the picked recent
            // project.
            comboDevice.setEnabled(true);
            btnDelete.setEnabled(false);

            textProjectName.setText("");
            textProjectName.setEnabled(false);
            textProjectName.setForeground(RM.getColor(157, 159, 159));
            textProjectName.setBackground(RM.getColor(109, 109, 109));
            textProjectName.setFocus();

            textLocation.setText(Config.INSTANCE.getWorkspacePath());
            textLocation.setEnabled(false);
            lblBrowse.setEnabled(false);
            lblBrowse.setForeground(dimForeground);
            lblBrowse.setBackground(dimBackground);

            lblOK.setEnabled(false);
            break;

        case ITEM_NEW:
            if (itemNew.isSelected()) {
                return;
            }

            itemSample.setSelected(false);
            itemMyProject.setSelected(false);
            itemNew.setSelected(true);

            compSampleProjects.setVisible(false);

            compMyProjects.setVisible(false);

            compNew.setVisible(true);

            // New mode has no device filter, so the combo is disabled; the template comes from the
            // compNew panel instead.
            comboDevice.setEnabled(false);
            btnDelete.setEnabled(true);
            textProjectName.setText("");
            textProjectName.setEnabled(true);
            textProjectName.setForeground(RM.getColor(171, 171, 171));
            textProjectName.setBackground(RM.getColor(0, 0, 0));
            textProjectName.setFocus();

            textLocation.setText(Config.INSTANCE.getWorkspacePath());
            textLocation.setEnabled(true);
            lblBrowse.setEnabled(true);
            lblBrowse.setForeground(normalForeground);
            lblBrowse.setBackground(normalBackground);

            lblOK.setEnabled(false);
            break;

        }
    }

    /**
     * Restores the main window and disposes this dialog's shell. On the first close for the
     * preference store, it then offers the author certificate request.
     */
    private void closeWindow() {
        // Undoes the constructor's blur: clears the image, sets the dark background and makes
        // every child part visible again.
        UI.getInstance().setBackgroundImage(null);
        UI.getInstance().setBackground(RM.getColor(32, 36, 38));
        for (AbstractPart part : UI.getInstance().getChildrenParts()) {
            part.setVisible(true);
        }

        getShell().dispose();

        Preferences p = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
        Preferences node = p.node("SuggestToCreateAuthor");
        // The flag is set to true and flushed before the certificate file is checked. The question
        // can therefore come up at most once, even when a certificate already exists.
        boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));
        if (!notShowAgain) {
            node.put("notShowAgain", "true");
            try {
                p.flush();
            } catch (BackingStoreException e1) {
                e1.printStackTrace();
            }

            File certFile = new File(Path.KEY_STORE + "author.p12");
            if (!certFile.isFile()) {
                // Shown only when no author.p12 file is in the key store folder. Yes starts the
                // certification handler, and Later explains where to find the command; any other
                // answer does nothing.
                switch (Popup.open(Popup.YES | Popup.LATER, "Author certificate", "To upload your Watch to the Gear store, you need to have Author certification. Do you want to request it now?")) {
                case SWT.YES:
                    EasyExecute.execute(new AuthorCertificationHandler());
                    break;
                case Popup.LATER:
                    Popup.open(SWT.OK, "Author certificate",
                            "You can request for the Author certification later by selecting\r\n[Project > Author certification]");
                    break;
                }
            }
        }
    }

    /**
     * Checks the location, then creates, copies or imports a project according to the selected
     * tile. On any failure it warns the user and returns, leaving the dialog open; closeWindow
     * runs only when every step has passed.
     */
    private void okHandler() {
        File file = new File(textLocation.getText());
        // The location must contain the platform separator, so a bare name such as "projects" is
        // rejected, while a full path is accepted.
        if (!textLocation.getText().contains(File.separator)) {
            Popup.openWarning("Can't create \"" + textLocation.getText() + "\" folder, please try full path");
            return;
        }

        // Only the last folder level is created here. The isDirectory check passes both when the
        // folder already existed and when it was just made.
        file.mkdir();
        if (!file.isDirectory()) {
            Popup.openWarning("Can't create \"" + textLocation.getText() + "\" folder, please check folder name is correct");
            return;
        }

        if (itemMyProject.isSelected()) {
            // Loading asks for a locked project's password and reports its own failures.
            new ImportProjectHandler(textLocation.getText(), textProjectName.getText()).execute(null);
        } else if (itemSample.isSelected()) {
            // The name is validated against the current project's rules before any disk work; a
            // false result stops here.
            if (!Project.getCurrent().validateProjectName(textProjectName.getText(), true)) {
                return;
            }

            if (compSampleProjects.getSelectedItem() == null) {
                Popup.openWarning("Select sample project to start");
                return;
            }

            String sampleProjectName = compSampleProjects.getSelectedItem().name;
            String newProjectName = textProjectName.getText();

            // When the new name equals the sample's name, the code tries name_0 up to name_999 and
            // keeps the first one with neither a folder nor a .gwd file in the location. For
            // "Clock", if Clock_0 exists, Clock_1 is used. If all 1000 are taken, the name is
            // unchanged and the create is refused.
            if (sampleProjectName.equals(newProjectName)) {
                String tmpName = null;
                for (int i = 0; i < 1000; i++) {
                    tmpName = newProjectName + "_" + String.valueOf(i);
                    if (!new File(Path.addSeparator(textLocation.getText()) + tmpName).exists() && !new File(Path.addSeparator(textLocation.getText()) + tmpName + ".gwd").exists()) {
                        newProjectName = tmpName;
                        break;
                    }
                }

                if (sampleProjectName.equals(newProjectName)) {
                    Popup.openWarning("Can't create project");
                    return;
                }
            } else {
                // A different name is refused only when a .gwd file of that name already exists in
                // the location.
                File gwd = new File(Path.addSeparator(textLocation.getText()) + newProjectName + ".gwd");
                if (gwd.exists()) {
                    Popup.openWarning("Project \"" + newProjectName + "\" exist already");
                    return;
                }
            }

            try {
                // The sample is unpacked into the workspace as a project with the new name.
                Project.createProject().loadSampleProject(Path.APPLICATION + BuildConfig.PATH_SAMPLES, sampleProjectName, newProjectName);
            } catch (Exception e) {
                e.printStackTrace();
                Popup.openWarning(String.format("Can't copy sample to the workspace : %s", e.getMessage()));
                return;
            }

            // The copied project is marked dirty and saved on a later event-loop pass, which runs
            // after this handler has reached closeWindow and disposed the dialog.
            Project.getCurrent().forceDirty();
            Application.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try {
                        Action.SAVE.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (itemNew.isSelected()) {
            if (!Project.getCurrent().validateProjectName(textProjectName.getText(), true)) {
                return;
            }

            // New mode refuses a name whose .gwd file already exists in the location, just as the
            // sample path does.
            File gwd = new File(Path.addSeparator(textLocation.getText()) + textProjectName.getText() + ".gwd");
            if (gwd.exists()) {
                Popup.openWarning("Project \"" + textProjectName.getText() + "\" exist already");
                return;
            }

            try {
                // Every failure from project creation is printed and reported, and the dialog
                // stays open.
                Project.createProject().newProject(textProjectName.getText(), compNew.getSelected());
            } catch (FileAlreadyExistsException e) {
                e.printStackTrace();
                Popup.openWarning(String.format("Can't create project : %s", e.getMessage()));
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                Popup.openWarning(String.format("Can't create project : %s", e.getMessage()));
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Popup.openWarning(String.format("Can't create project : %s", e.getMessage()));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Popup.openWarning(String.format("Can't create project : %s", e.getMessage()));
                return;
            }

            // The editor's event filter gets its current bounds set again once the new project has
            // been created.
            UI.getInstance().editor.eventFilter.setBounds(UI.getInstance().editor.eventFilter.getBounds());
        }

        // Reached only when the selected mode finished without returning early; it restores the
        // main window and disposes the dialog.
        closeWindow();
    }
}
