/*
 * Builds a two-tab side panel that feeds simulated inputs into a preview: a Time tab with clock,
 * year, month, day and 12H/24H controls, and a Data tab with battery, step, floor, charging, gyro,
 * distance-unit and health values. Every control writes straight into the shared PreviewDataSet
 * singleton when a slider moves, Enter is pressed or a text field loses focus. Going the other
 * way, the time.changed property event refreshes the time and date rows from the data set's
 * calendar. Two label strips act as tabs that swap which scrollable page is visible. The
 * constructor builds both pages, but their bounds are set only in setHeight, so the owner must
 * call setHeight before anything below the tab strip appears.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Project;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.Scale2;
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
import java.util.Calendar;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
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
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Rows on both pages share one fixed layout: each row is 59 pixels tall and is followed by a
 * 1-pixel separator, and a nextY counter places the rows from top to bottom.
 */
class PreviewInjector extends Composite implements PropertyChangeListener {
    /**
     * Same color as the active tab's background, so the selected tab blends into the panel while
     * the inactive one is darker.
     */
    private static final Color COLOR_BACKGROUND = RM.getColor(67, 74, 76);
    /**
     * Shared by every editable text field; the 1-pixel row separators use the same color.
     */
    private static final Color COLOR_EDIT_BG = RM.getColor(45, 46, 48);
    /**
     * Starts at 297 but is not applied in the constructor; only setHeight stores a new value and
     * also lays out both pages from it.
     */
    private int height = 297;

    /**
     * The Time page; its children are placed on getContent(), and only it or compData is visible
     * at a time.
     */
    private ScrollableComposite compCondition;
    private ScrollableComposite compData;
    /**
     * Total row height of the Time page, computed at the end of createConditionTab (4 rows of 59
     * plus 4 separators, plus a last row of 59, giving 299) and passed to the scroll page in
     * setHeight.
     */
    private int conditionContentHeight;
    /**
     * Total row height of the Data page: 14 rows with separators at 60 each plus a last row of 59,
     * giving 899; setHeight passes it to compData.
     */
    private int dataContentHeight;
    /**
     * The two labels act as tab headers: their mouse handlers swap colors and page visibility, and
     * their paint handlers draw the inactive tab's shadow.
     */
    private CLabel lblTime;
    private CLabel lblData;

    /**
     * Its slider position is the time of day in seconds, from 0 to 86399.
     */
    private ConditionInputLine timeInputLine;
    private ConditionInputLine yearInputLine;
    private ConditionInputLine monthInputLine;
    private ConditionInputLine dayInputLine;
    private ConditionInputLine pedometerInputLine;
    private ConditionInputLine floorInputLine;
    private ConditionInputLine batteryInputLine;
    /**
     * On/off rows map their two buttons to 0/1 values in the data set; the mapping differs per
     * row, see the selection handlers.
     */
    private ConditionOnOffLine chargingStatusLine;
    private ConditionOnOffLine hour12h24hStatusLine;
    private ConditionOnOffLine distanceUnitStatusLine;
    private ConditionInputLine gyroXInputLine;
    private ConditionInputLine gyroYInputLine;

    /**
     * Plain text rows with no slider, no input pattern and no range; their Enter handlers only
     * check that the text parses.
     */
    private TextInputLine stepsInputLine;
    private TextInputLine distanceInputLine;
    private TextInputLine heartRateInputLine;
    private TextInputLine calorieInputLine;
    private TextInputLine speedInputLine;

    /**
     * Painted along the bottom 5 pixels of whichever tab label is inactive.
     */
    private static final NinePatch SHADOW_NINEPATCH = new NinePatch(RM.getPluginImage("bg_build_shadow.9.png")
            .getImageData(), new Rectangle(2, 2, 2, 2));
    /**
     * Scroll thumb image given to both pages.
     */
    private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage("icn_properties_scroll.9.png")
            .getImageData(), new Rectangle(2, 2, 4, 4));

    /**
     * The tab mouse and paint handlers refer to compCondition and compData, which exist only after
     * createConditionTab and createDataTab run below; the handlers fire only after construction,
     * so this order holds.
     */
    public PreviewInjector(Composite parent, int style) {
        super(parent, style);

        // Keeps the date and time rows in step with the preview clock while the preview runs.
        EventManager.INSTANCE.addPropertyChangeListener("time.changed", this);
        // Removing the registration on dispose stops the event manager from keeping a reference to
        // this panel and calling propertyChange on disposed rows.
        this.addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event event) {
                EventManager.INSTANCE.removePropertyChangeListener("time.changed", PreviewInjector.this);
            }
        });

        this.setBackground(COLOR_BACKGROUND);

        // The Time tab starts with the active colors, matching the call that makes compCondition
        // visible at the end of the constructor.
        lblTime = new CLabel(this, SWT.NONE);
        lblTime.setAlignment(SWT.CENTER);
        lblTime.setBounds(0, 0, 184, 28);
        lblTime.setText("Time");
        lblTime.setFont(C.font.DEFAULT_11_REGULAR);
        lblTime.setForeground(RM.getColor(255, 255, 255));
        lblTime.setBackground(RM.getColor(67, 74, 76));
        // Activates the Time tab: the Data label takes the inactive colors and its page is hidden,
        // then the Time label and page are shown.
        lblTime.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                lblData.setForeground(RM.getColor(175, 176, 176));
                lblData.setBackground(RM.getColor(41, 43, 45));
                compData.setVisible(false);
                lblTime.setForeground(RM.getColor(255, 255, 255));
                lblTime.setBackground(RM.getColor(67, 74, 76));
                compCondition.setVisible(true);

                // Both labels are redrawn because their paint handlers decide on the shadow from
                // page visibility, which just changed.
                lblTime.redraw();
                lblData.redraw();
                // Moving focus to the page takes it from any text field that held it, and that
                // field's focus-lost handler then commits its typed value.
                compCondition.setFocus();
            }
        });
        // The shadow strip at y 23, 5 pixels high, covers the bottom of the 28-pixel label and is
        // drawn only while this tab's page is hidden.
        lblTime.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                if (!compCondition.isVisible())
                    SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23, 184, 5));
            }
        });

        // Sits right of the Time label, and both are 184 wide; it starts with the inactive colors.
        lblData = new CLabel(this, SWT.NONE);
        lblData.setAlignment(SWT.CENTER);
        lblData.setText("Data");
        lblData.setBounds(184, 0, 184, 28);
        lblData.setFont(C.font.DEFAULT_11_REGULAR);
        lblData.setForeground(RM.getColor(175, 176, 176));
        lblData.setBackground(RM.getColor(41, 43, 45));
        // Mirror of the Time tab handler: hides the Time page, gives this label the active colors
        // and shows the Data page.
        lblData.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                lblTime.setForeground(RM.getColor(175, 176, 176));
                lblTime.setBackground(RM.getColor(41, 43, 45));
                compCondition.setVisible(false);
                lblData.setForeground(RM.getColor(255, 255, 255));
                lblData.setBackground(RM.getColor(67, 74, 76));
                compData.setVisible(true);

                lblTime.redraw();
                lblData.redraw();
                compData.setFocus();
            }
        });
        // Draws the inactive shadow under this label whenever the Data page is hidden.
        lblData.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                if (!compData.isVisible())
                    SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23, 184, 5));
            }
        });

        // Both pages are created hidden; the call after these two shows the Time page, the tab
        // that starts active.
        this.createConditionTab();
        this.createDataTab();
        compCondition.setVisible(true);

    }

    /**
     * Starts the preview data set in the current project's ambient mode.
     */
    public void startRun() {
        // The mode is read from the current project at call time, so a project change takes effect
        // on the next call.
        PreviewDataSet.getInstance().start(Project.getCurrent().getAmbientMode());
    }

    /**
     * Starts the preview data set in the given mode.
     */
    public void startRun(int mode) {
        PreviewDataSet.getInstance().start(mode);
    }

    /**
     * Stops the preview data set.
     */
    public void stopRun() {
        PreviewDataSet.getInstance().stop();
    }

    /**
     * Builds the Time page rows top to bottom, each seeded from the data set's calendar, and
     * records the final nextY as conditionContentHeight.
     */
    private void createConditionTab() {
        int nextY = 0;

        // Every handler below captures this one instance, so all rows read and write the same
        // shared state.
        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        // Vertical scrolling lets the 299-pixel column fit a shorter page; the page stays hidden
        // until the constructor shows it.
        compCondition = new ScrollableComposite(this, SWT.V_SCROLL);
        compCondition.setScrollImage(SCROLL_IMAGE, null);
        compCondition.setVisible(false);

        // Time
        timeInputLine = new ConditionInputLine(compCondition.getContent(), SWT.NONE);
        // Its text and slider are not seeded here; propertyChange or user input fills them.
        timeInputLine.setLocation(0, nextY);
        timeInputLine.setDataName("Time:");
        timeInputLine.setMinimum(0);
        // 23*3600 + 59*60 + 59 = 86399, the last second of a day, so the slider covers exactly one
        // day.
        timeInputLine.setMaximum(23 * 60 * 60 + 59 * 60 + 59);
        // The pattern passed here admits only digits and colons, so the Enter handler still has to
        // parse and check the shape and ranges.
        timeInputLine.setInputPattern("^[0-9:]*$");
        // The slider's new position arrives in event.end as seconds of the day and is split into
        // hour, minute and second.
        timeInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Example: 45296 gives hour 45296/3600 = 12, minute (45296/60) % 60 = 754 % 60 =
                // 34 and second 45296 % 60 = 56, shown as 12:34:56.
                int time = event.end;
                int hour = time / (60 * 60);
                int minute = (time / 60) % 60;
                int second = time % 60;
                previewDataSet.setTime(hour, minute, second);

                timeInputLine.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                // Sending focus back to the page keeps the text field unfocused, so
                // propertyChange, which skips a focused row, goes on refreshing this row as the
                // clock ticks.
                compCondition.setFocus();
            }
        });
        // On Enter, the text must be exactly three colon-separated numbers within clock ranges, or
        // it is reset to the calendar's current time.
        timeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    // String.split drops trailing empty pieces, so "12:34:" gives two tokens and
                    // takes the reset path below.
                    String[] tokens = timeInputLine.getText().split(Pattern.quote(":"));
                    // Wrong token count, as with "12:34", restores the displayed time from the
                    // calendar and changes nothing in the data set.
                    if (tokens.length != 3) {
                        timeInputLine.setText(String.format("%02d:%02d:%02d",
                                previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                previewDataSet.getCalendar().get(Calendar.MINUTE),
                                previewDataSet.getCalendar().get(Calendar.SECOND)));
                        return;
                    }

                    try {
                        int hour = Integer.parseInt(tokens[0]);
                        int minute = Integer.parseInt(tokens[1]);
                        int second = Integer.parseInt(tokens[2]);
                        // A field out of range, as with "24:00:00" or "10:60:00", also restores
                        // the calendar time rather than clamping.
                        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
                            timeInputLine.setText(String.format("%02d:%02d:%02d",
                                    previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                    previewDataSet.getCalendar().get(Calendar.MINUTE),
                                    previewDataSet.getCalendar().get(Calendar.SECOND)));
                        } else {
                            // A valid entry is reformatted with zero padding, so "7:5:3" becomes
                            // "07:05:03".
                            timeInputLine.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                            // Keeps the slider in step with the text: 7*3600 + 5*60 + 3 = 25503
                            // seconds.
                            timeInputLine.setValue(hour * 60 * 60 + minute * 60 + second);

                            previewDataSet.setTime(hour, minute, second);
                        }
                    } catch (NumberFormatException ex) {
                        timeInputLine.setText(String.format("%02d:%02d:%02d",
                                previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                previewDataSet.getCalendar().get(Calendar.MINUTE),
                                previewDataSet.getCalendar().get(Calendar.SECOND)));
                    }
                }
            }
        });

        // @formatter:off
        final ImageButton btnPlayPause = new ImageButton(timeInputLine, SWT.NONE, 
                RM.getPluginImage("icn_player_stop_nor.png"),
                RM.getPluginImage("icn_player_stop_nor.png"),
                RM.getPluginImage("icn_player_stop_pre.png"));
        // @formatter:on
        btnPlayPause.setBounds(40, 23, 10, 10);
        // Toggles the preview between pause and resume based on isRunning, and swaps the icon set
        // so the button shows the play images while paused and the stop images while running.
        btnPlayPause.setHandler(new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                if (previewDataSet.isRunning()) {
                    previewDataSet.pause();
                    // @formatter:off
                    btnPlayPause.setImage(RM.getPluginImage("icn_player_play_nor.png"),
                            RM.getPluginImage("icn_player_play_nor.png"), 
                            RM.getPluginImage("icn_player_play_pre.png"));
                    // @formatter:on
                } else {
                    previewDataSet.resume();
                    // @formatter:off
                    btnPlayPause.setImage(RM.getPluginImage("icn_player_stop_nor.png"),
                            RM.getPluginImage("icn_player_stop_nor.png"), 
                            RM.getPluginImage("icn_player_stop_pre.png"));
                    // @formatter:on
                }
                // Returns focus to the page so the time row is refreshed again by propertyChange.
                compCondition.setFocus();
                return null;
            }
        });
        // The button lies inside the name label's area (label 0,17 to 95,41, button 40,23, 10 by
        // 10), so it is moved to the top of its siblings' stacking order to stay visible and
        // clickable.
        btnPlayPause.moveAbove(null);

        // Every row is 59 tall; the separator takes the next pixel row and nextY moves past it.
        nextY += 59;
        CLabel separator = new CLabel(compCondition.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Year
        yearInputLine = new ConditionInputLine(compCondition.getContent(), SWT.NONE);
        yearInputLine.setLocation(0, nextY);
        yearInputLine.setDataName("Year:");
        // The text and slider are both seeded from the calendar's year, and the slider runs from
        // 1970 to 2038.
        yearInputLine.setMinimum(1970);
        yearInputLine.setMaximum(2038);
        yearInputLine.setInputPattern("^[0-9]*$");
        yearInputLine.setValue(previewDataSet.getCalendar().get(Calendar.YEAR));
        yearInputLine.setText("" + previewDataSet.getCalendar().get(Calendar.YEAR));
        // The slider's year comes in event.end and is written to the text and the data set.
        yearInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                yearInputLine.setText(String.format("%d", event.end));
                previewDataSet.setYear(event.end);
                compCondition.setFocus();
            }
        });
        // On Enter, the typed year is parsed, with the slider's current year as the fallback for
        // text that does not parse (such as an empty field), then clamped to the row's min and
        // max.
        yearInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    String valueStr = yearInputLine.getText();
                    int value;
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = yearInputLine.getValue();
                    }

                    // Clamps rather than reverts: "1900" becomes 1970 and "2100" becomes 2038,
                    // using the fields that setMinimum and setMaximum keep alongside the slider
                    // bounds.
                    if (value < yearInputLine.min) {
                        value = yearInputLine.min;
                    }
                    if (value > yearInputLine.max) {
                        value = yearInputLine.max;
                    }

                    yearInputLine.setText(String.valueOf(value));
                    yearInputLine.setValue(value);
                    previewDataSet.setYear(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compCondition.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Month
        monthInputLine = new ConditionInputLine(compCondition.getContent(), SWT.NONE);
        monthInputLine.setLocation(0, nextY);
        monthInputLine.setDataName("Month:");
        monthInputLine.setMinimum(1);
        monthInputLine.setMaximum(12);
        monthInputLine.setInputPattern("^[0-9]*$");
        // Calendar.MONTH counts from 0, so the row shows and stores 1 to 12 and every write back
        // to the data set subtracts 1.
        monthInputLine.setValue(previewDataSet.getCalendar().get(Calendar.MONTH) + 1);
        monthInputLine.setText(String.format("%d", previewDataSet.getCalendar().get(Calendar.MONTH) + 1));
        monthInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                monthInputLine.setText(String.format("%d", event.end));
                // Month moved on the slider: event.end 2 is sent as month 1, February.
                previewDataSet.setMonth(event.end - 1);
                // Setting the day to 1 first means the month's actual maximum is read from a date
                // that exists in every month, not from something like the 31st of a shorter month.
                previewDataSet.setDay(1);
                // Example: going from March 31 to February lowers the day slider's maximum to 28,
                // or 29 in a leap year.
                dayInputLine.setMaximum(previewDataSet.getCalendar().getActualMaximum(Calendar.DATE));
                // The day is then taken back from the day slider after its maximum has been
                // changed, and its text is refreshed to match.
                previewDataSet.setDay(dayInputLine.getValue());
                dayInputLine.setText("" + dayInputLine.getValue());
                compCondition.setFocus();
            }
        });
        // Same as the slider path, but the typed month is parsed with the slider value as fallback
        // and clamped to 1 through 12, so "13" becomes 12 and "0" becomes 1.
        monthInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    String valueStr = monthInputLine.getText();
                    int value = 0;
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = monthInputLine.getValue();
                    }

                    if (value < monthInputLine.min) {
                        value = monthInputLine.min;
                    }
                    if (value > monthInputLine.max) {
                        value = monthInputLine.max;
                    }

                    monthInputLine.setText(String.valueOf(value));
                    monthInputLine.setValue(value);
                    previewDataSet.setMonth(value - 1);
                    // Repeats the day reset so the day row's range always matches the newly chosen
                    // month.
                    previewDataSet.setDay(1);
                    dayInputLine.setMaximum(previewDataSet.getCalendar().getActualMaximum(Calendar.DATE));
                    previewDataSet.setDay(dayInputLine.getValue());
                    dayInputLine.setText("" + dayInputLine.getValue());
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compCondition.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Day
        dayInputLine = new ConditionInputLine(compCondition.getContent(), SWT.NONE);
        // Built after the month row, so the month handlers can use it only once construction has
        // finished, which is when they fire.
        dayInputLine.setLocation(0, nextY);
        dayInputLine.setDataName("Day:");
        dayInputLine.setMinimum(1);
        dayInputLine.setInputPattern("^[0-9]*$");
        // The upper bound comes from the calendar's current month, such as 30 for April, and the
        // month handlers update it later.
        dayInputLine.setMaximum(previewDataSet.getCalendar().getActualMaximum(Calendar.DATE));
        dayInputLine.setValue(previewDataSet.getCalendar().get(Calendar.DATE));
        dayInputLine.setText("" + previewDataSet.getCalendar().get(Calendar.DATE));
        dayInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                dayInputLine.setText(String.format("%d", event.end));
                previewDataSet.setDay(event.end);
                compCondition.setFocus();
            }
        });
        // On Enter, the typed day is clamped to the calendar's actual range for the current month
        // instead of the row's min and max fields, so "31" in April becomes 30.
        dayInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    String valueStr = dayInputLine.getText();
                    int value;
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        // Text that does not parse, such as an empty field, falls back to the
                        // slider's current day.
                        value = dayInputLine.getValue();
                    }

                    if (value < previewDataSet.getCalendar().getActualMinimum(Calendar.DATE)) {
                        value = previewDataSet.getCalendar().getActualMinimum(Calendar.DATE);
                    }
                    if (value > previewDataSet.getCalendar().getActualMaximum(Calendar.DATE)) {
                        value = previewDataSet.getCalendar().getActualMaximum(Calendar.DATE);
                    }

                    dayInputLine.setText(String.valueOf(value));
                    dayInputLine.setValue(value);
                    previewDataSet.setDay(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compCondition.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // 12H/24H
        hour12h24hStatusLine = new ConditionOnOffLine(compCondition.getContent(), SWT.NONE);
        // A two-button row; the first button is labelled 12H and the second 24H.
        hour12h24hStatusLine.setLocation(0, nextY);
        hour12h24hStatusLine.setDataName("12H/24H:");
        hour12h24hStatusLine.btnOn.setText("12H");
        hour12h24hStatusLine.btnOff.setText("24H");
        // The 12H button shows as selected when the data set holds 0; the handler keeps the same
        // mapping, writing 0 for 12H and 1 for 24H.
        hour12h24hStatusLine.setStatus(previewDataSet.getHour12h24h() == 0);
        hour12h24hStatusLine.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                // Only the exact strings "on" and "off" sent by ConditionOnOffLine change the data
                // set; any other value just moves focus.
                if (value.equals("on")) {
                    previewDataSet.set12h24h(0);
                } else if (value.equals("off")) {
                    previewDataSet.set12h24h(1);
                }
                compCondition.setFocus();
            }
        });

        // The last row gets no separator, so the total is 4*60 + 59 = 299.
        nextY += 59;
        conditionContentHeight = nextY;
    }

    /**
     * Builds the Data page the same way as the Time page: 15 rows, slider rows first, then on/off
     * rows and plain text rows, ending with dataContentHeight 899.
     */
    private void createDataTab() {
        int nextY = 0;

        final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        compData = new ScrollableComposite(this, SWT.V_SCROLL);
        compData.setScrollImage(SCROLL_IMAGE, null);
        compData.setVisible(false);

        // Battery
        batteryInputLine = new ConditionInputLine(compData.getContent(), SWT.NONE);
        batteryInputLine.setLocation(0, nextY);
        batteryInputLine.setDataName("Battery:");
        batteryInputLine.setMinimum(0);
        batteryInputLine.setMaximum(100);
        // Digits followed by any mix of spaces and percent signs, so the " %" suffix the row
        // displays can stay in the field while editing.
        batteryInputLine.setInputPattern("^[0-9]*[ %]*$");
        batteryInputLine.setValue(previewDataSet.getBattery());
        batteryInputLine.setText("" + previewDataSet.getBattery() + " %");
        batteryInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // "%%" in the format string prints a literal percent sign, so 42 is shown as "42
                // %".
                batteryInputLine.setText(String.format("%d %%", event.end));
                previewDataSet.setBattery(event.end);
                compData.setFocus();
            }
        });
        // On Enter, the percent signs and spaces are removed before parsing, so "42%" and "42 %"
        // both give 42, and the text is rewritten as "42 %".
        batteryInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(batteryInputLine.getText().replaceAll("%", "").replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = batteryInputLine.getValue();
                    }

                    // Out-of-range input reverts to the slider's current value instead of
                    // clamping, so "150" keeps whatever battery level was set before.
                    if (value > 100 || value < 0) {
                        value = batteryInputLine.getValue();
                    }
                    batteryInputLine.setValue(value);
                    batteryInputLine.setText("" + value + " %");
                    previewDataSet.setBattery(value);
                }
            }
        });

        nextY += 59;
        CLabel separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Pedometer
        pedometerInputLine = new ConditionInputLine(compData.getContent(), SWT.NONE);
        pedometerInputLine.setLocation(0, nextY);
        pedometerInputLine.setDataName("Steps %:");
        pedometerInputLine.setMinimum(0);
        pedometerInputLine.setMaximum(100);
        // Same suffix rules as the battery row; the value is a percentage from 0 to 100.
        pedometerInputLine.setInputPattern("^[0-9]*[ %]*$");
        pedometerInputLine.setValue(previewDataSet.getPedometer());
        pedometerInputLine.setText("" + previewDataSet.getPedometer() + " %");
        pedometerInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                pedometerInputLine.setText(String.format("%d %%", event.end));
                previewDataSet.setPedometer(event.end);
                compData.setFocus();
            }
        });
        pedometerInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(pedometerInputLine.getText().replaceAll("%", "").replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = pedometerInputLine.getValue();
                    }

                    // As with the battery row, a value outside 0 to 100 falls back to the slider's
                    // value.
                    if (value > 100 || value < 0) {
                        value = pedometerInputLine.getValue();
                    }

                    pedometerInputLine.setValue(value);
                    pedometerInputLine.setText("" + value + " %");
                    previewDataSet.setPedometer(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Floor
        floorInputLine = new ConditionInputLine(compData.getContent(), SWT.NONE);
        floorInputLine.setLocation(0, nextY);
        floorInputLine.setDataName("Floor: ");
        floorInputLine.setMinimum(0);
        floorInputLine.setMaximum(100);
        // The bracket is a character class, so after the digits any mix of spaces and the letters
        // f, l, o and r is accepted, which lets the " floor" suffix stay in the text.
        floorInputLine.setInputPattern("^[0-9]*[ floor]*$");
        floorInputLine.setValue(previewDataSet.getFloor());
        floorInputLine.setText("" + previewDataSet.getFloor() + " floor");
        floorInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                floorInputLine.setText(String.format("%d floor", event.end));
                previewDataSet.setFloor(event.end);
                compData.setFocus();
            }
        });
        floorInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        // The word "floor" and spaces are removed before parsing, so "7 floor"
                        // gives 7.
                        value = Integer.parseInt(floorInputLine.getText().replaceAll("floor", "").replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = floorInputLine.getValue();
                    }

                    // Floors outside 0 to 100 revert to the slider's current value.
                    if (value > 100 || value < 0) {
                        value = floorInputLine.getValue();
                    }

                    floorInputLine.setValue(value);
                    floorInputLine.setText("" + value + " floor");
                    previewDataSet.setFloor(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Charging status
        chargingStatusLine = new ConditionOnOffLine(compData.getContent(), SWT.NONE);
        chargingStatusLine.setLocation(0, nextY);
        chargingStatusLine.setDataName("Charging:");
        // For this row, on means 1 in the data set, the opposite of the 12H/24H and Km/Mile rows,
        // where on means 0.
        chargingStatusLine.setStatus(previewDataSet.getBatteryCharging() == 1);
        chargingStatusLine.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                // On writes charging state 1 and off writes 0.
                if (value.equals("on")) {
                    previewDataSet.setBatteryCharging(1);
                } else if (value.equals("off")) {
                    previewDataSet.setBatteryCharging(0);
                }
                compData.setFocus();
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Gyro X
        gyroXInputLine = new ConditionInputLine(compData.getContent(), SWT.NONE);
        gyroXInputLine.setLocation(0, nextY);
        gyroXInputLine.setDataName("Gyro X:");
        // Digits and minus signs only, since the range runs from -90 to 90.
        gyroXInputLine.setInputPattern("^[\\-0-9]*$");
        gyroXInputLine.setMinimum(-90);
        gyroXInputLine.setMaximum(90);
        gyroXInputLine.setValue(previewDataSet.getGyroX());
        gyroXInputLine.setText("" + previewDataSet.getGyroX());
        gyroXInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                gyroXInputLine.setText(String.format("%d", event.end));
                previewDataSet.setGyroX(event.end);
                compData.setFocus();
            }
        });
        // On Enter, the text is parsed with spaces removed; a lone "-" or something like "4-5"
        // fails parsing and falls back to the slider value.
        gyroXInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(gyroXInputLine.getText().replaceAll("%", "").replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = gyroXInputLine.getValue();
                    }

                    // Values outside -90 to 90, such as "120", revert to the current slider value
                    // rather than clamping.
                    if (value > 90 || value < -90) {
                        value = gyroXInputLine.getValue();
                    }
                    gyroXInputLine.setValue(value);
                    gyroXInputLine.setText("" + value);
                    previewDataSet.setGyroX(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Gyro Y
        gyroYInputLine = new ConditionInputLine(compData.getContent(), SWT.NONE);
        gyroYInputLine.setLocation(0, nextY);
        gyroYInputLine.setDataName("Gyro Y:");
        gyroYInputLine.setInputPattern("^[\\-0-9]*$");
        gyroYInputLine.setMinimum(-90);
        gyroYInputLine.setMaximum(90);
        gyroYInputLine.setValue(previewDataSet.getGyroY());
        gyroYInputLine.setText("" + previewDataSet.getGyroY());
        gyroYInputLine.addScaleListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                gyroYInputLine.setText(String.format("%d", event.end));
                previewDataSet.setGyroY(event.end);
                compData.setFocus();
            }
        });
        // Same parsing and range rules as the Gyro X row, writing to the Y value instead.
        gyroYInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(gyroYInputLine.getText().replaceAll("%", "").replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = gyroYInputLine.getValue();
                    }

                    if (value > 90 || value < -90) {
                        value = gyroYInputLine.getValue();
                    }
                    gyroYInputLine.setValue(value);
                    gyroYInputLine.setText("" + value);
                    previewDataSet.setGyroY(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Km/Mile
        distanceUnitStatusLine = new ConditionOnOffLine(compData.getContent(), SWT.NONE);
        // On is labelled Km and off is labelled Mile.
        distanceUnitStatusLine.setLocation(0, nextY);
        distanceUnitStatusLine.setDataName("Km/Mile:");
        distanceUnitStatusLine.btnOn.setText("Km");
        distanceUnitStatusLine.btnOff.setText("Mile");
        // Km shows as selected when the data set holds 0; the handler writes 0 for Km and 1 for
        // Mile.
        distanceUnitStatusLine.setStatus(previewDataSet.getUnitKmMi() == 0);
        distanceUnitStatusLine.addSelectionChangedListener(new SelectionChangedListener() {
            @Override
            public void selectionChanged(String value) {
                if (value.equals("on")) {
                    previewDataSet.setUnitKmMi(0);
                } else if (value.equals("off")) {
                    previewDataSet.setUnitKmMi(1);
                }
                compData.setFocus();
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Steps
        stepsInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        // A plain text row: any integer is accepted, with no range check and no input pattern.
        stepsInputLine.setLocation(0, nextY);
        stepsInputLine.setDataName("Steps count:");
        stepsInputLine.setText("" + previewDataSet.getSteps());
        // On Enter, spaces are removed before parsing, so "12 000" gives 12000.
        stepsInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(stepsInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        // Non-numeric text or a number too large for an int, such as
                        // "99999999999", makes parseInt throw, and the row falls back to the data
                        // set's current step count, not to a widget value.
                        value = previewDataSet.getSteps();
                    }

                    stepsInputLine.setText("" + value);
                    previewDataSet.setSteps(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Distance
        distanceInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        distanceInputLine.setLocation(0, nextY);
        distanceInputLine.setDataName("Distance:");
        // Distance is a double, so the text uses Java's default double formatting.
        distanceInputLine.setText("" + previewDataSet.getDistance());
        distanceInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    double value = 0.0;
                    try {
                        // Parsed as a double; after Enter the text is rewritten from the parsed
                        // value, so "5" becomes "5.0".
                        value = Double.parseDouble(distanceInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getDistance();
                    }

                    distanceInputLine.setText("" + value);
                    previewDataSet.setDistance(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Heart rate
        heartRateInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        heartRateInputLine.setLocation(0, nextY);
        heartRateInputLine.setDataName("Heart rate:");
        // Same integer rules as the steps row: spaces removed, and text that does not parse falls
        // back to the data set's heart rate.
        heartRateInputLine.setText("" + previewDataSet.getHeartRate());
        heartRateInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(heartRateInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getHeartRate();
                    }

                    heartRateInputLine.setText("" + value);
                    previewDataSet.setHeartRate(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Calorie
        calorieInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        calorieInputLine.setLocation(0, nextY);
        calorieInputLine.setDataName("Calorie(kcal):");
        // Integer row; text that does not parse falls back to the data set's calorie value.
        calorieInputLine.setText("" + previewDataSet.getCalorie());
        calorieInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(calorieInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getCalorie();
                    }

                    calorieInputLine.setText("" + value);
                    previewDataSet.setCalorie(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Speed
        speedInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        speedInputLine.setLocation(0, nextY);
        speedInputLine.setDataName("Speed:");
        // Double row like distance; "12" is rewritten as "12.0" after Enter.
        speedInputLine.setText("" + previewDataSet.getSpeed());
        speedInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    double value = 0;
                    try {
                        value = Double.parseDouble(speedInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getSpeed();
                    }

                    speedInputLine.setText("" + value);
                    previewDataSet.setSpeed(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Water Intake
        final TextInputLine waterIntakeInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        // Unlike the other rows, this one and the next two are local variables that only their own
        // handlers keep; their names come from PropertyManager string keys with a colon added.
        waterIntakeInputLine.setLocation(0, nextY);
        waterIntakeInputLine.setDataName(PropertyManager.getString("water_intake") + ":");
        waterIntakeInputLine.setText("" + previewDataSet.getWaterIntake());
        // On Enter, spaces are removed and the text is parsed as an int; text that does not parse
        // reverts to the data set's water intake.
        waterIntakeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(waterIntakeInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getWaterIntake();
                    }

                    waterIntakeInputLine.setText("" + value);
                    previewDataSet.setWaterIntake(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Caffeine Intake
        final TextInputLine caffeineIntakeInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        caffeineIntakeInputLine.setLocation(0, nextY);
        caffeineIntakeInputLine.setDataName(PropertyManager.getString("caffeine_intake") + ":");
        caffeineIntakeInputLine.setText("" + previewDataSet.getCaffeineIntake());
        // Same integer rules, with the data set's caffeine intake as the fallback.
        caffeineIntakeInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(caffeineIntakeInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getCaffeineIntake();
                    }

                    caffeineIntakeInputLine.setText("" + value);
                    previewDataSet.setCaffeineIntake(value);
                }
            }
        });

        nextY += 59;
        separator = new CLabel(compData.getContent(), SWT.None);
        separator.setBackground(RM.getColor(45, 46, 48));
        separator.setBounds(0, nextY, 300, 1);
        nextY += 1;

        // Step Goal
        final TextInputLine stepGoalInputLine = new TextInputLine(compData.getContent(), SWT.NONE);
        stepGoalInputLine.setLocation(0, nextY);
        stepGoalInputLine.setDataName(PropertyManager.getString("step_goal") + ":");
        stepGoalInputLine.setText("" + previewDataSet.getStepGoal());
        // Same integer rules, with the data set's step goal as the fallback.
        stepGoalInputLine.addTextKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.character == '\n') {
                    int value = 0;
                    try {
                        value = Integer.parseInt(stepGoalInputLine.getText().replaceAll(" ", ""));
                    } catch (NumberFormatException ex) {
                        value = previewDataSet.getStepGoal();
                    }

                    stepGoalInputLine.setText("" + value);
                    previewDataSet.setStepGoal(value);
                }
            }
        });

        // The last row again gets no separator: 14*60 + 59 = 899.
        nextY += 59;
        dataContentHeight = nextY;

    }

    /**
     * A row with a right-aligned name label, 95 wide, and a single-line value field; a click on
     * the row's blank area moves focus to the visible page, which makes the field lose focus and
     * commit.
     */
    private class TextInputLine extends Composite implements MouseListener {
        CLabel lblDataName;
        WStyledText textDataValue;

        /**
         * Only stored here; the year and month Enter handlers read them directly to clamp, and the
         * slider subclass also forwards them to its scale.
         */
        int min, max;

        public TextInputLine(Composite parent, int style) {
            super(parent, style);
            // 59 high to match the nextY step used by both page builders.
            this.setSize(368, 59);

            // Mouse-downs on the row itself go to the mouseDown method below, not to the child
            // widgets.
            this.addMouseListener(this);

            lblDataName = new CLabel(this, SWT.NONE);
            lblDataName.setBounds(0, 17, 95, 24);
            lblDataName.setAlignment(SWT.RIGHT);
            lblDataName.setFont(C.font.DEFAULT_11_REGULAR);
            lblDataName.setForeground(RM.getColor(178, 180, 180));

            textDataValue = new WStyledText(this, SWT.SINGLE);
            textDataValue.setBounds(104, 17, 238, 24);
            textDataValue.setAlignment(SWT.RIGHT);
            textDataValue.setRightMargin(6);
            textDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textDataValue.setForeground(RM.getColor(255, 255, 255));
            textDataValue.setBackground(COLOR_EDIT_BG);
            // Losing focus is treated as committing the value, so the user does not have to press
            // Enter.
            textDataValue.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e) {
                    textDataValue.setSelection(0);
                    redraw();

                    // Commit the edited value as if Enter had been pressed
                    Event event = new Event();
                    // The synthetic event carries only a carriage return, and every Enter handler
                    // in this class checks for that character, so the same parse, check and write
                    // runs as for a real Enter.
                    event.character = SWT.CR;
                    // An SWT KeyDown reaches the typed KeyListeners added through
                    // addTextKeyListener as keyPressed calls.
                    textDataValue.notifyListeners(SWT.KeyDown, event);
                }

                @Override
                public void focusGained(FocusEvent e) {

                }
            });
        }

        public void setDataName(String dataName) {
            lblDataName.setText(dataName);
        }

        public void setMinimum(int min) {
            this.min = min;
        }

        public void setMaximum(int max) {
            this.max = max;
        }

        public String getText() {
            return textDataValue.getText();
        }

        public void setText(String text) {
            textDataValue.setText(text);
        }

        public void addTextKeyListener(KeyListener listener) {
            textDataValue.addKeyListener(listener);
        }

        /**
         * Reports the value field's focus rather than the row composite's, so propertyChange can
         * skip a row the user is typing in.
         */
        @Override
        public boolean isFocusControl() {
            return textDataValue.isFocusControl();
        }

        @Override
        public void mouseDoubleClick(MouseEvent e) {

        }

        /**
         * Only the visible page takes focus; taking it from the value field fires focusLost, which
         * commits any pending edit.
         */
        @Override
        public void mouseDown(MouseEvent e) {
            if (compData.isVisible()) {
                compData.setFocus();
            }
            if (compCondition.isVisible()) {
                compCondition.setFocus();
            }
        }

        @Override
        public void mouseUp(MouseEvent e) {

        }
    }

    /**
     * Adds a slider between the name label and a narrower, centered value field; the row's numeric
     * value lives in the slider, while the text can differ until Enter or focus loss.
     */
    private class ConditionInputLine extends TextInputLine {
        Scale2 scale;

        public ConditionInputLine(Composite parent, int style) {
            super(parent, style);
            this.setSize(368, 59);

            // The slider starts where the name label ends (x 95) and is 170 wide, so the value
            // field is moved right to x 273 and shrunk to 69.
            scale = new Scale2(this, SWT.NONE);
            scale.setLocation(95, 20);
            scale.setWidth(170);

            textDataValue.setBounds(273, 17, 69, 24);
            textDataValue.setAlignment(SWT.CENTER);
            textDataValue.setRightMargin(0);
            textDataValue.setFont(C.font.DEFAULT_11_REGULAR);
            textDataValue.setForeground(RM.getColor(255, 255, 255));
            textDataValue.setBackground(COLOR_EDIT_BG);
        }

        public void setInputPattern(String patternStr) {
            textDataValue.setInputPattern(patternStr);
        }

        /**
         * Keeps the inherited min field and the slider's bound the same, so handlers that clamp
         * with min match what the slider allows.
         */
        @Override
        public void setMinimum(int min) {
            super.setMinimum(min);
            scale.setMinimum(min);
        }

        @Override
        public void setMaximum(int max) {
            // Same pairing for the upper bound; the month handlers call it again later to change
            // the day row's maximum.
            super.setMaximum(max);
            scale.setMaximum(max);
        }

        /**
         * This is the fallback value the Enter handlers use when the typed text does not parse or
         * is out of range.
         */
        public int getValue() {
            return scale.getSelection();
        }

        public void setValue(int value) {
            scale.setValue(value);
        }

        /**
         * Listeners receive SWT.Selection events; the handlers in this class read the new position
         * from event.end.
         */
        public void addScaleListener(Listener listener) {
            scale.addListener(SWT.Selection, listener);
        }
    }

    /**
     * A row with two toggle buttons, of which exactly one shows as selected; presses are passed to
     * listeners as the strings "on" and "off".
     */
    private class ConditionOnOffLine extends Composite {
        CLabel lblDataName;
        ToggleButton btnOn;
        ToggleButton btnOff;

        /**
         * Listeners are called in the order they were added, and adding the same listener twice
         * has no effect.
         */
        ArrayList<SelectionChangedListener> selectionListeners = new ArrayList<SelectionChangedListener>();

        public ConditionOnOffLine(Composite parent, int style) {
            super(parent, style);
            this.setSize(368, 59);

            lblDataName = new CLabel(this, SWT.NONE);
            lblDataName.setBounds(0, 17, 95, 24);
            lblDataName.setAlignment(SWT.RIGHT);
            lblDataName.setFont(C.font.DEFAULT_11_REGULAR);
            lblDataName.setForeground(RM.getColor(178, 180, 180));

            btnOn = new ToggleButton(this, SWT.NONE);
            btnOn.setBounds(150, 19, 93, 21);
            btnOn.setText("ON");
            // The buttons' status is updated before the listeners run, and pressing the
            // already-selected button notifies them again.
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
            btnOff.setBounds(249, 19, 93, 21);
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
         * Sets the two buttons to opposite states without notifying listeners, so seeding a row
         * from the data set does not write the value back.
         */
        public void setStatus(boolean status) {
            btnOn.setStatus(status);
            btnOff.setStatus(!status);
        }

        public void addSelectionChangedListener(SelectionChangedListener listener) {
            if (!selectionListeners.contains(listener)) {
                selectionListeners.add(listener);
            }
        }
    }

    /**
     * Runs for each time.changed event and copies the calendar's time, year, month and day into
     * their rows, skipping any row that is disposed or being edited so typed text is not
     * overwritten.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        // Only the property name this panel registered for is handled; other events are ignored.
        if (evt.getPropertyName() == "time.changed") {
            int hour = previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY);
            int minute = previewDataSet.getCalendar().get(Calendar.MINUTE);
            int second = previewDataSet.getCalendar().get(Calendar.SECOND);

            if (!timeInputLine.isDisposed() && !timeInputLine.isFocusControl()) {
                timeInputLine.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                // The slider goes back to seconds of the day, so 12:34:56 sets 45296.
                timeInputLine.setValue(hour * 60 * 60 + minute * 60 + second);
            }
            if (!yearInputLine.isDisposed() && !yearInputLine.isFocusControl()) {
                yearInputLine.setText(String.valueOf(previewDataSet.getCalendar().get(Calendar.YEAR)));
                yearInputLine.setValue(previewDataSet.getCalendar().get(Calendar.YEAR));
            }
            if (!monthInputLine.isDisposed() && !monthInputLine.isFocusControl()) {
                monthInputLine.setText(String.valueOf(previewDataSet.getCalendar().get(Calendar.MONTH) + 1));
                // Calendar.MONTH counts from 0, so one is added for the 1 to 12 display and
                // slider.
                monthInputLine.setValue(previewDataSet.getCalendar().get(Calendar.MONTH) + 1);
            }
            if (!dayInputLine.isDisposed() && !dayInputLine.isFocusControl()) {
                dayInputLine.setText(String.valueOf(previewDataSet.getCalendar().get(Calendar.DATE)));
                // The day row's maximum is not changed here; only the month handlers update it.
                dayInputLine.setValue(previewDataSet.getCalendar().get(Calendar.DATE));
            }
        }
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Places both pages below the 28-pixel tab strip with the same bounds and tells each one its
     * content height so it knows how far to scroll.
     */
    public void setHeight(int height) {
        this.height = height;

        // Example: with the default height of 297 each page is 269 high, so the 299-pixel Time
        // column scrolls by 30 and the 899-pixel Data column by 630.
        compCondition.setBounds(0, 28, 300, height - 28);
        compCondition.setContentHeight(conditionContentHeight);

        compData.setBounds(0, 28, 300, height - 28);
        compData.setContentHeight(dataContentHeight);
    }
}
