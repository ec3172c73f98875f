/*
 * Provides the preview run controller: a composite with a three-label tab strip above three
 * scrolling panels whose rows edit the shared PreviewDataSet singleton. Most rows follow one loop:
 * a scale move, a label drag, a toggle click, or an Enter or arrow key in a text field is parsed
 * and bounded, written back to the row's text and scale, stored in the dataset, and then announced
 * through fireRunControllerValueChangedEvent. Data also flows the other way: the reset methods and
 * the time branch of propertyChange copy dataset values into the rows without storing anything.
 * The inner classes supply the row widgets, their focus-loss commit and their drag rules. The
 * panels have no size until setHeight is called, and startRun and stopRun only forward to the
 * dataset.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Project;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.Scale2;
import com.samsung.gwd.ui.customcontrols.Scale2D;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ToggleButton;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A composite that holds the tab strip and the three panels. As a PropertyChangeListener it
 * follows the three EventManager names registered in the constructor, and through
 * onCurrentTabDataReset and onAllTabDataReset it serves the DrawerPopup.RunControllerDataReset
 * contract.
 */
@SuppressWarnings("unused")
class PreviewPartInjector extends Composite implements PropertyChangeListener,
        DrawerPopup.RunControllerDataReset {

    /**
     * Static, so it is created once when the class is initialised and shared by every instance.
     * The dispose listener below releases only the two cursors, not these colours.
     */
    private static final Color COLOR_BACKGROUND = RM.getColor(67, 74, 76);
    /**
     * Background of every editable text field: TextInputLine, WeatherTypeInputLine and both
     * GyroController fields set it, so the fields look alike across all three tabs.
     */
    private static final Color COLOR_EDIT_BG = RM.getColor(45, 46, 48);
    /**
     * Used both to build temperature text and to strip it again before parsing. The key handler
     * removes DEGREE + "C" as one unit, so the two characters must stay adjacent in any text this
     * class writes.
     */
    private final String DEGREE = "°";
    /**
     * Holds the last value passed to setHeight. Nothing else in this class changes it, and it
     * reads 0 until setHeight is first called.
     */
    private int height;

    /**
     * The tab names serve as label text and as the identity passed to onTabChanged and
     * onCurrentTabDataReset, so renaming one changes what both of those receive.
     */
    public static final String TAB_NAME_WATCH = "Watch";
    public static final String TAB_NAME_HEALTH = "Health";
    public static final String TAB_NAME_WEATHER = "Weather";
    /**
     * Width of each tab label. The bottom shadow that a tab paints while its panel is hidden spans
     * the same width, so the tab and its shadow stay aligned.
     */
    private static final int TAB_WIDTH = 83;

    /**
     * The label handlers switch between these two cursors on mouse enter and exit. This one is
     * built with a null device and the other with getDisplay(); the dispose listener releases
     * both.
     */
    private Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
    /**
     * Built from the image data of horizontal_cursor.png with its hotspot at (10, 10). It is shown
     * over captions whose drag changes a value.
     */
    private Cursor horizontalCursor = new Cursor(getDisplay(), RM
            .getPluginImage("horizontal_cursor.png").getImageData(), 10, 10);

    /**
     * Value-type tags read by TextInputLine: index 0 for whole numbers, 1 for decimals and 2 for
     * free text. Dragging and the resize cursor apply only to the first two.
     */
    private String[] valueTypes = { "INT", "FLOAT", "STRING" };

    /**
     * The tab labels are plain CLabels; their mouseDown and paint listeners in the constructor
     * make them act as tabs.
     */
    private CLabel labelTabWatch;

    /**
     * A vertical scrolling panel. Rows are created inside its getContent() child at fixed y
     * positions rather than through a layout, so the y values chosen in createWatchTab decide the
     * order on screen.
     */
    private ScrollableComposite compWatch;
    /**
     * The sum of the Watch row heights, measured at the end of createWatchTab. setHeight applies
     * it as the scroll content height, so adding a row must also advance nextY by the row's
     * height.
     */
    private int compWatchHeight;

    /**
     * Watch rows. Each is assigned in createWatchTab and read again by propertyChange and
     * resetWatchTabPreviewData, so a new row needs matching code in all three places for it to
     * follow the dataset.
     */
    private ConditionInputLine timeInputLine;
    private ConditionOnOffLine hour12h24hStatusLine;
    private ConditionInputLine yearInputLine;
    private ConditionInputLine monthInputLine;
    private ConditionInputLine dayInputLine;
    private ConditionInputLine batteryInputLine;
    private ConditionOnOffLine chargingStatusLine;
    private GyroController gyroController;
    private ConditionOnOffLine systemIconShowHideLine;

    private CLabel labelTabHealth;

    private ScrollableComposite compHealth;
    private int compHealthHeight;

    /**
     * Health rows. The ConditionInputLine rows carry a scale with min and max, the TextInputLine
     * rows accept any non-negative number, and distanceUnitInputLine is a two-button toggle.
     */
    private ConditionInputLine stepsPercentInputLine;
    private TextInputLine stepsCountInputLine;
    private TextInputLine stepsGoalInputLine;
    private TextInputLine speedInputLine;
    private TextInputLine distanceInputLine;
    private ConditionInputLine floorInputLine;
    private TextInputLine heartRateInputLine;
    private TextInputLine calorieInputLine;
    private TextInputLine waterIntakeInputLine;
    private TextInputLine caffeineInputLine;
    private ConditionOnOffLine distanceUnitInputLine;

    private CLabel labelTabWeather;

    private ScrollableComposite compWeather;
    private int compWeatherHeight;

    /**
     * Weather rows. Temperature and humidity carry a bounded scale, weather type walks a fixed
     * table of IDs, and the last two rows hold free text.
     */
    private ConditionInputLine temperatureInputLine;
    private WeatherTypeInputLine weatherTypeInputLine;
    private ConditionInputLine humidityInputLine;
    private TextInputLine lastUpdatedTimeInputLine;
    private TextInputLine cityInputLine;

    /**
     * Static, so the image is read when the class is initialised. Each tab label fills it over its
     * bottom strip while that tab's panel is hidden; the Rectangle is passed to NinePatch
     * unchanged.
     */
    private static final NinePatch SHADOW_NINEPATCH = new NinePatch(
            RM.getPluginImage("bg_build_shadow.9.png").getImageData(),
            new Rectangle(2, 2, 2, 2));
    /**
     * Shared by all three panels through setScrollImage.
     */
    private static final NinePatch SCROLL_IMAGE = new NinePatch(
            RM.getPluginImage("icn_properties_scroll.9.png").getImageData(),
            new Rectangle(2, 2, 4, 4));

    /**
     * Optional. The three tab click handlers test it for null before calling onTabChanged, so the
     * tabs switch panels whether or not a listener was set.
     */
    private RunControllerTabChangeListener tabChangeListener;

    /**
     * Builds the tab strip first and the panels afterwards. The tab listeners capture the panel
     * fields, which are still null while those listeners are attached; they are read only later,
     * when a tab is clicked or painted, by which time the create methods have run.
     */
    public PreviewPartInjector(Composite parent, int style) {
        super(parent, style);
        // Listens on the shared EventManager for clock ticks, location changes and project
        // opening; propertyChange handles all three.
        EventManager.INSTANCE.addPropertyChangeListener(
                "time.changed", this);
        EventManager.INSTANCE.addPropertyChangeListener(
                "LOCATION_CHANGED", this);
        EventManager.INSTANCE.addPropertyChangeListener(
                "project.opened", this);

        // Colour of the composite itself, shown wherever neither the tab strip nor the visible
        // panel covers it.
        setBackground(COLOR_BACKGROUND);
        // Each of the three names registered with EventManager above is removed again here by the
        // same name, so every add has a matching remove when the composite is disposed.
        addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event event) {
                normalCursor.dispose();
                horizontalCursor.dispose();
                EventManager.INSTANCE.removePropertyChangeListener("time.changed", PreviewPartInjector.this);
                EventManager.INSTANCE.removePropertyChangeListener("LOCATION_CHANGED", PreviewPartInjector.this);
                EventManager.INSTANCE.removePropertyChangeListener("project.opened", PreviewPartInjector.this);
            }
        });

        // First of three tabs. Each tab sets its bounds, text and colours, adds a mouseDown
        // handler that swaps the visible panel, and adds a paint listener that draws the shadow.
        labelTabWatch = new CLabel(this, SWT.NONE);
        labelTabWatch.setAlignment(SWT.CENTER);
        // The tabs sit side by side, 83 px wide and 28 px tall, at x 0, 83 and 166, which fits the
        // 250 px panels.
        labelTabWatch.setBounds(0, 0, TAB_WIDTH, 28);
        labelTabWatch.setText(TAB_NAME_WATCH);
        labelTabWatch.setFont(C.font.DEFAULT_11_REGULAR);
        labelTabWatch.setForeground(RM.getColor(255, 255, 255));
        // Uses the same colour as the panel background, so the selected tab merges with its panel.
        // Unselected tabs use the darker (41, 43, 45) with grey text.
        labelTabWatch.setBackground(RM.getColor(67, 74, 76));
        // Acts on press rather than release. The two other labels are greyed first, then panel
        // visibility changes, and only then does this label take the selected colours.
        labelTabWatch.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                labelTabHealth.setForeground(RM.getColor(175, 176, 176));
                labelTabHealth.setBackground(RM.getColor(41, 43, 45));
                labelTabWeather.setForeground(RM.getColor(175, 176, 176));
                labelTabWeather.setBackground(RM.getColor(41, 43, 45));
                // Visibility must change before the redraws below. Each tab's paint listener
                // decides whether to draw its shadow from whether its panel is visible.
                compHealth.setVisible(false);
                compWeather.setVisible(false);
                labelTabWatch.setForeground(RM.getColor(255, 255, 255));
                labelTabWatch.setBackground(RM.getColor(67, 74, 76));
                compWatch.setVisible(true);
                labelTabWatch.redraw();
                labelTabHealth.redraw();
                labelTabWeather.redraw();
                // Puts focus inside the newly shown panel. Any row text field that loses focus on
                // the way runs its focusLost handler, which commits its text exactly as an Enter
                // key would.
                compWatch.setFocus();
                // Called after the panels and colours have changed, with the TAB_NAME_WATCH
                // constant itself rather than the label's current text.
                if (null != tabChangeListener) {
                    tabChangeListener.onTabChanged(TAB_NAME_WATCH);
                }
            }
        });
        labelTabWatch.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                // A tab whose panel is hidden gets a shadow across its bottom 5 px, from y 23 to
                // 28.
                if (!compWatch.isVisible()) {
                    SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23,
                            TAB_WIDTH, 5));
                }
            }
        });

        // Built like the Watch tab but shifted one TAB_WIDTH to the right, and it starts in the
        // unselected grey colours.
        labelTabHealth = new CLabel(this, SWT.NONE);
        labelTabHealth.setAlignment(SWT.CENTER);
        labelTabHealth.setBounds(TAB_WIDTH, 0, TAB_WIDTH, 28);
        labelTabHealth.setText(TAB_NAME_HEALTH);
        labelTabHealth.setFont(C.font.DEFAULT_11_REGULAR);
        labelTabHealth.setForeground(RM.getColor(175, 176, 176));
        labelTabHealth.setBackground(RM.getColor(41, 43, 45));
        // Mirrors the Watch handler with Health as the selected tab. The three handlers must stay
        // alike, or a click could leave one tab highlighted while another tab's panel is showing.
        labelTabHealth.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                labelTabWatch.setForeground(RM.getColor(175, 176, 176));
                labelTabWatch.setBackground(RM.getColor(41, 43, 45));
                labelTabWeather.setForeground(RM.getColor(175, 176, 176));
                labelTabWeather.setBackground(RM.getColor(41, 43, 45));
                compWatch.setVisible(false);
                compWeather.setVisible(false);
                labelTabHealth.setForeground(RM.getColor(255, 255, 255));
                labelTabHealth.setBackground(RM.getColor(67, 74, 76));
                compHealth.setVisible(true);
                labelTabWatch.redraw();
                labelTabHealth.redraw();
                labelTabWeather.redraw();
                compHealth.setFocus();
                if (null != tabChangeListener) {
                    tabChangeListener.onTabChanged(TAB_NAME_HEALTH);
                }
            }
        });
        labelTabHealth.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                if (!compHealth.isVisible()) {
                    SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23,
                            TAB_WIDTH, 5));
                }
            }
        });

        // Third tab, at x 166. It and its panel start unselected and hidden.
        labelTabWeather = new CLabel(this, SWT.NONE);
        labelTabWeather.setAlignment(SWT.CENTER);
        labelTabWeather.setBounds(TAB_WIDTH * 2, 0, TAB_WIDTH, 28);
        labelTabWeather.setText(TAB_NAME_WEATHER);
        labelTabWeather.setFont(C.font.DEFAULT_11_REGULAR);
        labelTabWeather.setForeground(RM.getColor(175, 176, 176));
        labelTabWeather.setBackground(RM.getColor(41, 43, 45));
        // Same sequence as the other two handlers, with Weather as the selected tab and
        // TAB_NAME_WEATHER passed to the listener.
        labelTabWeather.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                labelTabWatch.setForeground(RM.getColor(175, 176, 176));
                labelTabWatch.setBackground(RM.getColor(41, 43, 45));
                labelTabHealth.setForeground(RM.getColor(175, 176, 176));
                labelTabHealth.setBackground(RM.getColor(41, 43, 45));
                compWatch.setVisible(false);
                compHealth.setVisible(false);
                labelTabWeather.setForeground(RM.getColor(255, 255, 255));
                labelTabWeather.setBackground(RM.getColor(67, 74, 76));
                compWeather.setVisible(true);
                labelTabWatch.redraw();
                labelTabHealth.redraw();
                labelTabWeather.redraw();
                compWeather.setFocus();
                if (null != tabChangeListener) {
                    tabChangeListener.onTabChanged(TAB_NAME_WEATHER);
                }
            }
        });
        labelTabWeather.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                if (!compWeather.isVisible()) {
                    SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23,
                            TAB_WIDTH, 5));
                }
            }
        });

        // The three create methods build their panels hidden and without bounds. The panels get a
        // size only when setHeight is called.
        createWatchTab();
        createHealthTab();
        createWeatherTab();

        // The create methods leave every panel hidden. Watch is shown here because its label
        // starts in the selected colours.
        compWatch.setVisible(true);
    }
    
    /**
     * Starts the preview using the current project's ambient mode. The overload below takes the
     * mode explicitly.
     */
    public void startRun() {
        // Calls getAmbientMode on Project.getCurrent() without a null check, so a current project
        // must exist when this runs. The mode goes straight to the shared dataset.
        PreviewDataSet.getInstance().start(Project.getCurrent().getAmbientMode());
    }
    
    /**
     * Lets the caller choose the ambient mode instead of reading it from the current project. Both
     * overloads end in the same PreviewDataSet.start call.
     */
    public void startRun(int ambientMode) {
        PreviewDataSet.getInstance().start(ambientMode);
    }

    /**
     * Forwards to the shared dataset. fireRunControllerValueChangedEvent reads isRunning from this
     * same dataset before it announces any edit.
     */
    public void stopRun() {
        PreviewDataSet.getInstance().stop();
    }

    /**
     * Builds the Watch panel from top to bottom. nextY grows by each row's height so that rows
     * stack without overlap, and its final total becomes compWatchHeight.
     */
    private void createWatchTab() {
        // Every handler below captures this one reference. It is the same singleton the other tabs
        // and the reset methods use, so all of them read and write one shared state.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        // Only SWT.V_SCROLL is passed: the panels scroll vertically, and setHeight fixes their
        // width at 250 px.
        compWatch = new ScrollableComposite(this, SWT.V_SCROLL);
        compWatch.setScrollImage(SCROLL_IMAGE, null);
        compWatch.setVisible(false);

        int nextY = 0;

        // =====================================================================
        // Time controller

        // Time
        timeInputLine = new ConditionInputLine(compWatch.getContent(), SWT.NONE);
        // A ConditionInputLine, so the scale holds the time as a number of seconds while the text
        // holds the same time in HH:MM:SS form.
        timeInputLine.setLocation(0, nextY);
        timeInputLine.setDataName("Time:");
        timeInputLine.setMinimum(0);
        // The scale holds seconds since midnight, from 0 to 86399. For example, 45296 seconds is
        // 12:34:56.
        timeInputLine.setMaximum(24 * 60 * 60 - 1);
        // The pattern goes to the text widget. The Enter handler still does its own split and
        // range checks on whatever text it finds.
        timeInputLine.setInputPattern("^[0-9:]*$");
        // INT turns on the resize cursor over the caption. The drag itself is the scale-moving one
        // that ConditionInputLine installs, which does not look at the value type.
        timeInputLine.setValueType(valueTypes[0]);
        // Unlike the key handler, this listener does not call setValue, because the scale that
        // raised the event already holds event.end.
        timeInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Splits seconds of day into fields: 45296 / 3600 = 12, 45296 / 60 % 60 = 34, and
                // 45296 % 60 = 56.
                final int time = event.end;
                final int hour = time / 3600;
                final int minute = time / 60 % 60;
                final int second = time % 60;
                // The dataset takes hour, minute and second as three parts, not the seconds count
                // the scale uses.
                previewDataSet.setTime(hour, minute, second);
                timeInputLine
                        .setText(String.format("%02d:%02d:%02d", hour, minute,
                                second));
                fireRunControllerValueChangedEvent();
                // Returns focus to the text field after a scale move. When that field later loses
                // focus, the synthetic Enter reparses the freshly formatted text, which passes the
                // checks and stores the same time again.
                timeInputLine.setFocus();
            }
        });
        // Only Enter and the up and down arrows are acted on. Any other key is left to the text
        // widget, whose input pattern limits it to digits and colons.
        timeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    // Enter requires exactly an hour, a minute and a second. String.split drops
                    // trailing empty tokens, so "12:34:" yields two tokens. Like "12:34", it only
                    // restores the text from the preview calendar.
                    final String[] tokens = timeInputLine.getText().split(
                            Pattern.quote(":"));
                    if (tokens.length != 3) {
                        // Restores the text from the dataset's calendar rather than from the
                        // scale, so the field shows the time that the preview actually holds.
                        timeInputLine.setText(String.format("%02d:%02d:%02d",
                                previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                previewDataSet.getCalendar().get(Calendar.MINUTE),
                                previewDataSet.getCalendar().get(Calendar.SECOND)));
                        return;
                    }
                    try {
                        // Each token is parsed on its own. "007" still parses as 7, and the range
                        // check below then decides whether the time is accepted.
                        final int hour = Integer.parseInt(tokens[0]);
                        final int minute = Integer.parseInt(tokens[1]);
                        final int second = Integer.parseInt(tokens[2]);
                        // A field outside 0–23, 0–59 or 0–59, or text that is not a number, only
                        // restores the displayed time from the calendar. The scale and the dataset
                        // stay untouched.
                        if (hour >= 0 && hour <= 23 && minute >= 0
                                && minute <= 59 && second >= 0 && second <= 59) {
                            timeInputLine.setText(String.format(
                                    "%02d:%02d:%02d", hour, minute, second));
                            // Keeps the scale in step with the typed time. Typing 1:2:3 shows
                            // 01:02:03 and sets the scale to 3600 + 120 + 3 = 3723.
                            timeInputLine.setValue(hour * 60 * 60 + minute * 60
                                    + second);
                            previewDataSet.setTime(hour, minute, second);
                            fireRunControllerValueChangedEvent();
                        } else {
                            timeInputLine.setText(String.format(
                                    "%02d:%02d:%02d",
                                    previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                    previewDataSet.getCalendar().get(Calendar.MINUTE),
                                    previewDataSet.getCalendar().get(Calendar.SECOND)));
                        }
                    } catch (NumberFormatException ex) {
                        timeInputLine.setText(String.format("%02d:%02d:%02d",
                                previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                previewDataSet.getCalendar().get(Calendar.MINUTE),
                                previewDataSet.getCalendar().get(Calendar.SECOND)));
                    }
                } else if (e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    // One arrow press moves one second, and the arrows do not wrap. Up from 86399
                    // gives hour 24, and down from 0 gives second -1. Both fail the range check
                    // below and just restore the text.
                    int value = (e.keyCode == SWT.ARROW_UP) ? timeInputLine
                            .getValue() + 1 : timeInputLine.getValue() - 1;
                    // Splits the stepped seconds back into fields the same way as the scale
                    // listener; for example 3723 gives 1, 2 and 3.
                    final int hour = value / 3600;
                    final int minute = value / 60 % 60;
                    final int second = value % 60;
                    if (hour >= 0 && hour <= 23 && minute >= 0
                            && minute <= 59 && second >= 0 && second <= 59) {
                        timeInputLine.setText(String.format("%02d:%02d:%02d",
                                hour, minute, second));
                        timeInputLine.setValue(hour * 60 * 60 + minute * 60
                                + second);
                        previewDataSet.setTime(hour, minute, second);
                        fireRunControllerValueChangedEvent();
                    } else {
                        timeInputLine.setText(String
                                .format("%02d:%02d:%02d",
                                        previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                        previewDataSet.getCalendar().get(Calendar.MINUTE),
                                        previewDataSet.getCalendar().get(Calendar.SECOND)));
                    }
                }
            }
        });
        // Each standard row is 60 px tall, the size that TextInputLine and ConditionOnOffLine set
        // for themselves.
        nextY += 30 * 2;

        // 12H/24H hour
        hour12h24hStatusLine = new ConditionOnOffLine(compWatch.getContent(),
                SWT.NONE);
        // Each row is placed at the running nextY in the panel's content composite; the location
        // is the only layout these rows get.
        hour12h24hStatusLine.setLocation(0, nextY);
        hour12h24hStatusLine.setDataName("12H/24H:");
        // The buttons are relabelled after construction. The strings sent to the listener stay
        // "on" and "off", which is what the branches below compare against.
        hour12h24hStatusLine.btnOn.setText("12H");
        hour12h24hStatusLine.btnOff.setText("24H");
        // ON means 12H and maps to dataset value 0. OFF means 24H and maps to 1.
        hour12h24hStatusLine.setStatus(previewDataSet.getHour12h24h() == 0);
        hour12h24hStatusLine
                .addSelectionChangedListener(new SelectionChangedListener() {
                    @Override
                    public void selectionChanged(String value) {
                        // ConditionOnOffLine only ever sends "on" or "off".
                        if (value.equals("on")) {
                            previewDataSet.set12h24h(0);
                        } else if (value.equals("off")) {
                            previewDataSet.set12h24h(1);
                        }
                        fireRunControllerValueChangedEvent();
                        // Moves focus to the outer composite after a toggle, so a text field that
                        // still had focus loses it and commits through its focusLost handler.
                        PreviewPartInjector.this.setFocus();
                    }
                });
        nextY += 30 * 2;

        // Year
        yearInputLine = new ConditionInputLine(compWatch.getContent(), SWT.NONE);
        // The year row starts a run of three date rows, year, month and day, whose values all come
        // from the dataset calendar.
        yearInputLine.setLocation(0, nextY);
        yearInputLine.setDataName("Year:");
        // Typed or arrowed years are clamped into 1970–2038 rather than rejected, so "1900"
        // becomes 1970. Month uses the same clamp-on-Enter rule with 1–12.
        yearInputLine.setMinimum(1970);
        yearInputLine.setMaximum(2038);
        yearInputLine.setInputPattern("^[0-9]*$");
        // The scale value and the text are both read from the dataset calendar when the panel is
        // built; later refreshes come from propertyChange and resetWatchTabPreviewData.
        yearInputLine.setValue(previewDataSet.getCalendar().get(Calendar.YEAR));
        yearInputLine.setText(new StringBuilder().append(previewDataSet.getCalendar().get(
                Calendar.YEAR)).toString());
        yearInputLine.setValueType(valueTypes[0]);
        yearInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // The text is rebuilt from event.end, the scale's new year, so it always matches
                // the scale after a drag.
                yearInputLine.setText(String.format("%d", event.end));
                previewDataSet.setYear(event.end);
                fireRunControllerValueChangedEvent();
                yearInputLine.setFocus();
            }
        });
        yearInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only Enter and the up and down arrows are handled, including the synthetic Enter
                // sent on focus loss. Every other key is left to the text widget.
                if (e.character != '\r' && e.character != '\n'
                        && e.keyCode != SWT.ARROW_UP
                        && e.keyCode != SWT.ARROW_DOWN) {
                    return;
                }
                // Starts from the scale value, so an arrow press steps from the last committed
                // year even if the text was edited and not yet committed.
                int value = yearInputLine.getValue();
                if (e.character == '\r' || e.character == '\n') {
                    final String valueStr = yearInputLine.getText();
                    try {
                        // Text that cannot be parsed falls back to the scale's current value
                        // before clamping.
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = yearInputLine.getValue();
                    }
                } else {
                    if (e.keyCode == SWT.ARROW_UP) {
                        value++;
                    } else if (e.keyCode == SWT.ARROW_DOWN) {
                        value--;
                    }
                }
                // Clamps with the min and max fields that setMinimum and setMaximum stored. For
                // example, typing 2050 and pressing Enter stores 2038, and an arrow down from 1970
                // stays at 1970.
                if (value < yearInputLine.min) {
                    value = yearInputLine.min;
                }
                if (value > yearInputLine.max) {
                    value = yearInputLine.max;
                }
                // Both the text and the scale are rewritten after clamping, so the field shows
                // exactly the value that the dataset receives.
                yearInputLine.setText(String.valueOf(value));
                yearInputLine.setValue(value);
                previewDataSet.setYear(value);
                fireRunControllerValueChangedEvent();
            }
        });
        nextY += 30 * 2;

        // Month
        monthInputLine = new ConditionInputLine(compWatch.getContent(), SWT.NONE);
        // The month row shows 1 to 12 while the dataset stores the calendar's zero-based month.
        monthInputLine.setLocation(0, nextY);
        monthInputLine.setDataName("Month:");
        monthInputLine.setMinimum(1);
        monthInputLine.setMaximum(12);
        monthInputLine.setInputPattern("^[0-9]*$");
        // Calendar.MONTH counts from 0, while the line shows 1–12. That is why 1 is added here and
        // subtracted when writing back; March is Calendar.MONTH 2.
        monthInputLine.setValue(previewDataSet.getCalendar().get(Calendar.MONTH) + 1);
        monthInputLine.setText(String
                .format("%d", previewDataSet.getCalendar().get(Calendar.MONTH) + 1));
        monthInputLine.setValueType(valueTypes[0]);
        monthInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                monthInputLine.setText(String.format("%d", event.end));
                previewDataSet.setMonth(event.end - 1);
                // The month is written first and the day is set to 1 before the actual maximum is
                // read. The day line's maximum then follows the new month's length, for example 31
                // falling to 28 or 29 on a move to February. Only after that is the day line's
                // value written back to the dataset. Keep this order: the final setDay uses
                // whatever the day line's scale holds after setMaximum.
                previewDataSet.setDay(1);
                dayInputLine.setMaximum(previewDataSet.getCalendar()
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
                previewDataSet.setDay(dayInputLine.getValue());
                dayInputLine.setText(new StringBuilder().append(dayInputLine
                        .getValue()).toString());
                fireRunControllerValueChangedEvent();
                monthInputLine.setFocus();
            }
        });
        monthInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character != '\r' && e.character != '\n'
                        && e.keyCode != SWT.ARROW_UP
                        && e.keyCode != SWT.ARROW_DOWN) {
                    return;
                }
                // Same parse-or-fallback and clamp as the year row: typing 13 stores 12, typing 0
                // stores 1, and text that does not parse keeps the scale value.
                int value = monthInputLine.getValue();
                if (e.character == '\r' || e.character == '\n') {
                    final String valueStr = monthInputLine.getText();
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = monthInputLine.getValue();
                    }
                } else {
                    if (e.keyCode == SWT.ARROW_UP) {
                        value++;
                    } else if (e.keyCode == SWT.ARROW_DOWN) {
                        value--;
                    }
                }
                if (value < monthInputLine.min) {
                    value = monthInputLine.min;
                }
                if (value > monthInputLine.max) {
                    value = monthInputLine.max;
                }
                monthInputLine.setText(String.valueOf(value));
                monthInputLine.setValue(value);
                // This is the same month-then-day sequence as in the scale listener above, so keep
                // the two in step.
                previewDataSet.setMonth(value - 1);
                previewDataSet.setDay(1);
                dayInputLine.setMaximum(previewDataSet.getCalendar()
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
                previewDataSet.setDay(dayInputLine.getValue());
                dayInputLine.setText(new StringBuilder().append(dayInputLine
                        .getValue()).toString());
                fireRunControllerValueChangedEvent();
            }
        });
        nextY += 30 * 2;

        // Day
        dayInputLine = new ConditionInputLine(compWatch.getContent(), SWT.NONE);
        // The month handlers above refer to dayInputLine, which is assigned only here. They are
        // merely attached at build time and run later, once this field is set.
        dayInputLine.setLocation(0, nextY);
        dayInputLine.setDataName("Day:");
        dayInputLine.setMinimum(1);
        dayInputLine.setInputPattern("^[0-9]*$");
        // The day maximum starts at the length of the current month. Both month handlers update it
        // afterwards.
        dayInputLine.setMaximum(previewDataSet.getCalendar().getActualMaximum(
                Calendar.DAY_OF_MONTH));
        dayInputLine.setValue(previewDataSet.getCalendar().get(Calendar.DAY_OF_MONTH));
        dayInputLine.setText(new StringBuilder().append(previewDataSet.getCalendar().get(
                Calendar.DAY_OF_MONTH)).toString());
        dayInputLine.setValueType(valueTypes[0]);
        dayInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Writes the scale's day straight into the dataset, without the calendar bound
                // check that the key handler applies.
                dayInputLine.setText(String.format("%d", event.end));
                previewDataSet.setDay(event.end);
                fireRunControllerValueChangedEvent();
                dayInputLine.setFocus();
            }
        });
        dayInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character != '\r' && e.character != '\n'
                        && e.keyCode != SWT.ARROW_UP
                        && e.keyCode != SWT.ARROW_DOWN) {
                    return;
                }
                // Starts from the scale value. On Enter, a typed 31 in a 30-day month is clamped
                // to 30 by the calendar checks below.
                int value = dayInputLine.getValue();
                if (e.character == '\r' || e.character == '\n') {
                    final String valueStr = dayInputLine.getText();
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = dayInputLine.getValue();
                    }
                } else {
                    if (e.keyCode == SWT.ARROW_UP) {
                        value++;
                    } else if (e.keyCode == SWT.ARROW_DOWN) {
                        value--;
                    }
                }
                // The day is clamped to the calendar's own bounds for the current month rather
                // than the line's min and max fields. It therefore stays valid even if those
                // fields lag behind a month change.
                if (value < previewDataSet.getCalendar().getActualMinimum(
                        Calendar.DAY_OF_MONTH)) {
                    value = previewDataSet.getCalendar().getActualMinimum(
                            Calendar.DAY_OF_MONTH);
                }
                if (value > previewDataSet.getCalendar().getActualMaximum(
                        Calendar.DAY_OF_MONTH)) {
                    value = previewDataSet.getCalendar().getActualMaximum(
                            Calendar.DAY_OF_MONTH);
                }
                dayInputLine.setText(new StringBuilder().append(value).toString());
                dayInputLine.setValue(value);
                previewDataSet.setDay(value);
                fireRunControllerValueChangedEvent();
            }
        });
        nextY += 30 * 2;

        // =====================================================================
        // Condition controller

        // Battery
        batteryInputLine = new ConditionInputLine(compWatch.getContent(),
                SWT.NONE);
        // Percent row: the scale runs from 0 to 100, and the text is shown as "N %".
        batteryInputLine.setLocation(0, nextY);
        batteryInputLine.setDataName("Battery:");
        batteryInputLine.setMinimum(0);
        batteryInputLine.setMaximum(100);
        // Accepts digits followed by any mix of spaces and percent signs, matching the "85 %" text
        // this line writes.
        batteryInputLine.setInputPattern("^[0-9]*[ %]*$");
        batteryInputLine.setValue(previewDataSet.getBattery());
        batteryInputLine.setText(new StringBuilder().append(previewDataSet.getBattery())
                .append(" %").toString());
        batteryInputLine.setValueType(valueTypes[0]);
        batteryInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // %% in the format string prints a literal percent sign, giving text such as "85
                // %".
                batteryInputLine.setText(String.format("%d %%", event.end));
                previewDataSet.setBattery(event.end);
                fireRunControllerValueChangedEvent();
                batteryInputLine.setFocus();
            }
        });
        batteryInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Acts on Enter, on the synthetic Enter that focus loss sends, and on the two
                // arrows; every other key falls through untouched.
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value;
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // "85 %" parses as 85 once the percent signs and spaces are stripped.
                            // On Enter, a value outside 0–100 keeps the previous value instead of
                            // clamping, while the arrows clamp at the ends.
                            value = Integer
                                    .parseInt(batteryInputLine.getText()
                                            .replaceAll("%", "")
                                            .replaceAll(" ", ""));
                            if (value < 0 || value > 100) {
                                value = batteryInputLine.getValue();
                            }
                        } catch (NumberFormatException ex) {
                            value = batteryInputLine.getValue();
                        }
                    } else {
                        // The arrows start from the scale value and clamp at the stored bounds: up
                        // from 100 stays at 100, and down from 0 stays at 0.
                        value = batteryInputLine.getValue();
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > batteryInputLine.max) {
                                value = batteryInputLine.max;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < batteryInputLine.min) {
                                value = batteryInputLine.min;
                            }
                        }
                    }
                    // The scale is set before the text in this handler. The dataset receives the
                    // same value whichever order is used.
                    batteryInputLine.setValue(value);
                    batteryInputLine.setText(new StringBuilder().append(value)
                            .append(" %").toString());
                    previewDataSet.setBattery(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Charging status
        chargingStatusLine = new ConditionOnOffLine(
                compWatch.getContent(), SWT.NONE);
        // A toggle with the default ON and OFF labels.
        chargingStatusLine.setLocation(0, nextY);
        chargingStatusLine.setDataName("Charging:");
        // ON maps to dataset value 1 and OFF to 0.
        chargingStatusLine.setStatus(previewDataSet.getBatteryCharging() == 1);
        chargingStatusLine
                .addSelectionChangedListener(new SelectionChangedListener() {
                    @Override
                    public void selectionChanged(String value) {
                        if (value.equals("on")) {
                            previewDataSet.setBatteryCharging(1);
                        } else if (value.equals("off")) {
                            previewDataSet.setBatteryCharging(0);
                        }
                        fireRunControllerValueChangedEvent();
                        PreviewPartInjector.this.setFocus();
                    }
                });
        nextY += 30 * 2;

        // Gyro
        gyroController = new GyroController(
                compWatch.getContent(), SWT.NONE);
        // A two-axis row, 104 px tall, with its own X and Y text fields and a 2D scale. It does
        // not extend TextInputLine, so it has no caption drag.
        gyroController.setLocation(0, nextY);
        gyroController.setDataName("Gyro:");
        // Allows a minus sign anywhere. Text such as "5-" fails to parse on Enter and keeps the
        // previous value.
        gyroController.setInputPattern("^[\\-0-9]*$");
        // The initial scale position and both texts come from the dataset's gyro X and Y.
        gyroController.setValue(previewDataSet.getGyroX(), previewDataSet.getGyroY());
        gyroController.setTextX(new StringBuilder().append(previewDataSet.getGyroX())
                .toString());
        gyroController.setTextY(new StringBuilder().append(previewDataSet.getGyroY())
                .toString());
        // The scale reports X in event.end and Y in event.start, in line with the swapped axes.
        gyroController.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Both texts are rewritten on every scale move, since one 2D move can change both
                // axes at once.
                gyroController.setTextX(String.format("%d", event.end));
                gyroController.setTextY(String.format("%d", event.start));
                previewDataSet.setGyroX(event.end);
                previewDataSet.setGyroY(event.start);
                // Unlike the other scale listeners, this one does not call setFocus.
                fireRunControllerValueChangedEvent();
            }
        });
        // Key handling for the X field. The Y handler below is the same with X and Y exchanged.
        gyroController.addTextXKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    // The arrows step from the scale's current X, not from the text, so
                    // uncommitted typing is ignored by an arrow press.
                    int value = gyroController.getValueX();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // Enter rejects values outside ±90 by keeping the old value, while the
                            // arrows clamp at ±90 instead.
                            value = Integer.parseInt(gyroController.getTextX()
                                    .replaceAll("%", "").replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = gyroController.getValueX();
                        }
                        // Checked after the catch, so both parsed and fallback values pass through
                        // it; a typed 120 keeps the previous X.
                        if (value > 90 || value < -90) {
                            value = gyroController.getValueX();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > 90) {
                                value = 90;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < -90) {
                                value = -90;
                            }
                        }
                    }
                    // setValueX writes to the scale's Y axis, following GyroController's axis
                    // swap, and the dataset gets the same value as gyro X.
                    gyroController.setValueX(value);
                    gyroController.setTextX(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setGyroX(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        // Mirror of the X handler for the Y field and the dataset's gyro Y, with the same ±90
        // bounds.
        gyroController.addTextYKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = gyroController.getValueY();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(gyroController.getTextY()
                                    .replaceAll("%", "").replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = gyroController.getValueY();
                        }
                        if (value > 90 || value < -90) {
                            value = gyroController.getValueY();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > 90) {
                                value = 90;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < -90) {
                                value = -90;
                            }
                        }
                    }
                    gyroController.setValueY(value);
                    gyroController.setTextY(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setGyroY(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        // The gyro row is 104 px tall to match GyroController's size, instead of the usual 60.
        nextY += 52 * 2;

        // System icon show/hide
        systemIconShowHideLine = new ConditionOnOffLine(
                compWatch.getContent(), SWT.NONE);
        // A toggle whose ON state maps directly to true in the dataset.
        systemIconShowHideLine.setLocation(0, nextY);
        systemIconShowHideLine.setDataName("System Icon:");
        systemIconShowHideLine.setStatus(previewDataSet.isShowSystemIcon());
        systemIconShowHideLine
                .addSelectionChangedListener(new SelectionChangedListener() {
                    @Override
                    public void selectionChanged(String value) {
                        if (value.equals("on")) {
                            previewDataSet.setShowSystemIcon(true);
                        } else if (value.equals("off")) {
                            previewDataSet.setShowSystemIcon(false);
                        }
                        fireRunControllerValueChangedEvent();
                        PreviewPartInjector.this.setFocus();
                    }
                });
        nextY += 30 * 2;

        // Eight 60 px rows plus the 104 px gyro row give 584 px. setHeight uses this as the scroll
        // content height.
        compWatchHeight = nextY;
    }

    /**
     * Builds the Health panel the same way as the Watch panel: rows 60 px apart in a scrolling
     * panel, with the total stored in compHealthHeight.
     */
    private void createHealthTab() {
        // This reference is captured by every Health handler below.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        compHealth = new ScrollableComposite(this, SWT.V_SCROLL);
        compHealth.setScrollImage(SCROLL_IMAGE, null);
        compHealth.setVisible(false);

        int nextY = 0;
        
        // =====================================================================
        // Steps

        // Steps percent
        stepsPercentInputLine = new ConditionInputLine(
                compHealth.getContent(), SWT.NONE);
        // Percent row stored in the dataset as the pedometer value and shown as "N %".
        stepsPercentInputLine.setLocation(0, nextY);
        stepsPercentInputLine.setDataName("Steps %:");
        stepsPercentInputLine.setMinimum(0);
        stepsPercentInputLine.setMaximum(100);
        stepsPercentInputLine.setInputPattern("^[0-9]*[ %]*$");
        stepsPercentInputLine.setValue(previewDataSet.getPedometer());
        stepsPercentInputLine.setText(new StringBuilder().append(previewDataSet.getPedometer())
                .append(" %").toString());
        stepsPercentInputLine.setValueType(valueTypes[0]);

        // Scale moves and caption drags both end here and write the dataset's pedometer value.
        stepsPercentInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                stepsPercentInputLine.setText(String.format("%d %%", event.end));
                previewDataSet.setPedometer(event.end);
                fireRunControllerValueChangedEvent();
                stepsPercentInputLine.setFocus();
            }
        });
        stepsPercentInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value;
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // Uses the same parsing and range rules as Battery.
                            value = Integer.parseInt(stepsPercentInputLine
                                    .getText().replaceAll("%", "")
                                    .replaceAll(" ", ""));
                            if (value > 100 || value < 0) {
                                value = stepsPercentInputLine.getValue();
                            }
                        } catch (NumberFormatException ex) {
                            value = stepsPercentInputLine.getValue();
                        }
                    } else {
                        value = stepsPercentInputLine.getValue();
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > stepsPercentInputLine.max) {
                                value = stepsPercentInputLine.max;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < stepsPercentInputLine.min) {
                                value = stepsPercentInputLine.min;
                            }
                        }
                    }
                    stepsPercentInputLine.setValue(value);
                    stepsPercentInputLine.setText(new StringBuilder().append(
                            value).append(" %").toString());
                    previewDataSet.setPedometer(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Steps count
        stepsCountInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        // A plain TextInputLine with no scale and no maximum, so the count lives only in the text
        // and in the dataset.
        stepsCountInputLine.setLocation(0, nextY);
        stepsCountInputLine.setDataName("Steps count:");
        stepsCountInputLine.setText(new StringBuilder().append(previewDataSet.getSteps())
                .toString());
        stepsCountInputLine.setValueType(valueTypes[0]);
        // One pixel of drag on the label changes the count by one, where the default is 3 px per
        // unit.
        stepsCountInputLine.setPixelToUnitValue(1);
        // Drag path. The drag handler has already written the text, so this listener only stores
        // event.end in the dataset and announces it.
        stepsCountInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setSteps(event.end);
                fireRunControllerValueChangedEvent();
                // Focus goes to the text field, so its later focus loss runs the Enter handler,
                // which reparses this same text and stores the same count.
                stepsCountInputLine.setFocus();
            }
        });
        stepsCountInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    // Arrows start from the dataset value, not the text. Text that cannot be
                    // parsed also falls back to it. The count is floored at 0 and has no upper
                    // bound; the other whole-number health fields follow the same rules.
                    int value = previewDataSet.getSteps();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // Spaces are stripped before parsing: "1 200" becomes 1200, while
                            // "1,200" fails to parse and keeps the dataset value.
                            value = Integer.parseInt(stepsCountInputLine
                                    .getText().replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getSteps();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    stepsCountInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setSteps(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Steps goal
        stepsGoalInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        // Same rules as the step count, applied to the dataset's step goal.
        stepsGoalInputLine.setLocation(0, nextY);
        stepsGoalInputLine.setDataName("Steps goal:");
        stepsGoalInputLine.setText(new StringBuilder().append(previewDataSet.getStepGoal())
                .toString());
        stepsGoalInputLine.setValueType(valueTypes[0]);
        stepsGoalInputLine.setPixelToUnitValue(1);
        stepsGoalInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setStepGoal(event.end);
                fireRunControllerValueChangedEvent();
                stepsGoalInputLine.setFocus();
            }
        });
        stepsGoalInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = previewDataSet.getStepGoal();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(stepsGoalInputLine
                                    .getText().replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getStepGoal();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    stepsGoalInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setStepGoal(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;
        
        // =====================================================================
        // Speed, distance, floor
        
        // Speed
        speedInputLine = new TextInputLine(compHealth.getContent(), SWT.NONE);
        // A FLOAT row: Enter accepts decimals such as 1.5, which Double.parseDouble reads.
        speedInputLine.setLocation(0, nextY);
        speedInputLine.setDataName("Speed(m/s):");
        speedInputLine.setText(new StringBuilder().append(previewDataSet.getSpeed())
                .toString());
        speedInputLine.setValueType(valueTypes[1]);
        // Speed keeps the default of 3 px per unit, so dragging it moves a third as fast as the
        // neighbouring fields.
        speedInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // event.end is an int, so a drag always stores a whole number, even for this FLOAT
                // field.
                previewDataSet.setSpeed(event.end);
                fireRunControllerValueChangedEvent();
                speedInputLine.setFocus();
            }
        });
        speedInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    // The arrows start from the stored double, so 1.5 goes to 2.5 on an arrow up
                    // and to 0.5 on an arrow down.
                    double value = previewDataSet.getSpeed();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Double.parseDouble(speedInputLine.getText()
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getSpeed();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            // The arrows step by whole metres per second, and the value is floored
                            // at 0.
                            value += 1.0;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value -= 1.0;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    // StringBuilder.append(double) writes Java's default form, so a speed of 2
                    // shows as "2.0".
                    speedInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setSpeed(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Distance
        distanceInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        // A FLOAT row like speed, but dragging its caption moves it 1 per pixel instead of 1 per 3
        // px.
        distanceInputLine.setLocation(0, nextY);
        distanceInputLine.setDataName("Distance(m):");
        distanceInputLine.setText(new StringBuilder().append(previewDataSet.getDistance())
                .toString());
        distanceInputLine.setValueType(valueTypes[1]);
        distanceInputLine.setPixelToUnitValue(1);
        distanceInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setDistance(event.end);
                fireRunControllerValueChangedEvent();
                distanceInputLine.setFocus();
            }
        });
        distanceInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    double value = previewDataSet.getDistance();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Double.parseDouble(distanceInputLine
                                    .getText().replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getDistance();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value += 1.0;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value -= 1.0;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    distanceInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setDistance(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Floor
        floorInputLine = new ConditionInputLine(compHealth.getContent(),
                SWT.NONE);
        // Scale row from 0 to 100 whose text carries the word floor, as in "3 floor".
        floorInputLine.setLocation(0, nextY);
        floorInputLine.setDataName("Floor: ");
        floorInputLine.setMinimum(0);
        floorInputLine.setMaximum(100);
        // The bracket is a character class, so any mix of spaces and the letters f, l, o and r may
        // follow the digits.
        floorInputLine.setInputPattern("^[0-9]*[ floor]*$");
        floorInputLine.setValue(previewDataSet.getFloor());
        floorInputLine.setText(new StringBuilder().append(previewDataSet.getFloor())
                .append(" floor").toString());

        floorInputLine.setValueType(valueTypes[0]);
        floorInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Writes "N floor", the same form that the key handler and
                // resetHealthTabPreviewData build.
                floorInputLine.setText(String.format("%d floor", event.end));
                previewDataSet.setFloor(event.end);
                fireRunControllerValueChangedEvent();
                floorInputLine.setFocus();
            }
        });
        floorInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    // Arrow presses and failed parses both start from the scale value.
                    int value = floorInputLine.getValue();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // Only the exact word "floor" is removed before parsing. Text such as
                            // "12 lo" fails to parse and keeps the old value, as does any value
                            // outside 0–100; the arrows clamp instead.
                            value = Integer.parseInt(floorInputLine.getText()
                                    .replaceAll("floor", "")
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = floorInputLine.getValue();
                        }
                        if (value > 100 || value < 0) {
                            value = floorInputLine.getValue();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > floorInputLine.max) {
                                value = floorInputLine.max;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < floorInputLine.min) {
                                value = floorInputLine.min;
                            }
                        }
                    }
                    floorInputLine.setValue(value);
                    floorInputLine.setText(new StringBuilder().append(value)
                            .append(" floor").toString());
                    previewDataSet.setFloor(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // =====================================================================
        // Heart rate, calorie, water, caffeine

        // Heart rate
        heartRateInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        // Unbounded above and floored at 0. Without setPixelToUnitValue it keeps the default of 3
        // px per unit of drag.
        heartRateInputLine.setLocation(0, nextY);
        heartRateInputLine.setDataName("Heart rate:");
        heartRateInputLine.setText(new StringBuilder().append(previewDataSet.getHeartRate())
                .toString());
        heartRateInputLine.setValueType(valueTypes[0]);
        heartRateInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setHeartRate(event.end);
                fireRunControllerValueChangedEvent();
                heartRateInputLine.setFocus();
            }
        });
        heartRateInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = previewDataSet.getHeartRate();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(heartRateInputLine
                                    .getText().replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getHeartRate();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    heartRateInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setHeartRate(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Calorie
        calorieInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        // Follows the same rules as heart rate.
        calorieInputLine.setLocation(0, nextY);
        calorieInputLine.setDataName("Calorie(kcal):");
        calorieInputLine.setText(new StringBuilder().append(previewDataSet.getCalorie())
                .toString());
        calorieInputLine.setValueType(valueTypes[0]);
        // One unit per pixel, like the step rows.
        calorieInputLine.setPixelToUnitValue(1);
        calorieInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setCalorie(event.end);
                fireRunControllerValueChangedEvent();
                calorieInputLine.setFocus();
            }
        });
        calorieInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = previewDataSet.getCalorie();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(calorieInputLine.getText()
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getCalorie();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    calorieInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setCalorie(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Water
        waterIntakeInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        waterIntakeInputLine.setLocation(0, nextY);
        // The caption comes from PropertyManager's water_intake string with a colon appended.
        waterIntakeInputLine.setDataName(new StringBuilder()
                .append(PropertyManager.getString("water_intake")).append(":")
                .toString());
        waterIntakeInputLine.setText(new StringBuilder().append(previewDataSet.getWaterIntake())
                .toString());
        waterIntakeInputLine.setValueType(valueTypes[0]);
        waterIntakeInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setWaterIntake(event.end);
                fireRunControllerValueChangedEvent();
                waterIntakeInputLine.setFocus();
            }
        });
        waterIntakeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = previewDataSet.getWaterIntake();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(waterIntakeInputLine.getText()
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getWaterIntake();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    waterIntakeInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setWaterIntake(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });

        nextY += 30 * 2;

        // Caffeine
        caffeineInputLine = new TextInputLine(compHealth.getContent(),
                SWT.NONE);
        caffeineInputLine.setLocation(0, nextY);
        // The caption comes from PropertyManager's caffeine_intake string with a colon appended.
        caffeineInputLine.setDataName(new StringBuilder()
                .append(PropertyManager.getString("caffeine_intake"))
                .append(":").toString());
        caffeineInputLine.setText(new StringBuilder().append(previewDataSet.getCaffeineIntake())
                .toString());
        caffeineInputLine.setValueType(valueTypes[0]);
        caffeineInputLine.addModifyListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                previewDataSet.setCaffeineIntake(event.end);
                fireRunControllerValueChangedEvent();
                caffeineInputLine.setFocus();
            }
        });
        caffeineInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value = previewDataSet.getCaffeineIntake();
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(caffeineInputLine.getText()
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = previewDataSet.getCaffeineIntake();
                        }
                    } else {
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                        }
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    caffeineInputLine.setText(new StringBuilder().append(value)
                            .toString());
                    previewDataSet.setCaffeineIntake(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Distance unit
        distanceUnitInputLine = new ConditionOnOffLine(
                compHealth.getContent(), SWT.NONE);
        // Last Health row. Its buttons read Km and Mile, while its listener still receives "on"
        // and "off".
        distanceUnitInputLine.setLocation(0, nextY);
        distanceUnitInputLine.setDataName("Km/Mile:");
        distanceUnitInputLine.btnOn.setText("Km");
        distanceUnitInputLine.btnOff.setText("Mile");
        // ON means Km and maps to 0. OFF means Mile and maps to 1.
        distanceUnitInputLine.setStatus(previewDataSet.getUnitKmMi() == 0);
        distanceUnitInputLine
                .addSelectionChangedListener(new SelectionChangedListener() {
                    @Override
                    public void selectionChanged(String value) {
                        if (value.equals("on")) {
                            previewDataSet.setUnitKmMi(0);
                        } else if (value.equals("off")) {
                            previewDataSet.setUnitKmMi(1);
                        }
                        fireRunControllerValueChangedEvent();
                        PreviewPartInjector.this.setFocus();
                    }
                });
        nextY += 30 * 2;

        // Eleven 60 px rows give 660 px of scroll content.
        compHealthHeight = nextY;
    }

    /**
     * Builds the Weather panel. The two free-text rows at the end widen their fields and accept
     * any string.
     */
    private void createWeatherTab() {
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        compWeather = new ScrollableComposite(this, SWT.V_SCROLL);
        compWeather.setScrollImage(SCROLL_IMAGE, null);
        compWeather.setVisible(false);

        int nextY = 0;

        // Temperature
        temperatureInputLine = new ConditionInputLine(
                compWeather.getContent(), SWT.NONE);
        // Scale row from -60 to 140. The dataset's temperature is cast to int before the scale or
        // the text sees it.
        temperatureInputLine.setLocation(0, nextY);
        temperatureInputLine.setDataName("Temperature:");
        temperatureInputLine.setMinimum(-60);
        temperatureInputLine.setMaximum(140);
        temperatureInputLine.setValue(10);
        // Accepts optional minus signs, digits, then any spaces, degree signs or C. This covers
        // both "23°C", written by the key handler, and "23 °C", written by the scale listener.
        temperatureInputLine.setInputPattern("^[-]*[0-9]*[ °C]*$");
        // The dataset temperature is truncated to an int for the scale and the text.
        temperatureInputLine.setValue((int) previewDataSet.getTemperature());
        // Builds "N°C" with no space, the form that the key handler also writes.
        temperatureInputLine.setText(new StringBuilder().append((int) previewDataSet.getTemperature())
                .append(DEGREE).append("C").toString());
        temperatureInputLine.setValueType(valueTypes[0]);
        temperatureInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                temperatureInputLine.setText(String
                        .format("%d °C", event.end));
                // The dataset receives the scale's whole degrees.
                previewDataSet.setTemperature(event.end);
                fireRunControllerValueChangedEvent();
                temperatureInputLine.setFocus();
            }
        });
        temperatureInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value;
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            // Spaces are stripped after "°C" is removed, so both text forms parse.
                            // A value outside -60–140 keeps the old value, while the arrows clamp.
                            value = Integer
                                    .parseInt(temperatureInputLine.getText()
                                            .replaceAll(DEGREE + "C", "")
                                            .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = temperatureInputLine.getValue();
                        }
                        if (value > 140 || value < -60) {
                            value = temperatureInputLine.getValue();
                        }
                    } else {
                        // The arrows step from the scale value and clamp at -60 and 140.
                        value = temperatureInputLine.getValue();
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > temperatureInputLine.max) {
                                value = temperatureInputLine.max;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < temperatureInputLine.min) {
                                value = temperatureInputLine.min;
                            }
                        }
                    }
                    temperatureInputLine.setValue(value);
                    temperatureInputLine.setText(new StringBuilder().append(value)
                            .append(DEGREE).append("C").toString());
                    previewDataSet.setTemperature(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Weather type
        weatherTypeInputLine = new WeatherTypeInputLine(
                compWeather.getContent(), SWT.NONE);
        // A row whose scale counts positions in the weatherTypeIds table rather than IDs; see
        // WeatherTypeInputLine.
        weatherTypeInputLine.setLocation(0, nextY);
        weatherTypeInputLine.setDataName("Weather Type:");
        weatherTypeInputLine.setInputPattern("^[0-9]*$");
        weatherTypeInputLine.setValueType(valueTypes[0]);
        weatherTypeInputLine.setValue(previewDataSet.getWeatherTypeId());
        weatherTypeInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // event.end is a table index here, so it is translated to an ID before it is shown
                // and stored.
                final int weatherTypeId = weatherTypeInputLine
                        .getWeatherTypeId(event.end);
                weatherTypeInputLine.setText(String.format("%d",
                        weatherTypeId));
                previewDataSet.setWeatherTypeId(weatherTypeId);
                fireRunControllerValueChangedEvent();
                weatherTypeInputLine.setFocus();
            }
        });
        weatherTypeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    // Enter passes the typed number to setValue, which snaps the text and the
                    // scale to the nearest listed ID.
                    int value = 0;
                    try {
                        value = Integer.parseInt(weatherTypeInputLine
                                .getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        // Text that does not parse falls back to the current ID, and setValue then
                        // rewrites the text with it.
                        value = weatherTypeInputLine.getValue();
                    }
                    weatherTypeInputLine.setValue(value);
                    // Reads the snapped ID back from the scale, so the dataset gets a listed ID:
                    // typing 205 stores 202.
                    previewDataSet.setWeatherTypeId(weatherTypeInputLine.getValue());
                    fireRunControllerValueChangedEvent();
                }
                if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) {
                    // An arrow press moves one table entry, not one ID, clamped to the first and
                    // last entries. For example, up from 202 goes to 210.
                    int index = weatherTypeInputLine
                            .getScaleValue(weatherTypeInputLine.getValue());
                    // getScaleValue is given the ID from getValue, which always comes from the
                    // table, so it finds an exact index here.
                    if (e.keyCode == SWT.ARROW_UP) {
                        index++;
                        if (index > weatherTypeInputLine.weatherTypeIds.length - 1) {
                            index = weatherTypeInputLine.weatherTypeIds.length - 1;
                        }
                    } else {
                        index--;
                        if (index < 0) {
                            index = 0;
                        }
                    }
                    // Looks up the ID at the new index; for example index 3 gives 210.
                    final int value = weatherTypeInputLine
                            .getWeatherTypeId(index);
                    // setValue with a listed ID finds that ID exactly, so the text and the scale
                    // both move to the new entry.
                    weatherTypeInputLine.setValue(value);
                    previewDataSet.setWeatherTypeId(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Humidity
        humidityInputLine = new ConditionInputLine(
                compWeather.getContent(), SWT.NONE);
        // Percent row from 0 to 100 with the same parse and clamp rules as Battery.
        humidityInputLine.setLocation(0, nextY);
        humidityInputLine.setDataName("Humidity (%):");
        humidityInputLine.setMinimum(0);
        humidityInputLine.setMaximum(100);
        humidityInputLine.setInputPattern("^[0-9]*[ %]*$");
        humidityInputLine.setValue(previewDataSet.getHumidityPercent());
        humidityInputLine.setText(new StringBuilder().append(previewDataSet.getHumidityPercent())
                .append(" %").toString());
        humidityInputLine.setValueType(valueTypes[0]);
        humidityInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                humidityInputLine.setText(String.format("%d %%", event.end));
                previewDataSet.setHumidityPercent(event.end);
                fireRunControllerValueChangedEvent();
                humidityInputLine.setFocus();
            }
        });
        humidityInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n'
                        || e.keyCode == SWT.ARROW_UP
                        || e.keyCode == SWT.ARROW_DOWN) {
                    int value;
                    if (e.character == '\r' || e.character == '\n') {
                        try {
                            value = Integer.parseInt(humidityInputLine
                                    .getText().replaceAll("%", "")
                                    .replaceAll(" ", ""));
                        } catch (NumberFormatException ex) {
                            value = humidityInputLine.getValue();
                        }
                        if (value > 100 || value < 0) {
                            value = humidityInputLine.getValue();
                        }
                    } else {
                        value = humidityInputLine.getValue();
                        if (e.keyCode == SWT.ARROW_UP) {
                            value++;
                            if (value > humidityInputLine.max) {
                                value = humidityInputLine.max;
                            }
                        } else if (e.keyCode == SWT.ARROW_DOWN) {
                            value--;
                            if (value < humidityInputLine.min) {
                                value = humidityInputLine.min;
                            }
                        }
                    }
                    humidityInputLine.setValue(value);
                    humidityInputLine.setText(new StringBuilder().append(value)
                            .append(" %").toString());
                    previewDataSet.setHumidityPercent(value);
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Last updated time
        lastUpdatedTimeInputLine = new TextInputLine(
                compWeather.getContent(), SWT.NONE);
        // Free-text row. Enter, or the synthetic Enter sent on focus loss, stores its text.
        lastUpdatedTimeInputLine.setLocation(0, nextY);
        lastUpdatedTimeInputLine.setDataName("Last Updated Time:");
        // The dataset's string is shown as it is.
        lastUpdatedTimeInputLine.setText(previewDataSet.getLastUpdatedTime());
        // Widens the text field for free-form strings: it starts at x 141 and is 90 px wide,
        // instead of 162 and 69.
        lastUpdatedTimeInputLine.textDataValue.setBounds(141, 12, 90, 19);
        // STRING lines get no drag behaviour and no resize cursor. Only Enter or focus loss
        // commits the text.
        lastUpdatedTimeInputLine.setValueType(valueTypes[2]);
        lastUpdatedTimeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    // Stores the text as typed, with no parsing.
                    previewDataSet.setLastUpdatedTime(lastUpdatedTimeInputLine.getText());
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;
        
        // City
        cityInputLine = new TextInputLine(
                compWeather.getContent(), SWT.NONE);
        // Same free-text handling as the row above.
        cityInputLine.setLocation(0, nextY);
        cityInputLine.setDataName("City:");
        cityInputLine.setText(previewDataSet.getCity());
        // Uses the same widened field bounds as the last-updated row.
        cityInputLine.textDataValue.setBounds(141, 12, 90, 19);
        cityInputLine.setValueType(valueTypes[2]);
        cityInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    // Stores the raw text without trimming or parsing.
                    previewDataSet.setCity(cityInputLine.getText());
                    fireRunControllerValueChangedEvent();
                }
            }
        });
        nextY += 30 * 2;

        // Five 60 px rows give 300 px of scroll content.
        compWeatherHeight = nextY;
    }

    /**
     * A labelled single-line field, 250 x 60 px. For the INT and FLOAT value types, dragging
     * horizontally on the label changes the number. The result is reported as an SWT.Modify event
     * on the label, with the new whole value in event.end; addModifyListener subscribes to that
     * event.
     */
    private class TextInputLine extends Composite implements MouseListener {
        /**
         * The row caption. It is also the drag handle, and it is the widget that raises the
         * SWT.Modify events.
         */
        CLabel lblDataName;
        WStyledText textDataValue;
        /**
         * Stored bounds. TextInputLine itself never reads them; ConditionInputLine's drag and
         * several key handlers in the create methods do.
         */
        int min;
        int max;
        /**
         * Compared with equals against the valueTypes entries to pick the drag parsing and decide
         * whether the resize cursor shows.
         */
        String valueType;
        /**
         * Pixels of drag per unit of change. Lines that do not set it move one unit per 3 px.
         */
        double pixelToUnitValue = 3.0;
        /**
         * Kept in a field so that ConditionInputLine can remove it and install its own drag
         * handler.
         */
        MouseMoveListener mouseMoveListener;
        /**
         * True between a press and a release on the caption. Mouse moves do nothing while it is
         * false.
         */
        boolean mouseDown = false;
        /**
         * Last x position seen, in shell coordinates. It moves forward on each drag event.
         */
        int mouseDownX;
        /**
         * Holds the fractional part of the last drag step and carries it into the next one, so
         * slow drags still add up. It is negative when dragging left.
         */
        double prevValue;

        /**
         * Builds the caption, the text field and their listeners. Subclasses add their scale after
         * this constructor returns.
         */
        public TextInputLine(Composite parent, int arg) {
            super(parent, arg);
            setSize(250, 60);

            // A click on the row's empty area reaches mouseDown below, which focuses the row.
            addMouseListener(this);

            lblDataName = new CLabel(this, SWT.NONE);
            lblDataName.setBounds(21, 12, 125, 19);
            lblDataName.setAlignment(SWT.LEFT);
            lblDataName.setFont(C.font.DEFAULT_11_REGULAR);
            lblDataName.setForeground(RM.getColor(178, 180, 180));

            textDataValue = new WStyledText(this, SWT.SINGLE);
            // Default text field bounds. The two free-text rows widen the field after
            // construction.
            textDataValue.setBounds(162, 12, 69, 19);
            textDataValue.setAlignment(SWT.CENTER);
            textDataValue.setRightMargin(6);
            textDataValue.setLeftMargin(6);
            textDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textDataValue.setForeground(RM.getColor(255, 255, 255));
            textDataValue.setBackground(COLOR_EDIT_BG);

            // Losing focus sends a synthetic Enter key-down, so leaving a field commits it exactly
            // as pressing Enter would. Its keyCode is 0, so the arrow branches in the key handlers
            // never run for it.
            textDataValue.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    // Clears the selection and redraws before committing, so the field does not
                    // keep highlighted text after focus has left.
                    textDataValue.setSelection(0);
                    redraw();

                    Event event = new Event();
                    event.character = '\r';
                    textDataValue.notifyListeners(SWT.KeyDown, event);
                }

                @Override
                public void focusGained(FocusEvent e) {
                }
            });

            // Press and release on the caption arm and disarm the drag that the move listener
            // below performs.
            lblDataName.addMouseListener(new MouseListener() {
                @Override
                public void mouseUp(MouseEvent e) {
                    mouseDown = false;
                }

                @Override
                public void mouseDown(MouseEvent e) {
                    // Arms the drag. prevValue is reset so that no fraction left from an earlier
                    // drag is carried into this one.
                    mouseDown = true;

                    // Only differences between successive positions are used. The fixed offset
                    // from converting label coordinates through the shell therefore cancels out.
                    mouseDownX = getShell().toControl(e.x, e.y).x;
                    prevValue = 0;
                }

                @Override
                public void mouseDoubleClick(MouseEvent e) {
                }
            });
            mouseMoveListener = new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if (mouseDown) {
                        double updateValue;
                        // Chooses the parse and the write by value type. The INT branch parses the
                        // text as an integer.
                        if (getValueType().equals(valueTypes[0])) {
                            // The new value is the current text plus the pixel delta divided by
                            // pixels per unit, plus the carried fraction. With 3 px per unit, a 4
                            // px move adds 1.33: the value grows by 1 and 0.33 is kept. A further
                            // 2 px move adds 0.67, which brings the total to 1.0 and adds another
                            // 1.
                            updateValue = Integer.parseInt(getText()
                                    .replaceAll(" ", ""))
                                    + (getShell().toControl(e.x, e.y).x - mouseDownX)
                                    / getPixelToUnitValue() + prevValue;
                            // (int) truncates toward zero. Text 5 with a 4 px move left at 3 px
                            // per unit gives 3.67, so 3 is written and 0.67 is carried into the
                            // next event.
                            int value = (int) updateValue;
                            prevValue = updateValue - value;

                            // mouseDownX moves forward on every event, so each event measures only
                            // the movement since the previous one.
                            mouseDownX = getShell().toControl(e.x, e.y).x;

                            // Dragged values are floored at 0 and have no upper bound.
                            if (value < 0) {
                                value = 0;
                            }
                            // The text is the starting point for the next event, since each event
                            // parses it again.
                            setText(Integer.toString(value));
                            
                            // The Modify event is sent on the caption, not the text widget, so the
                            // text key listeners do not see it.
                            Event event = new Event();
                            event.end = value;
                            lblDataName.notifyListeners(SWT.Modify, event);
                        } else if (getValueType().equals(valueTypes[1])) {
                            // Parses the text as a double. For "2.5", a 3 px move at 3 px per unit
                            // gives 3.5, so 3.0 is written and 0.5 is carried.
                            updateValue = Double.parseDouble(getText()
                                    .replaceAll(" ", ""))
                                    + (getShell().toControl(e.x, e.y).x - mouseDownX)
                                    / getPixelToUnitValue() + prevValue;
                            int value = (int) updateValue;
                            prevValue = updateValue - value;

                            mouseDownX = getShell().toControl(e.x, e.y).x;

                            if (value < 0) {
                                value = 0;
                            }
                            // The FLOAT branch also truncates to a whole number before writing, so
                            // a drag shows text such as "12.0". The dropped fraction goes into
                            // prevValue.
                            setText(Double.toString(value));
                            
                            Event event = new Event();
                            event.end = value;
                            lblDataName.notifyListeners(SWT.Modify, event);
                        } else {
                            // STRING lines ignore drags.
                            return;
                        }
                    }
                }
            };
            lblDataName.addMouseMoveListener(mouseMoveListener);
            lblDataName.addMouseTrackListener(new MouseTrackListener() {
                @Override
                public void mouseHover(MouseEvent e) {
                }

                @Override
                public void mouseExit(MouseEvent e) {
                    // The resize cursor is offered only where dragging changes the value.
                    if (getValueType().equals(valueTypes[0])
                            || getValueType().equals(valueTypes[1])) {
                        lblDataName.setCursor(normalCursor);
                    }
                }

                @Override
                public void mouseEnter(MouseEvent e) {
                    if (getValueType().equals(valueTypes[0])
                            || getValueType().equals(valueTypes[1])) {
                        lblDataName.setCursor(horizontalCursor);
                    }
                }
            });
        }

        /**
         * Subscribes to the drag-result event on the caption; see the drag handler for how
         * event.end is set.
         */
        public void addModifyListener(Listener listener) {
            lblDataName.addListener(SWT.Modify, listener);
        }

        public void setDataName(String dataName) {
            lblDataName.setText(dataName);
        }

        /**
         * Only stores the bound. ConditionInputLine and WeatherTypeInputLine also pass it on to
         * their scale.
         */
        public void setMinimum(int min) {
            this.min = min;
        }

        public void setMaximum(int max) {
            this.max = max;
        }

        /**
         * Returns the raw text, which may include units or spaces that each key handler strips for
         * itself.
         */
        public String getText() {
            return textDataValue.getText();
        }

        public void setText(String text) {
            textDataValue.setText(text);
        }

        /**
         * Listeners added here also receive the synthetic Enter sent on focus loss.
         */
        public void addTextKeyListener(KeyListener listener) {
            textDataValue.addKeyListener(listener);
        }

        public void setValueType(String type) {
            valueType = type;
        }

        public String getValueType() {
            return valueType;
        }

        /**
         * Smaller values make drags faster: 1 means one unit per pixel.
         */
        public void setPixelToUnitValue(double value) {
            pixelToUnitValue = value;
        }

        public double getPixelToUnitValue() {
            return pixelToUnitValue;
        }

        /**
         * Reports the text widget's focus rather than the composite's. propertyChange uses this to
         * tell when the user is typing in this line.
         */
        @Override
        public boolean isFocusControl() {
            return textDataValue.isFocusControl();
        }

        @Override
        public void mouseDoubleClick(MouseEvent e) {
        }

        @Override
        public void mouseDown(MouseEvent e) {
            // A click on the row background pulls focus to the composite.
            setFocus();
        }

        @Override
        public void mouseUp(MouseEvent e) {
        }
    }

    /**
     * A TextInputLine with a Scale2 under the text, where the scale holds the value. Dragging the
     * label and moving the scale both end in a Selection event. The handlers added through
     * addScaleListener turn that event into text and dataset updates.
     */
    private class ConditionInputLine extends TextInputLine {
        /**
         * The scale holds the line's value; getValue and setValue go straight to it.
         */
        Scale2 scale;

        public ConditionInputLine(Composite parent, int arg) {
            super(parent, arg);

            // Placed under the caption and the text, inside the 60 px row.
            scale = new Scale2(this, SWT.NONE);
            scale.setLocation(20, 35);
            scale.setWidth(214);

            textDataValue.setAlignment(SWT.CENTER);

            // The inherited drag listener is replaced so that dragging moves the scale instead of
            // parsing the text. The inherited label mouse listener still sets mouseDown and
            // mouseDownX for it.
            lblDataName.removeMouseMoveListener(mouseMoveListener);
            lblDataName.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if (mouseDown) {
                        // Moves one step for every 2 × scale interval pixels, carrying the
                        // fraction as TextInputLine does. With an interval of 5 px, a 10 px drag
                        // moves one step.
                        double updateValue = (double) getValue()
                                + (double) (getShell().toControl(e.x, e.y).x - mouseDownX)
                                / (2.0 * scale.getInterval())
                                + prevValue;
                        // Uses the same truncate-and-carry as TextInputLine, but starts from the
                        // scale value rather than the text.
                        int value = (int) updateValue;
                        prevValue = updateValue - value;

                        mouseDownX = getShell().toControl(e.x, e.y).x;

                        // setValueAndNotify fires the Selection event, so the clamped value
                        // reaches the scale listeners and the dataset.
                        if (value < min) {
                            scale.setValueAndNotify(min);
                        } else if (value > max) {
                            scale.setValueAndNotify(max);
                        } else {
                            scale.setValueAndNotify(value);
                        }
                    }
                }
            });
        }

        /**
         * The pattern goes only to the text widget; the scale is unaffected.
         */
        public void setInputPattern(String patternStr) {
            textDataValue.setInputPattern(patternStr);
        }

        @Override
        public void setMinimum(int min) {
            // Keeps the stored bound and the scale's bound equal, so the drag clamp and the scale
            // agree.
            super.setMinimum(min);
            scale.setMinimum(min);
        }

        @Override
        public void setMaximum(int max) {
            super.setMaximum(max);
            scale.setMaximum(max);
        }

        /**
         * The scale selection is the committed value. Text edits reach it only through the key
         * handlers.
         */
        public int getValue() {
            return scale.getSelection();
        }

        /**
         * Used by the key handlers, propertyChange and the reset methods after they have worked
         * out the value themselves; the drag uses setValueAndNotify instead.
         */
        public void setValue(int value) {
            scale.setValue(value);
        }

        /**
         * The handlers in the create methods read the new value from event.end.
         */
        public void addScaleListener(Listener listener) {
            scale.addListener(SWT.Selection, listener);
        }
    }

    /**
     * A 250 x 104 row with a two-axis scale and separate X and Y text fields. Unlike the other
     * lines it has no caption drag, and its key handling lives in createWatchTab.
     */
    private class GyroController extends Composite implements MouseListener {
        CLabel lblDataName;
        Scale2D gyroScale;
        CLabel lblX;
        WStyledText textXDataValue;

        CLabel lblY;
        WStyledText textYDataValue;

        public GyroController(Composite parent, int arg) {
            super(parent, arg);
            setSize(250, 104);

            addMouseListener(this);

            lblDataName = new CLabel(this, SWT.NONE);
            // A narrow caption, so that the 2D scale can start at x 68.
            lblDataName.setBounds(21, 12, 40, 19);
            lblDataName.setAlignment(SWT.LEFT);
            lblDataName.setFont(C.font.DEFAULT_11_REGULAR);
            lblDataName.setForeground(RM.getColor(178, 180, 180));

            // The scale sits between the caption and the X and Y fields, all within the row's
            // width of 250.
            gyroScale = new Scale2D(this, SWT.NONE);
            gyroScale.setLocation(68, 11);
            gyroScale.setWidth(82);

            // Both axes range from -90 to 90. The key handlers in createWatchTab use the same
            // bounds, so keep them in step.
            gyroScale.setMinimum(-90, -90);
            gyroScale.setMaximum(90, 90);
            gyroScale.flipYAxis();

            lblX = new CLabel(this, SWT.NONE);
            lblX.setBounds(162, 12, 10, 19);
            lblX.setAlignment(SWT.TRAIL);
            lblX.setFont(C.font.DEFAULT_11_REGULAR);
            lblX.setForeground(RM.getColor(178, 180, 180));
            lblX.setText("X");

            textXDataValue = new WStyledText(this, SWT.SINGLE);
            textXDataValue.setBounds(179, 12, 52, 19);
            textXDataValue.setAlignment(SWT.CENTER);
            textXDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textXDataValue.setForeground(RM.getColor(255, 255, 255));
            textXDataValue.setBackground(COLOR_EDIT_BG);

            // The same focus-loss commit as TextInputLine, one for each text field.
            textXDataValue.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    textXDataValue.setSelection(0);
                    redraw();

                    Event event = new Event();
                    event.character = '\r';
                    textXDataValue.notifyListeners(SWT.KeyDown, event);
                }

                @Override
                public void focusGained(FocusEvent e) {
                }
            });

            lblY = new CLabel(this, SWT.NONE);
            lblY.setBounds(162, 53, 10, 19);
            lblY.setAlignment(SWT.TRAIL);
            lblY.setFont(C.font.DEFAULT_11_REGULAR);
            lblY.setForeground(RM.getColor(178, 180, 180));
            lblY.setText("Y");

            textYDataValue = new WStyledText(this, SWT.SINGLE);
            textYDataValue.setBounds(179, 53, 52, 19);
            textYDataValue.setAlignment(SWT.CENTER);
            textYDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textYDataValue.setForeground(RM.getColor(255, 255, 255));
            textYDataValue.setBackground(COLOR_EDIT_BG);

            // Commits the Y field on focus loss exactly as the X field does above.
            textYDataValue.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    textYDataValue.setSelection(0);
                    redraw();

                    Event event = new Event();
                    event.character = '\r';
                    textYDataValue.notifyListeners(SWT.KeyDown, event);
                }

                @Override
                public void focusGained(FocusEvent e) {
                }
            });
        }

        public void setDataName(String dataName) {
            lblDataName.setText(dataName);
        }

        public String getTextX() {
            return textXDataValue.getText();
        }

        public String getTextY() {
            return textYDataValue.getText();
        }

        public void setTextX(String text) {
            textXDataValue.setText(text);
        }

        public void setTextY(String text) {
            textYDataValue.setText(text);
        }

        public void addTextXKeyListener(KeyListener listener) {
            textXDataValue.addKeyListener(listener);
        }

        public void addTextYKeyListener(KeyListener listener) {
            textYDataValue.addKeyListener(listener);
        }

        /**
         * Both axes use one pattern.
         */
        public void setInputPattern(String patternStr) {
            textXDataValue.setInputPattern(patternStr);
            textYDataValue.setInputPattern(patternStr);
        }

        /**
         * The controller's X is stored on the Scale2D's Y axis, and its Y on the Scale2D's X axis.
         * Every getter and setter here keeps that swap, including setValue's argument order.
         * Change them all together or not at all.
         */
        public int getValueX() {
            return gyroScale.getValueY();
        }

        public int getValueY() {
            return gyroScale.getValueX();
        }

        public void setValueX(int x) {
            gyroScale.setValueY(x);
        }

        public void setValueY(int y) {
            gyroScale.setValueX(y);
        }

        /**
         * The arguments go to the scale as (Y, X) to keep the axis swap described on getValueX.
         */
        public void setValue(int valueX, int valueY) {
            gyroScale.setValue(valueY, valueX);
        }

        public void addScaleListener(Listener listener) {
            gyroScale.addListener(SWT.Selection, listener);
        }

        @Override
        public boolean isFocusControl() {
            return textXDataValue.isFocusControl();
        }

        @Override
        public void mouseDoubleClick(MouseEvent e) {
        }

        @Override
        public void mouseDown(MouseEvent e) {
            setFocus();
        }

        @Override
        public void mouseUp(MouseEvent e) {
        }
    }

    /**
     * A TextInputLine whose scale walks the ordered weatherTypeIds table. The text shows the ID at
     * the selected index.
     */
    private class WeatherTypeInputLine extends TextInputLine {
        /**
         * Scale positions are indices into this table, not the IDs themselves. The scale runs from
         * 0 to length - 1, and getValue and setValue translate between index and ID. The entries
         * must stay in ascending order for getScaleValue to work.
         */
        int[] weatherTypeIds = { 200, 201, 202, 210, 211, 212, 221, 230, 231,
                232, 300, 301, 302, 310, 311, 312, 313, 314, 321, 500, 501,
                502, 503, 504, 511, 520, 521, 522, 531, 600, 601, 602, 611,
                612, 615, 616, 620, 621, 622, 701, 711, 721, 731, 741, 751,
                761, 762, 771, 781, 800, 801, 802, 803, 804 };
        /**
         * Its own scale. The constructor sets its range to table indices.
         */
        Scale2 scale;
        /**
         * A help icon that shows the weather_type_tooltip text from PropertyManager.
         */
        ImageButton buttonnHelp;
        /**
         * These fields shadow the TextInputLine fields of the same names. Only the label listener
         * below sets them.
         */
        boolean mouseDown = false;
        int mouseDownX;
        double prevValue;

        public WeatherTypeInputLine(Composite parent, int arg) {
            super(parent, arg);
            // The caption is narrowed to 95 px to leave room for the help button at x 115.
            lblDataName.setBounds(21, 12, 95, 19);

            scale = new Scale2(this, SWT.NONE);
            scale.setLocation(20, 35);
            scale.setWidth(214);

            textDataValue.setAlignment(SWT.CENTER);
            textDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textDataValue.setForeground(RM.getColor(255, 255, 255));
            textDataValue.setBackground(COLOR_EDIT_BG);

            buttonnHelp = new ImageButton(this, SWT.NONE,
                    RM.getPluginImage("btn_q_nor.png"),
                    RM.getPluginImage("btn_q_over.png"),
                    RM.getPluginImage("btn_q_sel.png"));
            buttonnHelp.setBounds(115, 12, 19, 19);
            // The tooltip text comes from PropertyManager; the last argument is passed to CToolTip
            // unchanged.
            CToolTip.install(buttonnHelp, PropertyManager.getString("weather_type_tooltip"), 4);

            // Scale positions run from 0 to 53, one for each of the 54 table entries.
            scale.setMinimum(0);
            scale.setMaximum(weatherTypeIds.length - 1);
            // This listener sets the subclass's own fields. The inherited caption listener from
            // TextInputLine stays attached and still runs on the same clicks.
            lblDataName.addMouseListener(new MouseListener() {
                @Override
                public void mouseUp(MouseEvent e) {
                    mouseDown = false;
                }

                @Override
                public void mouseDown(MouseEvent e) {
                    mouseDown = true;

                    mouseDownX = getShell().toControl(e.x, e.y).x;
                    prevValue = 0;
                }

                @Override
                public void mouseDoubleClick(MouseEvent e) {
                }
            });
            // Moves the scale by whole table entries and fires Selection through
            // setValueAndNotify, so the scale listener turns the index into an ID.
            lblDataName.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if (mouseDown) {
                        // Follows the same drag rule as ConditionInputLine, but counts table
                        // indices and clamps to 0 and length - 1.
                        double updateValue = (double) scale.getSelection()
                                + (double) (getShell().toControl(e.x, e.y).x - mouseDownX)
                                / (2.0 * scale.getInterval())
                                + prevValue;
                        int value = (int) updateValue;
                        prevValue = updateValue - value;

                        mouseDownX = getShell().toControl(e.x, e.y).x;

                        if (value < 0) {
                            scale.setValueAndNotify(0);
                        } else if (value > weatherTypeIds.length - 1) {
                            scale.setValueAndNotify(weatherTypeIds.length - 1);
                        } else {
                            scale.setValueAndNotify(value);
                        }
                    }
                }
            });
            lblDataName.addMouseTrackListener(new MouseTrackListener() {
                @Override
                public void mouseHover(MouseEvent e) {
                }

                @Override
                public void mouseExit(MouseEvent e) {
                    // Switches cursors whatever the value type is, unlike TextInputLine's check.
                    lblDataName.setCursor(normalCursor);
                }

                @Override
                public void mouseEnter(MouseEvent e) {
                    lblDataName.setCursor(horizontalCursor);
                }
            });
        }

        public void setInputPattern(String patternStr) {
            textDataValue.setInputPattern(patternStr);
        }

        /**
         * Passes the bound straight to the scale, where values are indices, not IDs.
         */
        @Override
        public void setMinimum(int min) {
            super.setMinimum(min);
            scale.setMinimum(min);
        }

        @Override
        public void setMaximum(int max) {
            super.setMaximum(max);
            scale.setMaximum(max);
        }

        /**
         * Translates the scale index back to an ID.
         */
        public int getValue() {
            return getWeatherTypeId(scale.getSelection());
        }

        /**
         * Snaps any ID to the nearest listed one. The text field and the scale therefore always
         * show a listed ID, even when a different number was passed in.
         */
        public void setValue(int weatherTypeId) {
            // For 205 this gives index 2, so the text shows 202 and the scale sits at 2.
            final int scaleValue = getScaleValue(weatherTypeId);
            textDataValue.setText(String.valueOf(weatherTypeIds[scaleValue]));
            scale.setValue(scaleValue);
        }

        /**
         * Listeners receive a table index in event.end, not an ID.
         */
        public void addScaleListener(Listener listener) {
            scale.addListener(SWT.Selection, listener);
        }
        
        /**
         * Does no bounds check. Callers pass indices that come from the scale or from clamped
         * arithmetic.
         */
        private int getWeatherTypeId(int scaleValue) {
            return weatherTypeIds[scaleValue];
        }
        
        /**
         * Maps a weather type ID to its index on the scale. Arrays.binarySearch needs
         * weatherTypeIds sorted in ascending order, so any ID added to the table must keep that
         * order. IDs below the first entry or above the last clamp to the two ends. These two
         * checks also stop the neighbour lookup below from reading index -1 or index length, so
         * they must stay ahead of it.
         */
        private int getScaleValue(int weatherTypeId) {
            // binarySearch returns the index on an exact hit, or -(insertion point) - 1 when the
            // ID is missing.
            int index = Arrays.binarySearch(weatherTypeIds, weatherTypeId);
            if (weatherTypeId < weatherTypeIds[0]) {
                return 0;
            }
            if (weatherTypeId > weatherTypeIds[weatherTypeIds.length - 1]) {
                return weatherTypeIds.length - 1;
            }
            // An ID that is not in the table snaps to the nearer neighbour, and a tie goes to the
            // higher one. For 205 the search returns -4, which gives insertion point 3 (210).
            // Since 210 - 205 = 5 is more than 205 - 202 = 3, index 2 (202) wins. For 206 both
            // gaps are 4, so index 3 (210) is kept.
            if (index < 0) {
                index = Math.abs(index + 1);
                index = weatherTypeIds[index] - weatherTypeId <= weatherTypeId
                        - weatherTypeIds[index - 1] ? index : index - 1;
            }
            return index;
        }
    }

    /**
     * Two toggle buttons that act as a pair. Clicking either one sets both states and sends "on"
     * or "off" to every listener. setStatus alone notifies nobody, which is what the reset methods
     * rely on.
     */
    private class ConditionOnOffLine extends Composite {
        CLabel lblDataName;
        ToggleButton btnOn;
        ToggleButton btnOff;
        /**
         * Listeners are called in the order they were registered.
         */
        ArrayList<SelectionChangedListener> selectionListeners = new ArrayList<SelectionChangedListener>();

        public ConditionOnOffLine(Composite parent, int arg) {
            super(parent, arg);
            setSize(250, 60);

            lblDataName = new CLabel(this, SWT.NONE);
            lblDataName.setBounds(20, 17, 100, 24);
            lblDataName.setAlignment(SWT.LEFT);
            lblDataName.setFont(C.font.DEFAULT_11_REGULAR);
            lblDataName.setForeground(RM.getColor(178, 180, 180));

            btnOn = new ToggleButton(this, SWT.NONE);
            btnOn.setBounds(121, 19, 52, 21);
            btnOn.setText("ON");
            // setStatus runs before the listeners, so a listener that reads the buttons sees the
            // new state.
            btnOn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    setStatus(true);
                    for (SelectionChangedListener listener : selectionListeners) {
                        listener.selectionChanged("on");
                    }
                }
            });

            btnOff = new ToggleButton(this, SWT.NONE);
            btnOff.setText("OFF");
            btnOff.setBounds(178, 19, 52, 21);
            btnOff.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    setStatus(false);
                    for (SelectionChangedListener listener : selectionListeners) {
                        listener.selectionChanged("off");
                    }
                }
            });
        }

        public void setDataName(String dataName) {
            lblDataName.setText(dataName);
        }

        /**
         * Gives the two buttons opposite states.
         */
        public void setStatus(boolean status) {
            btnOn.setStatus(status);
            btnOff.setStatus(!status);
        }

        public void addSelectionChangedListener(SelectionChangedListener listener) {
            // A listener that is already registered is not added a second time.
            if (!selectionListeners.contains(listener)) {
                selectionListeners.add(listener);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Values come from the dataset singleton, not from the event, whose values are not used.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
        // Property names are compared with ==. These branches therefore match only when the event
        // carries the same interned string constants that were used at registration.
        if (evt.getPropertyName() == "time.changed") {
            // All four rows are refreshed on every tick, so a tick that crosses midnight also
            // updates year, month and day.
            final int hour = previewDataSet.getCalendar().get(
                    Calendar.HOUR_OF_DAY);
            final int minute = previewDataSet.getCalendar().get(
                    Calendar.MINUTE);
            final int second = previewDataSet.getCalendar().get(
                    Calendar.SECOND);
            // A field that has keyboard focus is skipped, so the ticking clock does not overwrite
            // text being typed.
            if (!timeInputLine.isDisposed() && !timeInputLine.isFocusControl()) {
                timeInputLine.setText(String.format("%02d:%02d:%02d", hour,
                        minute, second));
                timeInputLine.setValue(hour * 60 * 60 + minute * 60 + second);
            }
            // Checked for each field on its own, so typing in one field does not stop the others
            // from updating.
            if (!yearInputLine.isDisposed() && !yearInputLine.isFocusControl()) {
                yearInputLine
                        .setText(String.valueOf(previewDataSet.getCalendar().get(
                                Calendar.YEAR)));
                yearInputLine
                        .setValue(previewDataSet.getCalendar().get(Calendar.YEAR));
            }
            if (!monthInputLine.isDisposed() && !monthInputLine.isFocusControl()) {
                monthInputLine.setText(String.valueOf(previewDataSet.getCalendar().get(
                        Calendar.MONTH) + 1));
                monthInputLine.setValue(previewDataSet.getCalendar()
                        .get(Calendar.MONTH) + 1);
            }
            if (!dayInputLine.isDisposed() && !dayInputLine.isFocusControl()) {
                dayInputLine.setText(String.valueOf(previewDataSet.getCalendar().get(
                        Calendar.DAY_OF_MONTH)));
                dayInputLine
                        .setValue(previewDataSet.getCalendar().get(Calendar.DAY_OF_MONTH));
            }
        } else if (evt.getPropertyName() == "LOCATION_CHANGED") {
            // Order matters here: the dataset is reset first, and then the weather tab rereads it.
            PreviewDataSet.getInstance().resetWeatherData();
            resetWeatherTabPreviewData();
        } else if (evt.getPropertyName() == "project.opened") {
            // Reloads every tab from the dataset. No change event is fired.
            resetWatchTabPreviewData();
            resetHealthTabPreviewData();
            resetWeatherTabPreviewData();
        }
    }

    /**
     * Returns the last height set, or 0 before setHeight is called.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        // The first 28 px hold the tab strip, and each panel fills the rest. With a height of 400,
        // each panel is 372 px tall and scrolls over the content height measured when it was
        // built.
        compWatch.setBounds(0, 28, 250, height - 28);
        // The content height is the sum of the row heights from the create method, so the scroll
        // range depends only on the rows, not on the panel's height.
        compWatch.setContentHeight(compWatchHeight);
        compHealth.setBounds(0, 28, 250, height - 28);
        compHealth.setContentHeight(compHealthHeight);
        compWeather.setBounds(0, 28, 250, height - 28);
        compWeather.setContentHeight(compWeatherHeight);
    }

    /**
     * Replaces any earlier listener. null turns the notifications off, since the click handlers
     * test for it.
     */
    public void setTabChangeListener(
            RunControllerTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Called after each user edit. The event carries null old and new values, so listeners learn
     * only that something changed and must read the dataset themselves.
     */
    public void fireRunControllerValueChangedEvent() {
        // Changes are announced only while the preview is not running. During a run the dataset is
        // updated without firing "run.controller.value.changed".
        if (!PreviewDataSet.getInstance().isRunning()) {
            EventManager.INSTANCE.firePropertyChange(
                    "run.controller.value.changed", null, null);
        }
    }

    /**
     * Refreshes the Watch tab from the dataset without firing change events. setStatus on the
     * on/off lines does not call their selection listeners.
     */
    public void resetWatchTabPreviewData() {
        // Reads the same singleton that the handlers write, so the rows end up showing the stored
        // values.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        // Time controller
        // Time
        final int hour = previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY);
        final int minute = previewDataSet.getCalendar().get(Calendar.MINUTE);
        final int second = previewDataSet.getCalendar().get(Calendar.SECOND);
        timeInputLine.setText(String.format("%02d:%02d:%02d", hour, minute,
                second));
        timeInputLine.setValue(hour * 60 * 60 + minute * 60 + second);

        // 12H/24H hour
        hour12h24hStatusLine.setStatus(previewDataSet.getHour12h24h() == 0);
        // Year
        yearInputLine.setValue(previewDataSet.getCalendar().get(Calendar.YEAR));
        yearInputLine.setText(new StringBuilder().append(previewDataSet.getCalendar().get(
                Calendar.YEAR)).toString());
        // Month
        monthInputLine.setValue(previewDataSet.getCalendar().get(Calendar.MONTH) + 1);
        monthInputLine.setText(String
                .format("%d", previewDataSet.getCalendar().get(Calendar.MONTH) + 1));
        // Day
        dayInputLine.setValue(previewDataSet.getCalendar().get(Calendar.DAY_OF_MONTH));
        dayInputLine.setText(new StringBuilder().append(previewDataSet.getCalendar().get(
                Calendar.DAY_OF_MONTH)).toString());

        // Condition controller
        // Battery
        batteryInputLine.setValue(previewDataSet.getBattery());
        batteryInputLine.setText(new StringBuilder().append(
                previewDataSet.getBattery()).append(" %").toString());
        // Battery charging
        chargingStatusLine.setStatus(previewDataSet.getBatteryCharging() == 1);
        // Gyro
        gyroController.setValue(previewDataSet.getGyroX(), previewDataSet.getGyroY());
        gyroController.setTextX(new StringBuilder().append(previewDataSet.getGyroX())
                .toString());
        gyroController.setTextY(new StringBuilder().append(previewDataSet.getGyroY())
                .toString());

        // System icon
        systemIconShowHideLine.setStatus(previewDataSet.isShowSystemIcon());
    }

    /**
     * Refreshes every Health row from the dataset. Like the Watch reset, it fires no change event.
     */
    public void resetHealthTabPreviewData() {
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        stepsPercentInputLine.setValue(previewDataSet.getPedometer());
        stepsPercentInputLine.setText(new StringBuilder().append(previewDataSet.getPedometer())
                .append(" %").toString());
        // Text-only rows have no scale, so setting the text is the whole refresh.
        stepsCountInputLine.setText(new StringBuilder().append(previewDataSet.getSteps())
                .toString());
        speedInputLine.setText(new StringBuilder().append(previewDataSet.getSpeed())
                .toString());
        stepsGoalInputLine.setText(new StringBuilder().append(previewDataSet.getStepGoal())
                .toString());
        distanceInputLine.setText(new StringBuilder().append(previewDataSet.getDistance())
                .toString());
        floorInputLine.setValue(previewDataSet.getFloor());
        floorInputLine.setText(new StringBuilder().append(previewDataSet.getFloor())
                .append(" floor").toString());
        heartRateInputLine.setText(new StringBuilder().append(
                previewDataSet.getHeartRate()).toString());
        calorieInputLine.setText(new StringBuilder().append(previewDataSet.getCalorie())
                .toString());
        waterIntakeInputLine.setText(new StringBuilder().append(
                previewDataSet.getWaterIntake()).toString());
        caffeineInputLine.setText(new StringBuilder().append(
                previewDataSet.getCaffeineIntake()).toString());
        distanceUnitInputLine.setStatus(previewDataSet.getUnitKmMi() == 0);
    }

    /**
     * Refreshes the Weather rows. The temperature text uses the form without a space, "N°C".
     */
    public void resetWeatherTabPreviewData() {
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        temperatureInputLine.setValue((int) previewDataSet.getTemperature());
        temperatureInputLine.setText(new StringBuilder().append(
                (int) previewDataSet.getTemperature()).append(DEGREE)
                .append("C").toString());
        // Snaps the stored ID to a listed one for display; the dataset keeps whatever ID it had.
        weatherTypeInputLine.setValue(previewDataSet.getWeatherTypeId());
        humidityInputLine.setValue(previewDataSet.getHumidityPercent());
        humidityInputLine.setText(new StringBuilder().append(
                previewDataSet.getHumidityPercent()).append(" %").toString());
        // Free-text rows are copied as they are.
        lastUpdatedTimeInputLine.setText(previewDataSet.getLastUpdatedTime());
        cityInputLine.setText(previewDataSet.getCity());
    }

    /**
     * Unlike onAllTabDataReset, this method does not fire the run controller change event.
     */
    public void resetAllTabPreviewData() {
        resetWatchTabPreviewData();
        resetHealthTabPreviewData();
        resetWeatherTabPreviewData();
    }

    @Override
    public void onCurrentTabDataReset(String tabName) {
        // Tab names are compared by reference, so callers must pass the TAB_NAME_ constants
        // themselves, as onTabChanged does. An equal but separate String matches no branch,
        // although the change event below still fires.
        if (tabName == TAB_NAME_WATCH) {
            resetWatchTabPreviewData();
        } else if (tabName == TAB_NAME_HEALTH) {
            resetHealthTabPreviewData();
        } else if (tabName == TAB_NAME_WEATHER) {
            resetWeatherTabPreviewData();
        }
        // Fires even when no branch matched, unless the preview is running.
        fireRunControllerValueChangedEvent();
    }

    /**
     * Refreshes all three tabs and then announces one change.
     */
    @Override
    public void onAllTabDataReset() {
        resetWatchTabPreviewData();
        resetHealthTabPreviewData();
        resetWeatherTabPreviewData();
        fireRunControllerValueChangedEvent();
    }

    /**
     * Callback for tab switches. It receives one of the TAB_NAME_ constants.
     */
    static interface RunControllerTabChangeListener {
        void onTabChanged(String currentTabName);
    }
}
