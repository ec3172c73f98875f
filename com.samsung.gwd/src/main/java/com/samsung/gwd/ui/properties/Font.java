/*
 * Builds a properties panel for text models that chooses a TrueType font, a font size and a letter
 * case, laying its controls out top to bottom by advancing nextY. Each control's listener turns a
 * user choice into a command run through the current project. It uses a single-model command when
 * obj is set and a multiple-model variant over modelList when obj is null. setComponent fills the
 * controls from one ModelText and rebuilds fontItems, which the font-name listener searches.
 * setComponents caches the size shared by a multi-selection, which the size listener restores
 * after bad input.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.FontConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.command.SetCaseCommand;
import com.samsung.gwd.command.SetCaseCommandMultiple;
import com.samsung.gwd.command.SetFontCommand;
import com.samsung.gwd.command.SetFontCommandMultiple;
import com.samsung.gwd.command.SetFontSizeCommand;
import com.samsung.gwd.command.SetFontSizeCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Base property section for text components; Font2 extends it and reuses its package-visible
 * controls to add a bitmap-font choice.
 */
public class Font extends PropertiesBody {

    /**
     * Display labels for the case combo; the case listener maps them to ModelText.CaseType, and
     * setComponent maps the model's case back to them.
     */
    public static final String CASE_NONE = "None";
    public static final String CASE_UPPER = "UPPER CASE";
    public static final String CASE_LOWER = "lower case";
    /**
     * Pseudo-entries at the head of the font-name list. Choosing ADD_FONT imports font files
     * instead of setting a font. SYNC_TO_DEVICE is what a model whose stored font name is the
     * special device value shows.
     */
    public static final String ADD_FONT = "Add font";
    public static final String SYNC_TO_DEVICE = "Sync to Device";

    RadioButton radioTruetypeFont;
    WCombo comboFontName;
    WCombo comboFontSize;
    WCombo comboCase;
    ShadowedLabel lblCase;
    CommonButton btnUp;
    CommonButton btnDown;
    /**
     * Rebuilt by setComponent as the two pseudo-entries, then project custom fonts, then the
     * FontConfig list; a picked name is applied only if it appears here.
     */
    String[] fontItems;
    /**
     * Presets in ascending order; the up and down buttons rely on this order to find the next
     * larger or smaller step.
     */
    String[] fontSizes = { "8", "9", "10", "11", "12", "14", "16", "18", "20",
            "22", "24", "28", "32", "36", "40", "45", "50", "56", "62", "69",
            "76", "84", "93" };
    /**
     * Running y offset for the layout; each row adds its height, and the final value becomes the
     * panel height.
     */
    private int nextY = 20;
    /**
     * Size shared by every model in modelList, or Integer.MIN_VALUE when the sizes differ.
     */
    int commonFontSize;

    public Font(Composite parent, int style) {
        super(parent, style);
        radioTruetypeFont = new RadioButton(this);
        radioTruetypeFont.setLocation(103, nextY);
        radioTruetypeFont.setSelect(true);

        ShadowedLabel lblTruetypeFont = new ShadowedLabel(this, SWT.NONE);
        lblTruetypeFont.setAlignment(SWT.LEFT);
        lblTruetypeFont.setBounds(20, nextY - 1, 74, 20);
        lblTruetypeFont.setText("Truetype Font");
        lblTruetypeFont.setFont(C.font.DEFAULT_10_REGULAR);
        lblTruetypeFont.setForeground(RM.getColor(178, 180, 180));
        lblTruetypeFont.setShadowLocation(0, 1);
        nextY += 26;
        comboFontName = new WCombo(this, SWT.NONE);
        comboFontName.setBounds(20, nextY, 204, 19);
        comboFontName.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                boolean bFound = false;

                if (value.equals(ADD_FONT)) {
                    EventManager.INSTANCE.firePropertyChange(
                            "REFRESH_PROPERTIES", obj, null);

                    // SWT.MULTI allows several files. The dialog starts in the last folder used,
                    // and the folder is recorded again after it closes, whether or not a file was
                    // chosen.
                    FileDialog fd = new FileDialog(UI.getInstance().getShell(),
                            SWT.MULTI);
                    if (Path.INSTANCE.lastOpenedFolder != null) {
                        fd.setFilterPath(Path.INSTANCE.lastOpenedFolder);
                    }
                    fd.setText("Open");
                    String[] filterExt = { "*.ttf" };
                    fd.setFilterExtensions(filterExt);
                    String selected = fd.open();
                    Path.INSTANCE.lastOpenedFolder = fd.getFilterPath();
                    String[] files = null;

                    // A null or empty result from open means the dialog was cancelled, so nothing
                    // is imported.
                    if ((selected != null) && (!selected.isEmpty())) {
                        // A file name typed into the dialog may not exist, so
                        // every chosen file is checked.
                        files = fd.getFileNames();
                        for (String file : files) {
                            if (!new File(fd.getFilterPath() + File.separator
                                    + file).exists()) {
                                MessagePopup.openWarning("File not found : "
                                        + "\r\n" + fd.getFilterPath()
                                        + File.separator + file);
                                return;
                            }
                        }
                    } else {
                        return;
                    }

                    if (files == null) {
                        return;
                    }

                    // Files are imported as font resources from the chosen folder. The panel is
                    // then refreshed for the single model or the whole selection, and the project
                    // is marked dirty.
                    EasyExecute.execute(new ImportImageHandler(fd
                            .getFilterPath() + File.separator, files,
                            ResourceManager.ResourceType.FONT, false));
                    if (obj != null) {
                        EventManager.INSTANCE.firePropertyChange(
                                "REFRESH_PROPERTIES", obj, null);
                    } else {
                        EventManager.INSTANCE.firePropertyChange(
                                "REFRESH_PROPERTIES_MULTIPLE", modelList, null);
                    }
                    Project.getCurrent().forceDirty();
                    return;
                }

                // Linear scan: text not found in fontItems changes nothing.
                for (int i = 0; i < fontItems.length; i++) {
                    if (comboFontName.getText().equals(fontItems[i])) {
                        bFound = true;
                        break;
                    }
                }

                if (bFound) {
                    // Glyph coverage of the chosen font is tested against letters, digits and
                    // common punctuation. If any are missing, each character of checkStr is tested
                    // by code point to collect the missing ones for the warning text.
                    CFontData data = BuildConfig.INSTANCE
                            .getFontData(comboFontName.getText());
                    final String checkStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:./,-+'\"";
                    try {
                        if (data.getParser().isDataExist(checkStr) == false) {
                            String notExistingStr = "";
                            for (int i = 0; i < checkStr.length(); i++) {
                                if (data.getParser()
                                        .isDataExist(checkStr.codePointAt(i)) == false) {
                                    notExistingStr = notExistingStr
                                            + checkStr.charAt(i);
                                }
                            }

                            // The warning does not stop the change: after the popup, the font
                            // command below runs whatever the answer, and the NO answer also
                            // refreshes the panel.
                            switch (MessagePopup
                                    .open(Application.getMainShell(),
                                            4288,
                                            "not_enough_font_warning",
                                            SWT.YES, C.str.WARNING,
                                            PropertyManager.getString(
                                                    "not_enough_font_warning",
                                                    notExistingStr))) {
                            case SWT.NO:
                                EventManager.INSTANCE.firePropertyChange(
                                        "REFRESH_PROPERTIES", obj, null);
                            case SWT.YES:
                            default:
                                break;
                            }
                        }
                    } catch (UnsupportedOperationException e) {
                        // A parser that cannot answer coverage queries only produces this warning;
                        // the font is still applied below.
                        MessagePopup.open(SWT.OK, C.str.WARNING,
                                PropertyManager
                                        .getString("unsupported_font_format_warning"));
                    }

                    if (obj != null) {
                        Project.getCurrent().execute(
                                new SetFontCommand((ModelText) obj,
                                        comboFontName.getText()));
                    } else {
                        Project.getCurrent().execute(
                                new SetFontCommandMultiple(modelList,
                                        comboFontName.getText()));
                    }
                }
            }
        });
        comboFontName.setEditable(false);
        nextY += 25;
        comboFontSize = new WCombo(this, SWT.NONE);
        comboFontSize.setBounds(20, nextY, 58, 19);
        comboFontSize.setItems(fontSizes);
        comboFontSize.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                // Size text must parse as an integer, or the model's current size is put back.
                // Values of 1000 or more are clamped to 1000 and values below 2 are rejected, so
                // 1500 becomes 1000 while 1 or -5 restores the previous size.
                if (obj != null) {
                    int valueSize;
                    try {
                        valueSize = Integer
                                .parseInt(comboFontSize.getText());
                    } catch (NumberFormatException ex) {
                        comboFontSize.setText(String
                                .valueOf(((ModelText) obj).getFontSize()));
                        return;
                    }

                    if (valueSize >= 1000)
                        valueSize = 1000;

                    if (valueSize < 2) {
                        comboFontSize.setText(String
                                .valueOf(((ModelText) obj).getFontSize()));
                        return;
                    }

                    Project.getCurrent().execute(
                            new SetFontSizeCommand((ModelText) obj, valueSize));
                } else {
                    // Multi-selection applies the same parse, clamp and reject rules, but restores
                    // commonFontSize instead of one model's size.
                    int valueSize;
                    try {
                        valueSize = Integer.parseInt(comboFontSize.getText());
                    } catch (NumberFormatException ex) {
                        comboFontSize.setText(String.valueOf(commonFontSize));
                        return;
                    }

                    if (valueSize >= 1000)
                        valueSize = 1000;

                    if (valueSize < 2) {
                        comboFontSize
                                .setText(String.valueOf(commonFontSize));
                        return;
                    }

                    Project.getCurrent().execute(
                            new SetFontSizeCommandMultiple(modelList, valueSize));
                }
            }
        });

        btnUp = new CommonButton(this, SWT.NONE);
        btnUp.setBounds(85, nextY - 1, 30, 21);
        btnUp.setIcon(RM.getPluginImage("btn_size_up.png"));
        btnUp.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Selects the first preset larger than the current text, so 13 goes to 14 and 93
                // stays. If the current text doesn't parse, every comparison throws, the exception
                // is swallowed, and nothing changes.
                for (String size : fontSizes) {
                    try {
                        if (Integer.parseInt(comboFontSize.findItem(size)
                                .getText()) > Integer.parseInt(comboFontSize
                                .getText())) {
                            comboFontSize.selectItem(size, true);
                            return;
                        }
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        });

        btnDown = new CommonButton(this, SWT.NONE);
        btnDown.setBounds(114, nextY - 1, 30, 21);
        btnDown.setIcon(RM.getPluginImage("btn_size_down.png"));
        btnDown.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Scans from the largest preset down and picks the first one smaller than the
                // current value, so 13 goes to 12 and 8 stays.
                for (int i = fontSizes.length - 1; i >= 0; i--) {
                    try {
                        if (Integer.parseInt(comboFontSize.findItem(
                                fontSizes[i]).getText()) < Integer
                                .parseInt(comboFontSize.getText())) {
                            comboFontSize.selectItem(fontSizes[i], true);
                            return;
                        }
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        });
        nextY += 30;

        lblCase = new ShadowedLabel(this, SWT.NONE);
        lblCase.setText("Change case:");
        lblCase.setAlignment(SWT.RIGHT);
        lblCase.setForeground(RM.getColor(178, 180, 180));
        lblCase.setFont(C.font.DEFAULT_10_REGULAR);
        lblCase.setBounds(20, nextY, 74, 19);
        lblCase.setShadowLocation(0, 1);

        comboCase = new WCombo(this, SWT.NONE);
        comboCase.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR)
                    return;

                char character = e.character;
            }
        });

        comboCase.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                // Any value other than the two case labels, including CASE_NONE, maps to
                // CASE_NONE.
                ModelText.CaseType type = null;

                if (value.equals(CASE_UPPER))
                    type = ModelText.CaseType.CASE_UPPER;
                else if (value.equals(CASE_LOWER))
                    type = ModelText.CaseType.CASE_LOWER;
                else
                    type = ModelText.CaseType.CASE_NONE;

                if (obj != null) {
                    Project.getCurrent().execute(
                            new SetCaseCommand((ModelText) obj, type));
                } else {
                    Project.getCurrent().execute(
                            new SetCaseCommandMultiple(modelList, type));
                }
            }
        });
        comboCase.addItems(new String[] { CASE_NONE, CASE_UPPER, CASE_LOWER });
        comboCase.setBounds(103, nextY, 121, 19);
        comboCase.setBestDropdownWidth();
        comboCase.setEditable(false);
        nextY += 38;
        // With nextY starting at 20, the row advances 26, 25, 30 and 38 give a panel height of
        // 139.
        this.setSize(250, nextY);
    }

    public void setComponent(ModelComponent obj) {
        super.setComponent(obj);

        if (obj == null)
            return;

        ModelText text = (ModelText) obj;
        // When the model's size is missing from fontSizes (for example 13), selectItem may not
        // leave that number in the box, so it is written in directly.
        comboFontSize.selectItem(String.valueOf(text.getFontSize()));
        if (comboFontSize.getText()
                .equals(String.valueOf(text.getFontSize())) == false) {
            comboFontSize.setText(String.valueOf(text.getFontSize()));
        }

        int fontCount = 0;
        // Sized for the two pseudo-entries plus every custom and FontConfig font; with 3 custom
        // and 10 listed fonts it holds 15 entries.
        fontItems = new String[Project.getCurrent().getCustomFont().size()
                + FontConfig.tizenFontList.size() + 2];
        fontItems[fontCount++] = ADD_FONT;
        fontItems[fontCount++] = SYNC_TO_DEVICE;
        for (int i = 0; i < Project.getCurrent().getCustomFont().size(); i++) {
            fontItems[fontCount++] = Project.getCurrent().getCustomFont().get(i)
                    .getName();
        }
        for (int i = 0; i < FontConfig.tizenFontList.size(); i++) {
            fontItems[fontCount++] = FontConfig.tizenFontList.get(i).getName();
        }
        comboFontName.setItems(fontItems);
        // Separators close each group. Index 1 plus the custom-font count is the last custom font
        // (index 4 with 3 custom fonts), or SYNC_TO_DEVICE itself when there are none.
        comboFontName.getItem(ADD_FONT).setSeparator(true);
        comboFontName.getItem(SYNC_TO_DEVICE).setSeparator(true);
        comboFontName.getItem(1 + Project.getCurrent().getCustomFont().size())
                .setSeparator(true);
        comboFontName.setBestDropdownWidth();

        if (text.getFontName() != null) {
            // The special stored name is shown as the SYNC_TO_DEVICE entry rather than under its
            // own name.
            if (text.getFontName().equals("Tizen")) {
                comboFontName.selectItem(SYNC_TO_DEVICE);
            } else {
                comboFontName.selectItem(text.getFontName());
            }
        }
        if (text.isCustomFont()) {
            comboFontName.selectItem(text.getFontName());
        }

        if (text.getCase() == ModelText.CaseType.CASE_UPPER)
            comboCase.selectItem(CASE_UPPER);
        else if (text.getCase() == ModelText.CaseType.CASE_LOWER)
            comboCase.selectItem(CASE_LOWER);
        else
            comboCase.selectItem(CASE_NONE);
    }

    public void setComponents(List<ModelComponent> modelList) {
        super.setComponents(modelList);

        if (modelList == null)
            return;

        // getCommonFontSize reads the inherited modelList field, not this parameter, so it runs
        // only after super.setComponents.
        commonFontSize = getCommonFontSize();
    }

    /**
     * Returns the first model's size if every model matches, otherwise Integer.MIN_VALUE; sizes
     * 12, 12, 14 give MIN_VALUE. modelList must be non-empty, since get(0) is read first.
     */
    private int getCommonFontSize() {
        ModelText model = (ModelText) modelList.get(0);
        int fontSize = model.getFontSize();

        for (int i = 1; i < modelList.size(); i++) {
            model = (ModelText) modelList.get(i);

            if (model.getFontSize() != fontSize) {
                return Integer.MIN_VALUE;
            }
        }

        return fontSize;
    }
}
