/*
 * Provides the "Data" properties panel for a text component, where the user binds the text to a
 * data source and sets how that data is shown: display format, unit, precision, left-pad width,
 * weather language, city and forecast offset. The constructor builds every label and combo once
 * and wires listeners that write back to the ModelText held in the inherited obj field. Most
 * listeners write through GEF commands run by the current Project; the display-type, left-pad and
 * update-time listeners call model setters directly and then fire "redraw.figure" and force the
 * project dirty. setComponent stores the model, calls refreshBounds to choose visible rows and
 * stack them, then fills and selects every combo.
 */
package com.samsung.gwd.ui.properties;

import com.ibm.icu.text.SimpleDateFormat;
import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetCityCommand;
import com.samsung.gwd.command.SetDisplayTypeCommand;
import com.samsung.gwd.command.SetForecastCommand;
import com.samsung.gwd.command.SetLanguageCommand;
import com.samsung.gwd.command.SetPrecisionCommand;
import com.samsung.gwd.command.SetSourceCommand;
import com.samsung.gwd.command.SetUnitCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WComboItem;
import com.samsung.gwd.ui.dialog.googlemap.GoogleMapDialog;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.LanguageItem;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;
import com.samsung.gwd.utils.Weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Rows are laid out in compBody by absolute bounds; refreshBounds grows or shrinks the panel from
 * NORMAL_HEIGHT according to which rows are visible.
 */
public class TextData extends PropertiesSubPart {
    /**
     * Base panel height, which fits the sync row plus the display-type row; refreshBounds adds 25
     * per extra row, or subtracts 25 when the display-type row is hidden.
     */
    private static final int NORMAL_HEIGHT = 112;

    /**
     * Shown in the sync combo in place of Source.NONE; the sync listener maps this text back to
     * Source.NONE, and setComponent maps it forward.
     */
    public static final String NORMAL_TEXT = "Normal Text";
    /**
     * First entry of the city combo; picking it reads its coordinates from the preference store
     * instead of opening a dialog.
     */
    public static final String CURRENT_CITY = "Current City";
    /**
     * Last entry of the city combo; picking it opens the map dialog and adds the chosen place as a
     * new saved location.
     */
    public static final String CUSTOM_LOCATION = "Search from Map";

    WCombo comboSyncWith;
    WCombo comboDisplayType;
    WCombo comboWeatherType;
    WCombo comboUpdateTimeType;
    WCombo comboLanguageWeather;
    WCombo comboCity;
    WCombo comboAfter;
    WCombo comboTime;
    WCombo comboUnit;
    WCombo comboPrecision;
    WCombo comboLeftPads;

    ShadowedLabel lblDisplayType;
    CLabel lblSeparator;
    CLabel lblSeparator2;
    ShadowedLabel lblCity;
    ShadowedLabel lblUnit;
    ShadowedLabel lblPrecision;
    ShadowedLabel lblLanguage;
    ShadowedLabel lblForecast;
    ShadowedLabel lblAfter;
    ShadowedLabel lblDay;
    ShadowedLabel lblHour;
    ShadowedLabel lblLeftPads;

    Locale[] locales;

    /**
     * Running y position for layout: starts at 20 for the fixed sync row, and refreshBounds resets
     * it to 21 and advances it before placing each row.
     */
    int nextY;

    /**
     * Creates every control up front; apart from the sync row, most controls get their bounds only
     * later, in refreshBounds, and start hidden or get hidden there.
     */
    public TextData(Composite parent, int style) {
        super(parent, style);

        this.setHeight(NORMAL_HEIGHT);
        this.setTitle("Data");

        locales = Locale.getAvailableLocales();
        nextY = 20;

        // The sync row is placed here at y=20 and refreshBounds never moves it, so it stays the
        // top row for every source.
        ShadowedLabel lblSyncWith = new ShadowedLabel(this.compBody, SWT.NONE);
        lblSyncWith.setBounds(26, nextY, 68, 19);
        lblSyncWith.setAlignment(SWT.TRAIL);
        lblSyncWith.setText("Data Sync:");
        lblSyncWith.setFont(C.font.DEFAULT_10_REGULAR);
        lblSyncWith.setForeground(RM.getColor(178, 180, 180));
        lblSyncWith.setShadowLocation(0, 1);

        this.comboSyncWith = new WCombo(this.compBody, SWT.FLAT);
        this.comboSyncWith.setBounds(103, nextY, 121, 19);
        // Enter (CR or LF) re-runs the first registered selection listener with the combo's
        // current text; get(0) depends on the listener added just below being registered first.
        this.comboSyncWith.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == SWT.LF) {
                    TextData.this.comboSyncWith.getSelectionChangedListener().get(0)
                            .selectionChanged(TextData.this.comboSyncWith.getText());
                }
            }
        });
        // Maps the chosen name to a Source: NORMAL_TEXT gives Source.NONE, any other name goes
        // through Source.findByName, and a null result runs no command.
        this.comboSyncWith.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                Source source;
                if (value.equals(NORMAL_TEXT)) {
                    source = Source.NONE;
                } else {
                    source = Source.findByName(value);
                }

                if (source != null) {
                    // Source and display type are changed in one compound command so they are
                    // applied together; the display type is reset to the first display entry of
                    // the new source.
                    CompoundCommand compoundCommand = new CompoundCommand();
                    compoundCommand.add(new SetSourceCommand((ModelText) obj, source));
                    compoundCommand.add(new SetDisplayTypeCommand((ModelText) obj, source.display[0]));
                    Project.getCurrent().execute(compoundCommand);
                }

                // For any of the five weather sources, when the "apis.weather.key.activated"
                // preference is false, the user is asked whether to open the APIs page; the source
                // change above has already been executed and is kept either way.
                if (source != null
                        && (source.id.equals(Source.WEATHER_TYPE.id) || source.id.equals(Source.CURRENT_TEMPERATURE.id)
                        || source.id.equals(Source.WEATHER_HUMIDITY.id) || source.id.equals(Source.WEATHER_CITY_NAME.id)
                        || source.id.equals(Source.WEATHER_LAST_UPDATE_TIME.id))
                        && !Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
                    int result = MessagePopup.open(Application.getDisplay().getActiveShell(), SWT.YES | SWT.NO, C.str.WARNING,
                            PropertyManager.getString("request_activate_api_for_data"));
                    // Only YES is acted on; NO or closing the popup leaves things as they are.
                    switch (result) {
                        case SWT.YES :
                            new PreferencesDialog(Application.getMainShell()).open("apis.page");
                            break;
                    }
                }
            }
        });
        this.comboSyncWith.setEditable(false);
        // Registers the combo with the test bot under a fixed id so automated tests can find it;
        // the other addControl calls do the same for their controls.
        TestBot.INSTANCE.addControl("control.property.text.data.sync.with.combo", this.comboSyncWith);

        this.lblDisplayType = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblDisplayType.setAlignment(SWT.TRAIL);
        this.lblDisplayType.setText("Display Type:");
        this.lblDisplayType.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblDisplayType.setForeground(RM.getColor(178, 180, 180));
        this.lblDisplayType.setShadowLocation(0, 1);

        this.comboDisplayType = new WCombo(this.compBody, SWT.FLAT);
        this.comboDisplayType.setEditable(false);
        // Finds the table entry whose name matches the sync combo text and, for the first match
        // only, writes format and unit straight into the model; with no match nothing changes.
        this.comboDisplayType.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                Source[] dataType = Project.getCurrent().getDeviceSpec().getSourceTable();

                String tmp = "";
                for (int i = 0; i < dataType.length; i++) {
                    if (dataType[i].name.equals(TextData.this.comboSyncWith.getText())) {
                        tmp = TextData.this.comboDisplayType.getText();
                        // Strips a trailing parenthesised suffix to get the format: "%d (km)"
                        // becomes "%d", and a text with no " (...)" at the end is kept whole.
                        Pattern pt = Pattern.compile(" \\(.*\\)$");
                        Matcher mc = pt.matcher(tmp);
                        tmp = mc.replaceFirst("");
                        ((ModelText) obj).setFormat(tmp);

                        // Unit is inferred by substring, so order matters: "km" contains "m" and
                        // is tested before it, so "%d (km)" yields "km" rather than "m". Sources
                        // not listed in this chain get their unit cleared to null.
                        if (((ModelText) obj).getSource().id.equals(Source.PEDOMETER_DISTANCE.id)) {
                            if (TextData.this.comboDisplayType.getText().contains("mile")) {
                                ((ModelText) TextData.this.obj).setUnit("mile");
                            } else if (TextData.this.comboDisplayType.getText().contains("km")) {
                                ((ModelText) TextData.this.obj).setUnit("km");
                            } else if (TextData.this.comboDisplayType.getText().contains("m")) {
                                ((ModelText) TextData.this.obj).setUnit("m");
                            }
                        } else if (((ModelText) obj).getSource().id.equals(Source.PEDOMETER_SPEED.id)) {
                            // Speed units are tested longest first; a display text matching none
                            // of them leaves the model unit unchanged.
                            if (TextData.this.comboDisplayType.getText().contains("mile/h")) {
                                ((ModelText) TextData.this.obj).setUnit("mile/h");
                            } else if (TextData.this.comboDisplayType.getText().contains("km/h")) {
                                ((ModelText) TextData.this.obj).setUnit("km/h");
                            } else if (TextData.this.comboDisplayType.getText().contains("m/s")) {
                                ((ModelText) TextData.this.obj).setUnit("m/s");
                            }
                        } else if (((ModelText) obj).getSource().id.equals(Source.PEDOMETER_CALORIE.id)) {
                            // "kcal" is tested before "cal" because "kcal" also contains "cal".
                            if (TextData.this.comboDisplayType.getText().contains("kcal")) {
                                ((ModelText) TextData.this.obj).setUnit("kcal");
                            } else if (TextData.this.comboDisplayType.getText().contains("cal")) {
                                ((ModelText) TextData.this.obj).setUnit("cal");
                            }
                        } else if (((ModelText) obj).getSource().id.equals(Source.CURRENT_TEMPERATURE.id)) {
                            if (TextData.this.comboDisplayType.getText().contains("°C")) {
                                ((ModelText) TextData.this.obj).setUnit("°C");
                            } else if (TextData.this.comboDisplayType.getText().contains("°F")) {
                                ((ModelText) TextData.this.obj).setUnit("°F");
                            } else if (TextData.this.comboDisplayType.getText().contains("°K")) {
                                ((ModelText) TextData.this.obj).setUnit("°K");
                            }
                        } else if (((ModelText) obj).getSource().id.equals(Source.WEATHER_HUMIDITY.id)) {
                            if (TextData.this.comboDisplayType.getText().contains("%")) {
                                ((ModelText) TextData.this.obj).setUnit("%");
                            } else if (TextData.this.comboDisplayType.getText().contains("(%)")) {
                                ((ModelText) TextData.this.obj).setUnit("%");
                            }
                        } else {
                            ((ModelText) obj).setUnit(null);
                        }

                        // The model was changed with direct setters rather than a command, so the
                        // redraw event and the dirty mark are raised here by hand.
                        obj.firePropertyChange("redraw.figure", null, null);
                        Project.getCurrent().forceDirty();
                        // Stops at the first source whose name matches the sync text.
                        break;
                    }
                }
            }
        });
        TestBot.INSTANCE.addControl("control.property.text.data.display.type.combo", this.comboDisplayType);

        this.lblLeftPads = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblLeftPads.setAlignment(SWT.TRAIL);
        this.lblLeftPads.setText("Left-Pads:");
        this.lblLeftPads.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblLeftPads.setForeground(RM.getColor(178, 180, 180));
        this.lblLeftPads.setShadowLocation(0, 1);

        this.comboLeftPads = new WCombo(this.compBody, SWT.FLAT);
        // Pad widths are limited to 1 through 6, matching the clamp in the listener below.
        this.comboLeftPads.addItems(new String[]{"1", "2", "3", "4", "5", "6"});
        this.comboLeftPads.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                // A non-numeric value falls back to the model's current width; the result is then
                // clamped, so 0 becomes 1 and 9 becomes 6.
                int num;
                try {
                    num = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    num = ((ModelText) TextData.this.obj).getTextWidth();
                }

                if (num < 1) {
                    num = 1;
                } else if (num > 6) {
                    num = 6;
                }

                ((ModelText) TextData.this.obj).setTextWidth(num);
                // Writes the clamped number back so the combo shows exactly what was stored in the
                // model.
                TextData.this.comboLeftPads.setText(String.valueOf(num));
                TextData.this.obj.firePropertyChange("redraw.figure", null, null);
                Project.getCurrent().forceDirty();
            }
        });
        this.comboLeftPads.setEditable(false);
        TestBot.INSTANCE.addControl("control.property.text.data.left.pads.combo", this.comboLeftPads);

        // Display-format picker for the weather-type source; it shares its row and label with the
        // general display-type combo, and refreshBounds shows only one of them.
        this.comboWeatherType = new WCombo(this.compBody, SWT.FLAT);
        this.comboWeatherType.setBounds(103, nextY, 121, 19);
        this.comboWeatherType.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                Project.getCurrent().execute(new SetDisplayTypeCommand((ModelText) obj, value));
            }
        });
        // Items come from WEATHER_TYPE.display; selection stores the item text unchanged as the
        // display type through a command.
        this.comboWeatherType.setItems(Source.WEATHER_TYPE.display);
        this.comboWeatherType.setEditable(false);

        // Extra popup info is attached to the "Number" and "ID" items only when those items exist
        // in the display list.
        WComboItem item = this.comboWeatherType.getItem("Number");
        if (item != null)
            item.setInfo(PropertyManager.getString("weather_number_popup"));

        item = this.comboWeatherType.getItem("ID");
        if (item != null)
            item.setInfo(PropertyManager.getString("weather_id_popup"));

        // Date-pattern picker for the last-update-time source; a selection stores the text through
        // a command, while the modify listener below cleans up typed text.
        this.comboUpdateTimeType = new WCombo(this.compBody, SWT.FLAT);
        this.comboUpdateTimeType.setBounds(103, nextY, 121, 19);
        this.comboUpdateTimeType.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                Project.getCurrent().execute(new SetDisplayTypeCommand((ModelText) obj, value));
            }
        });
        this.comboUpdateTimeType.setItems(Source.WEATHER_LAST_UPDATE_TIME.display);
        this.comboUpdateTimeType.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // The caret is saved before any setText so the cursor can be put back where the
                // user was typing.
                int caretOffset = TextData.this.comboUpdateTimeType.getCaretOffset();
                // Removals are checked one at a time in this order: 'S', then 'A', then lowercase
                // 's'; each returns at once, so the validity check below does not run for that
                // change.
                if (TextData.this.comboUpdateTimeType.getText().contains("S")) {
                    TextData.this.comboUpdateTimeType.setText(TextData.this.comboUpdateTimeType.getText().replaceAll("S", ""));
                    TextData.this.comboUpdateTimeType.setCaretOffset(caretOffset);
                    Tooltip.showTooltip(TextData.this.comboUpdateTimeType, "'S' is not supported.", SWT.ICON_INFORMATION);
                    return;
                } else if (TextData.this.comboUpdateTimeType.getText().contains("A")) {
                    TextData.this.comboUpdateTimeType.setText(TextData.this.comboUpdateTimeType.getText().replaceAll("A", ""));
                    TextData.this.comboUpdateTimeType.setCaretOffset(caretOffset);
                    Tooltip.showTooltip(TextData.this.comboUpdateTimeType, "'A' is not supported.", SWT.ICON_INFORMATION);
                    return;
                } else if (!"normal".equals(Project.getCurrent().getModelRoot().type)
                        && TextData.this.comboUpdateTimeType.getText().contains("s")) {
                    TextData.this.comboUpdateTimeType.setText(TextData.this.comboUpdateTimeType.getText().replaceAll("s", ""));
                    TextData.this.comboUpdateTimeType.setCaretOffset(caretOffset);
                    Tooltip.showTooltip(TextData.this.comboUpdateTimeType, "'s' is not supported in the always on mode",
                            SWT.ICON_INFORMATION);
                    return;
                }
                // checkValidity returns null for a usable pattern and the error text otherwise; a
                // valid text is not stored by this listener, only shown.
                String text = TextData.this.comboUpdateTimeType.getText();
                String result = TextData.this.checkValidity(text);
                if (result != null) {
                    Tooltip.showTooltip(TextData.this.comboUpdateTimeType, result, SWT.ICON_INFORMATION);
                    // keep only the characters that still form a valid date pattern
                    String tmpText = "";
                    // Rebuilds the text greedily: each character is kept only if the kept prefix
                    // plus that character still passes checkValidity, so one bad character is
                    // dropped while the valid ones around it survive.
                    for (int i = 0; i < text.length(); i++) {
                        if (TextData.this.checkValidity(tmpText + text.charAt(i)) == null) {
                            tmpText += text.charAt(i);
                        }
                    }
                    TextData.this.comboUpdateTimeType.setText(tmpText);
                    TextData.this.comboUpdateTimeType.setCaretOffset(caretOffset);

                    ((ModelText) obj).setDisplayType(tmpText);
                    obj.firePropertyChange("redraw.figure", null, null);
                    Project.getCurrent().forceDirty();
                }

            }
        });
        TestBot.INSTANCE.addControl("control.property.text.data.update.time.type.combo", this.comboUpdateTimeType);
        this.lblUnit = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblUnit.setAlignment(SWT.TRAIL);
        this.lblUnit.setText("Unit:");
        this.lblUnit.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblUnit.setForeground(RM.getColor(178, 180, 180));
        this.lblUnit.setShadowLocation(0, 1);

        // Its items are set in setComponent from the source's unit list; a selection stores the
        // unit through a command.
        this.comboUnit = new WCombo(this.compBody, SWT.FLAT);
        this.comboUnit.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                Project.getCurrent().execute(new SetUnitCommand((ModelText) obj, value));
            }
        });
        this.comboUnit.setEditable(false);

        this.lblPrecision = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblPrecision.setAlignment(SWT.TRAIL);
        this.lblPrecision.setText("Precision:");
        this.lblPrecision.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblPrecision.setForeground(RM.getColor(178, 180, 180));
        this.lblPrecision.setShadowLocation(0, 1);

        // Items come from the source's precision list and are parsed as integers, so each item
        // must be numeric or parseInt throws.
        this.comboPrecision = new WCombo(this.compBody, SWT.FLAT);
        this.comboPrecision.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                int precision = Integer.parseInt(value);
                Project.getCurrent().execute(new SetPrecisionCommand((ModelText) obj, precision));
            }
        });
        this.comboPrecision.setEditable(false);
        TestBot.INSTANCE.addControl("control.property.text.data.precision.combo", this.comboPrecision);

        this.lblLanguage = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblLanguage.setAlignment(SWT.TRAIL);
        this.lblLanguage.setText("Language:");
        this.lblLanguage.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblLanguage.setForeground(RM.getColor(178, 180, 180));
        this.lblLanguage.setShadowLocation(0, 1);

        // Lists each weather language by display name, with "Default" added at position 0.
        this.comboLanguageWeather = new WCombo(this.compBody, SWT.NONE);
        String[] buf = new String[LanguageItem.languagesWeather.length];
        for (int i = 0; i < LanguageItem.languagesWeather.length; i++) {
            buf[i] = LanguageItem.languagesWeather[i].displayLang;
        }
        this.comboLanguageWeather.addItems(buf);
        this.comboLanguageWeather.addItem("Default", 0);
        this.comboLanguageWeather.setEditable(false);
        this.comboLanguageWeather.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                // Maps the display name back to its device value; "Default" matches no entry, so
                // the command receives null, and if several entries share a name the last one
                // wins.
                String language = null;
                for (LanguageItem lang : LanguageItem.languagesWeather) {
                    if (lang.displayLang.equals(value)) {
                        language = lang.deviceValue;
                    }
                }

                Project.getCurrent().execute(new SetLanguageCommand((ModelText) obj, language));
            }
        });

        // One-pixel separator line, hidden until a weather source is shown; refreshBounds places
        // it across the full 250-pixel width.
        this.lblSeparator = new CLabel(this.compBody, SWT.NONE);
        this.lblSeparator.setTopMargin(0);
        this.lblSeparator.setForeground(RM.getColor(45, 46, 48));
        this.lblSeparator.setBottomMargin(0);
        this.lblSeparator.setBackground(RM.getColor(45, 46, 48));
        this.lblSeparator.setVisible(false);

        this.lblCity = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblCity.setAlignment(SWT.TRAIL);
        this.lblCity.setText("City:");
        this.lblCity.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblCity.setForeground(RM.getColor(178, 180, 180));
        this.lblCity.setShadowLocation(0, 1);
        this.lblCity.setVisible(false);

        // City choices are filled in setComponent: CURRENT_CITY first, then saved custom
        // locations, then CUSTOM_LOCATION.
        this.comboCity = new WCombo(this.compBody, SWT.NONE);
        this.comboCity.setVisible(false);
        this.comboCity.setEditable(false);
        this.comboCity.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                String name;
                double latitude = 0;
                double longitude = 0;

                // A custom location needs the weather key preference to be active; otherwise a
                // warning is shown and nothing is stored.
                if (value.equals(CUSTOM_LOCATION)) {
                    if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
                        MessagePopup.openWarning("Please input OpenWeatherMap key and activate it in the 'Edit -> Preferences -> APIs' to use custom location");
                        return;
                    }

                    GoogleMapDialog dialog = new GoogleMapDialog(Application.getMainShell());
                    dialog.open();

                    // Latitude and longitude both 0 are taken as no place chosen:
                    // REFRESH_PROPERTIES is fired for the model and no city is stored.
                    if (dialog.getLatitude() == 0 && dialog.getLongitude() == 0) {
                        EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
                        return;
                    }
                    name = dialog.getCity();
                    latitude = dialog.getLatitude();
                    longitude = dialog.getLongitude();

                    // Without a city name, a name is built from the coordinates by Util.Geo2Str.
                    if (name == null || name.isEmpty()) {
                        name = Util.Geo2Str(latitude, longitude);
                    }

                    // The picked name replaces CUSTOM_LOCATION as the stored city, and the
                    // location is saved with Weather so later city lists built in setComponent
                    // include it.
                    value = name;
                    Application.LOGGER.info("Custom location : " + value);
                    Weather.INSTANCE.addCustomLocation(name, latitude, longitude);
                } else if (value.equals(CURRENT_CITY)) {
                    latitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude");
                    longitude = Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude");
                } else {
                    for (Weather.CustomLocation loc : Weather.INSTANCE.getCustomLocations()) {
                        if (loc.name.equals(value)) {
                            latitude = loc.latitude;
                            longitude = loc.longitude;
                            break;
                        }
                    }
                }
                // Every branch that reaches here stores the city name with its coordinates in one
                // command.
                Project.getCurrent().execute(new SetCityCommand(obj, value, latitude, longitude));
            }
        });

        this.lblSeparator2 = new CLabel(this.compBody, SWT.NONE);
        this.lblSeparator2.setTopMargin(0);
        this.lblSeparator2.setForeground(RM.getColor(45, 46, 48));
        this.lblSeparator2.setBottomMargin(0);
        this.lblSeparator2.setBackground(RM.getColor(45, 46, 48));
        this.lblSeparator2.setVisible(false);

        this.lblForecast = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblForecast.setAlignment(SWT.TRAIL);
        this.lblForecast.setText("Forecast Data");
        this.lblForecast.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblForecast.setForeground(RM.getColor(178, 180, 180));
        this.lblForecast.setShadowLocation(0, 1);

        this.lblAfter = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblAfter.setAlignment(SWT.TRAIL);
        this.lblAfter.setText("After:");
        this.lblAfter.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblAfter.setForeground(RM.getColor(178, 180, 180));
        this.lblAfter.setShadowLocation(0, 1);

        // Forecast offset is split across two combos: whole days here (0 to 4) and hours in
        // comboTime; the stored value is days*24 + hours.
        this.comboAfter = new WCombo(this.compBody, SWT.NONE);
        this.comboAfter.setEditable(false);
        this.comboAfter.setItems(new String[]{"0", "1", "2", "3", "4"});
        this.comboAfter.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                // Example: After "2" and hour "9" give 2*24+9 = 57. comboTime must already hold a
                // number, or parseInt throws.
                int forecast = Integer.parseInt(value) * 24 + Integer.parseInt(TextData.this.comboTime.getText());
                Project.getCurrent().execute(new SetForecastCommand(obj, forecast));

            }
        });

        this.lblDay = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblDay.setText("Day");
        this.lblDay.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblDay.setForeground(RM.getColor(178, 180, 180));
        this.lblDay.setShadowLocation(0, 1);

        // Hours come in 3-hour steps from 0 to 21, so a full offset always falls inside a single
        // day.
        this.comboTime = new WCombo(this.compBody, SWT.NONE);
        this.comboTime.setEditable(false);
        this.comboTime.setItems(new String[]{"0", "3", "6", "9", "12", "15", "18", "21"});
        this.comboTime.addSelectionChangedListener(new SelectionChangedListener() {

            @Override
            public void selectionChanged(String value) {
                // Same formula as the day combo, reading the day from comboAfter: day "1", hour
                // "6" gives 30.
                int forecast = Integer.parseInt(TextData.this.comboAfter.getText()) * 24 + Integer.parseInt(value);
                Project.getCurrent().execute(new SetForecastCommand(obj, forecast));
            }
        });

        this.lblHour = new ShadowedLabel(this.compBody, SWT.NONE);
        this.lblHour.setText("Hour");
        this.lblHour.setFont(C.font.DEFAULT_10_REGULAR);
        this.lblHour.setForeground(RM.getColor(178, 180, 180));
        this.lblHour.setShadowLocation(0, 1);
    }

    /**
     * Order matters: super stores obj before refreshBounds reads it, and refreshBounds sets
     * visibility before the language combo's enabled state reads it below.
     */
    @Override
    public void setComponent(ModelComponent obj) {
        super.setComponent(obj);

        ModelText model = (ModelText) obj;

        refreshBounds();

        Source source = model.getSource();
        Source[] sources = Project.getCurrent().getDeviceSpec().getSourceTable();
        // Builds the sync list from the device's source table, showing Source.NONE as NORMAL_TEXT
        // so it matches the listener's mapping.
        String[] sourceNames = new String[sources.length];

        for (int i = 0; i < sourceNames.length; i++) {
            if (sources[i].equals(Source.NONE)) {
                sourceNames[i] = NORMAL_TEXT;
            } else {
                sourceNames[i] = sources[i].name;
            }
        }

        this.comboSyncWith.setItems(sourceNames);
        this.comboSyncWith.selectItem(source.equals(Source.NONE) ? NORMAL_TEXT : source.name);

        // When the native viewer is enabled, pedometer and health sources are disabled with
        // COMPATIBILITY_TEXT1; when it cannot be used, the five weather sources are disabled with
        // COMPATIBILITY_TEXT2.
        if (Project.getCurrent().isNativeViewerEnabled()) {
            this.comboSyncWith.disableItems(new String[]{Source.PEDOMETER_STEP_PERCENT.name,
                    Source.PEDOMETER_STEP_COUNT.name, Source.PEDOMETER_SPEED.name,
                    Source.PEDOMETER_CALORIE.name, Source.PEDOMETER_DISTANCE.name,
                    Source.PEDOMETER_STEP_GOAL.name, Source.HEARTRATE.name,
                    Source.WATER_INTAKE.name, Source.CAFFEINE_INTAKE.name,
                    Source.PEDOMETER_FLOOR.name},
                    C.str.COMPATIBILITY_TEXT1);
        }

        if (!Project.getCurrent().canUseNativeViewer()) {
            this.comboSyncWith.disableItems(new String[]{Source.WEATHER_TYPE.name,
                    Source.CURRENT_TEMPERATURE.name, Source.WEATHER_HUMIDITY.name,
                    Source.WEATHER_CITY_NAME.name, Source.WEATHER_LAST_UPDATE_TIME.name},
                    C.str.COMPATIBILITY_TEXT2);
        }

        // Rebuilds the display-type text from the model: prefix, then the first "%d" or "%f" found
        // in the display list, then either the postfix or " (unit)". Example: no prefix, postfix
        // "" and unit "km" give "%d (km)".
        this.comboDisplayType.setItems(source.display);
        if (!source.id.equals(Source.NONE.id)) {
            String tmpStr = "";

            // A null prefix leaves the text starting empty.
            if (model.getPrefix() != null)
                tmpStr = new String(model.getPrefix());

            for (String str1 : source.display) {
                if (str1.contains("%d")) {
                    tmpStr += "%d";
                    break;
                } else if (str1.contains("%f")) {
                    tmpStr += "%f";
                    break;
                }
            }

            // An empty postfix with a unit set shows the unit in parentheses; a non-empty postfix
            // is appended as is, for example "%d" plus "steps" gives "%dsteps".
            if (model.getPostfix() != null) {
                if (model.getPostfix().isEmpty() && model.getUnit() != null) {
                    tmpStr += " (" + model.getUnit() + ")";
                } else {
                    tmpStr += model.getPostfix();
                }
            } else if (model.getUnit() != null) {
                tmpStr += " (" + model.getUnit() + ")";
            }

            // The rebuilt text is selected when it matches an item; if the combo then shows
            // something else, the text is set directly so custom formats still appear.
            if (!tmpStr.equals(""))
                this.comboDisplayType.selectItem(tmpStr);

            if (!this.comboDisplayType.getText().equals(tmpStr))
                this.comboDisplayType.setText(tmpStr);
        }

        // Unit and precision lists come from the current source; the model's values are selected
        // in them.
        this.comboUnit.setItems(source.unit);
        this.comboUnit.selectItem(model.getUnit());

        this.comboPrecision.setItems(source.precision);
        this.comboPrecision.selectItem(String.valueOf((model).getPrecision()));

        // Both weather display combos select the model's display type; refreshBounds has left at
        // most one of them visible.
        this.comboWeatherType.selectItem(model.getDisplayType());

        this.comboUpdateTimeType.selectItem(model.getDisplayType());

        // Language is enabled only when its combo is visible and the display type is
        // "Description".
        this.comboLanguageWeather.setEnabled(this.comboLanguageWeather.isVisible() && model.getDisplayType() != null
                && model.getDisplayType().equals("Description"));

        // On GEAR_S3 the floor-count item gets the compatibility note too; unlike the items below,
        // this lookup has no null check.
        if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3) {
            this.comboSyncWith.getItem(Source.PEDOMETER_FLOOR.name).setInfo(C.str.COMPATIBILITY_TEXT1);
        }

        // Each pedometer or health item gets COMPATIBILITY_TEXT1 as extra info; the null checks
        // cover device tables that lack that source.
        WComboItem item = this.comboSyncWith.getItem(Source.PEDOMETER_STEP_PERCENT.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.PEDOMETER_STEP_COUNT.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.PEDOMETER_SPEED.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.PEDOMETER_CALORIE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.PEDOMETER_DISTANCE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.PEDOMETER_STEP_GOAL.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.HEARTRATE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.WATER_INTAKE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        item = this.comboSyncWith.getItem(Source.CAFFEINE_INTAKE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT1);

        // The weather items get COMPATIBILITY_TEXT2 in the same way.
        item = this.comboSyncWith.getItem(Source.WEATHER_TYPE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT2);

        item = this.comboSyncWith.getItem(Source.CURRENT_TEMPERATURE.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT2);

        item = this.comboSyncWith.getItem(Source.WEATHER_HUMIDITY.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT2);

        item = this.comboSyncWith.getItem(Source.WEATHER_CITY_NAME.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT2);

        item = this.comboSyncWith.getItem(Source.WEATHER_LAST_UPDATE_TIME.name);
        if (item != null)
            item.setInfo(C.str.COMPATIBILITY_TEXT2);

        // Selects the language whose device value matches the model's; a null language selects
        // "Default", and an unknown one selects nothing.
        if (model.getLanguage() != null) {
            for (LanguageItem lang : LanguageItem.languagesWeather) {
                if (lang.deviceValue.equals(model.getLanguage())) {
                    this.comboLanguageWeather.selectItem(lang.displayLang);
                }
            }
        } else {
            this.comboLanguageWeather.selectItem("Default");
        }

        // City and forecast combos are filled only when the sync combo shows one of the five
        // weather sources, checked by its displayed name.
        if (this.comboSyncWith.getText().equals(Source.WEATHER_TYPE.name)
                || this.comboSyncWith.getText().equals(Source.CURRENT_TEMPERATURE.name)
                || this.comboSyncWith.getText().equals(Source.WEATHER_HUMIDITY.name)
                || this.comboSyncWith.getText().equals(Source.WEATHER_CITY_NAME.name)
                || this.comboSyncWith.getText().equals(Source.WEATHER_LAST_UPDATE_TIME.name)) {

            List<String> cityItems = new ArrayList<String>();
            cityItems.add(CURRENT_CITY);
            Weather.INSTANCE.getCustomLocations().stream().map(t -> t.name).forEach(t -> cityItems.add(t));
            cityItems.add(CUSTOM_LOCATION);

            this.comboCity.setItems(cityItems);
            this.comboCity.selectItem(model.getCity());
            this.comboCity.setBestDropdownWidth();

            // Splits the stored hours back into day and hour: 57 gives After "2" and Time "9". An
            // hour part that is not a multiple of 3, such as 10, matches no item.
            this.comboAfter.selectItem(String.valueOf(model.getForecast() / 24));
            this.comboTime.selectItem(String.valueOf((model.getForecast() % 24)));
        }

        this.comboLeftPads.selectItem(String.valueOf(model.getTextWidth()));

        this.comboSyncWith.setBestDropdownWidth();
    }

    /**
     * Tries the pattern with an ICU SimpleDateFormat and formats the current time; an
     * IllegalArgumentException at either step returns its message, otherwise null.
     */
    private String checkValidity(String text) {
        SimpleDateFormat f;
        try {
            f = new SimpleDateFormat(text);
            f.format(Calendar.getInstance().getTime());
        } catch (IllegalArgumentException ex) {
            return ex.getMessage();
        }
        return null; // Text is valid
    }

    /**
     * Works in two passes: first sets the visibility of each row from the model's source and unit,
     * then stacks the visible rows 25 pixels apart and sets the panel height.
     */
    private void refreshBounds() {
        boolean unitEnabled = false;
        boolean weatherEnabled = false;
        ModelText model = (ModelText) this.obj;

        // Any non-null unit on the model counts as a unit source, which unlocks the unit and
        // precision rows.
        if (model.getUnit() != null) {
            unitEnabled = true;
        }

        if (model.getSource().id.equals(Source.WEATHER_TYPE.id) || model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
                || model.getSource().id.equals(Source.WEATHER_HUMIDITY.id)
                || model.getSource().id.equals(Source.WEATHER_CITY_NAME.id)
                || model.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id)) {
            weatherEnabled = true;
        }

        // The display-type label is shared: the weather-type and update-time combos reuse it, so
        // it stays visible for them while the general combo is hidden.
        this.lblDisplayType.setVisible(!model.getSource().id.equals(Source.NONE.id)
                && !model.getSource().id.equals(Source.WEATHER_CITY_NAME.id));
        this.comboDisplayType.setVisible(!model.getSource().id.equals(Source.WEATHER_TYPE.id)
                && !model.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id)
                && !model.getSource().id.equals(Source.WEATHER_CITY_NAME.id)
                && !model.getSource().id.equals(Source.NONE.id));
        this.comboWeatherType.setVisible(model.getSource().id.equals(Source.WEATHER_TYPE.id));
        this.comboUpdateTimeType.setVisible(model.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id));
        // Temperature and humidity hide the unit row even with a unit set; their unit comes from
        // the display-type text instead.
        this.lblUnit.setVisible(unitEnabled && !model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
                && !model.getSource().id.equals(Source.WEATHER_HUMIDITY.id));
        this.comboUnit.setVisible(unitEnabled && !model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
                && !model.getSource().id.equals(Source.WEATHER_HUMIDITY.id));
        // Precision needs a precision list on the source plus either a unit or the moon-phase
        // source, and is never shown for calories.
        this.comboPrecision.setVisible(model.getSource().precision != null
                && (unitEnabled || model.getSource().id.equals(Source.MOONPHASE_POSITION.id))
                && !model.getSource().id.equals(Source.PEDOMETER_CALORIE.id));
        this.lblPrecision.setVisible(model.getSource().precision != null
                && (unitEnabled || model.getSource().id.equals(Source.MOONPHASE_POSITION.id))
                && !model.getSource().id.equals(Source.PEDOMETER_CALORIE.id));
        this.lblSeparator.setVisible(weatherEnabled);
        this.lblCity.setVisible(weatherEnabled);
        this.comboCity.setVisible(weatherEnabled);
        this.lblSeparator2.setVisible(weatherEnabled);
        this.lblForecast.setVisible(weatherEnabled);
        this.lblAfter.setVisible(weatherEnabled);
        this.comboAfter.setVisible(weatherEnabled);
        this.comboTime.setVisible(weatherEnabled);
        this.lblDay.setVisible(weatherEnabled);
        this.lblHour.setVisible(weatherEnabled);
        // Left-pads are shown for every non-weather source except NONE, and among weather sources
        // only for temperature and humidity.
        this.lblLeftPads.setVisible((!weatherEnabled || model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
                || model.getSource().id.equals(Source.WEATHER_HUMIDITY.id)) && !model.getSource().id.equals(Source.NONE.id));
        this.comboLeftPads.setVisible((!weatherEnabled || model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
                || model.getSource().id.equals(Source.WEATHER_HUMIDITY.id)) && !model.getSource().id.equals(Source.NONE.id));
        // The language label and combo use different tests: the label shows for weather sources
        // other than humidity and city name, while the combo shows only for weather type and
        // last-update time.
        this.lblLanguage.setVisible(weatherEnabled && !model.getSource().id.equals(Source.WEATHER_HUMIDITY.id)
                && !model.getSource().id.equals(Source.WEATHER_CITY_NAME.id));
        this.comboLanguageWeather.setVisible(model.getSource().id.equals(Source.WEATHER_TYPE.id)
                || model.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id));


        // height is a change relative to NORMAL_HEIGHT; each row adds 25 to nextY before it is
        // placed, so the first row after sync lands at 46.
        int height = 0;
        this.nextY = 21;

        // A hidden display-type row subtracts 25, since NORMAL_HEIGHT already includes that row.
        if (this.comboDisplayType.isVisible()) {
            this.nextY += 25;
            this.lblDisplayType.setBounds(26, this.nextY, 68, 19);
            this.comboDisplayType.setBounds(103, this.nextY, 121, 19);
        } else {
            height -= 25;
        }

        // Worked example for WEATHER_TYPE with no unit: height -25, weather type at 46, language
        // at 71 (height 0), then separator 110, city 131, second separator 170, header 191, days
        // 216, hours 241, for a final height of 112+195 = 307.
        if (weatherEnabled) {
            if (this.comboWeatherType.isVisible()) {
                this.nextY += 25;
                // The weather-type combo takes the display-type row, so the shared label is moved
                // down with it.
                this.lblDisplayType.setBounds(26, this.nextY, 68, 19);
                this.comboWeatherType.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            if (this.comboUpdateTimeType.isVisible()) {
                this.nextY += 25;
                this.lblDisplayType.setBounds(26, this.nextY, 68, 19);
                this.comboUpdateTimeType.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            // The unit row moves nextY down but, unlike the rows around it, adds nothing to
            // height.
            if (this.comboUnit.isVisible()) {
                this.nextY += 25;
                this.lblUnit.setBounds(26, this.nextY, 68, 19);
                this.comboUnit.setBounds(103, this.nextY, 121, 19);
            }

            if (this.comboLanguageWeather.isVisible()) {
                this.nextY += 25;
                this.lblLanguage.setBounds(26, this.nextY, 68, 19);
                this.comboLanguageWeather.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            if (this.comboPrecision.isVisible()) {
                this.nextY += 25;
                this.lblPrecision.setBounds(26, this.nextY, 68, 19);
                this.comboPrecision.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            if (this.comboLeftPads.isVisible()) {
                this.nextY += 25;
                this.lblLeftPads.setBounds(26, this.nextY, 68, 19);
                this.comboLeftPads.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            // The city block is framed by two separators: 39 pixels to the first line, 21 to the
            // city row, 39 to the second line, then 21 to the forecast header.
            this.nextY += 39;
            this.lblSeparator.setBounds(0, this.nextY, 250, 1);
            height += 39;

            nextY += 21;
            this.lblCity.setBounds(26, this.nextY, 68, 19);
            this.comboCity.setBounds(103, this.nextY, 121, 19);
            height += 21;

            this.nextY += 39;
            this.lblSeparator2.setBounds(0, this.nextY, 250, 1);
            height += 39;

            this.nextY += 21;
            this.lblForecast.setBounds(16, this.nextY, 78, 19);
            height += 21;

            // The day combo and its "Day" label sit on one row, and the hour combo with "Hour" on
            // the next, each 50 pixels wide.
            this.nextY += 25;
            this.lblAfter.setBounds(26, this.nextY, 68, 19);
            this.comboAfter.setBounds(103, this.nextY, 50, 19);
            this.lblDay.setBounds(160, this.nextY, 30, 19);
            height += 25;

            this.nextY += 25;
            this.comboTime.setBounds(103, this.nextY, 50, 19);
            this.lblHour.setBounds(160, this.nextY, 40, 19);
            height += 25;

            setHeight(NORMAL_HEIGHT + height);
        } else if (unitEnabled) {
            if (this.comboPrecision.isVisible()) {
                this.nextY += 25;
                this.lblPrecision.setBounds(26, this.nextY, 68, 19);
                this.comboPrecision.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            this.nextY += 25;
            this.lblLeftPads.setBounds(26, this.nextY, 68, 19);
            this.comboLeftPads.setBounds(103, this.nextY, 121, 19);
            height += 25;

            setHeight(NORMAL_HEIGHT + height);
        } else {
            if (this.comboPrecision.isVisible()) {
                this.nextY += 25;
                this.lblPrecision.setBounds(26, this.nextY, 68, 19);
                this.comboPrecision.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            if (this.comboLeftPads.isVisible()) {
                this.nextY += 25;
                this.lblLeftPads.setBounds(26, this.nextY, 68, 19);
                this.comboLeftPads.setBounds(103, this.nextY, 121, 19);
                height += 25;
            }

            setHeight(NORMAL_HEIGHT + height);
        }
    }
}
