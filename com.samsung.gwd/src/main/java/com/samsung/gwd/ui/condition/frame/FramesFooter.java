/*
 * Footer bar under the condition timeline that drives a simulated "current value" (time, battery,
 * pedometer and other condition inputs) while designing, and shows only the controls that fit the
 * current editing model and condition mode. It listens on EventManager: mode and model events go
 * to changeFooterMode, which sets container visibility, and deployFooterItems then lines the
 * visible containers up from the left. Playhead moves and button clicks write the value into
 * static fields. setCurrentValue clamps that value, pushes it into EditorDataSet, fires
 * CURRENT_VALUE_CHANGED and redraws the editor. Play starts a Timer whose PlayTask steps the value
 * on the display thread, scrolls Frames.currentWindowX and moves the playhead until the value
 * stops changing.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AnimationRepeatCommand;
import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionPartBody;
import com.samsung.gwd.ui.condition.ConditionPartFooter;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Registered in the constructor as a listener for six EventManager property names; propertyChange
 * dispatches on the property name, and each branch either re-lays out the footer, recomputes a
 * current value, or stops playback.
 */
public class FramesFooter extends Composite implements PropertyChangeListener {

	/**
	 * Every footer container is placed at y = VERTICAL_PADDING with height CONTAINER_HEIGHT, both
	 * in the constructor and in setBounds, so changing either shifts all rows together.
	 */
	public static final int VERTICAL_PADDING = 3;
	public static final int CONTAINER_HEIGHT = 19;

	public final static Color COLOR_LABEL_TEXT = RM.getColor(186, 188, 189);
	public final static Color COLOR_STYLED_TEXT = RM.getColor(255, 255, 255);
	public final static Color COLOR_STYLED_TEXT_2 = RM.getColor(225, 197, 87);

	public final static Color COLOR_BUTTON_BG_NORMAL = RM.getColor(95, 100, 102);
	public final static Color COLOR_BUTTON_BG_PRESSED = RM.getColor(36, 143, 175);
	public final static Color COLOR_BUTTON_BORDER = RM.getColor(80, 85, 87);

	/**
	 * Pressed state of each play-bar button, set on mouseDown and cleared on mouseUp; the paint
	 * listeners read it to choose the pressed or normal nine-patch and icon.
	 */
	boolean rewindMouseDown = false;
	boolean playMouseDown = false;
	boolean fastMouseDown = false;

	/**
	 * Static and shared: PlayTask checks it on every tick, the play button toggles it on
	 * mouseDown, and stop clears it; the timer exists only while this is true.
	 */
	public static boolean play = false;
	/**
	 * Created anew on each play start in the play button's mouseUp and cancelled by stop or a
	 * second click; a cancelled Timer cannot be rescheduled, hence the new instance each time.
	 */
	Timer timer;
	/**
	 * Starts true and is not changed in this file, so in PlayTask an unchanged value stops
	 * playback at the S/sec rate just as at any other rate.
	 */
	boolean flag = true;
	/**
	 * Timeline position in the units convertToTime divides by 15 to get seconds; setCurrentValue
	 * keeps it between 0 and Condition.TIMELINE_MAX_VALUE.
	 */
	public static int currentValue = 0;
	/**
	 * Battery and workout values are kept within 0..100 by setCurrentValue; battery starts full at
	 * 100.
	 */
	public static int currentBatteryValue = 100;
	public static int currentWorkoutValue = 0;
	public static int current12h24hValue = 0;
	public static int currentUnitKmMiValue = 0;
	/**
	 * Only formatted into textCurrentMouse when the footer is built; no code in this file changes
	 * it afterwards.
	 */
	public static int currentMouseValue = 0;

	// Play buttons
	Composite playButtonsContainer;
	Label lblRewind;
	Label lblPlay;
	Label lblFast;

	// Repeat
	Composite repeatContainer;
	CLabel lblRepeat;
	WCombo comboRepeat;

	// Run speed
	Composite runSpeedContainer;

	Composite currentValueContainer;
	CLabel lblSpeed;
	WStyledText textSpeedVal;
	WCombo comboSpeedRate;
	CLabel lblCurrent;
	/**
	 * Static so that the static setCurrentValue can update it; it is assigned only in the
	 * constructor, so setCurrentValue needs a FramesFooter to have been built first.
	 */
	static WStyledText textCurrentVal;

	Composite mouseFrameInfoContainer;
	static WStyledText textCurrentMouse;
	WStyledText textCurrentFps;

	// Time scale
	Composite timeScaleContainer;
	CLabel lblScale;
	WCombo comboScale;

	// Previous selection
	String prevScale;
	String prevRate;

	// Speed rate units
	public static final String HOUR_PER_SEC = "H/sec";
	public static final String MINUTE_PER_SEC = "M/sec";
	public static final String SECOND_PER_SEC = "S/sec";
	public static final String PERCENT_PER_SEC = "%/fr";

	/**
	 * The five repeat labels map to the ModelAnimation repeat codes -1, 1, 2, 3 and 4, in both the
	 * combo listener and changeFooterMode; a repeat code outside that set leaves the combo
	 * unselected.
	 */
	private static final String REPEAT_FOREVER= "Forever";
	private static final String REPEAT_ONCE= "When turns-on";
	private static final String REPEAT_ON_EVERY_SECOND = "On-next-second";
	private static final String REPEAT_ON_EVERY_MINUTE = "On-next-minute";
	private static final String REPEAT_ON_EVERY_HOUR = "On-next-hour";

	private static final String[] comboRepeatItems = { REPEAT_FOREVER, REPEAT_ONCE,
			REPEAT_ON_EVERY_SECOND, REPEAT_ON_EVERY_MINUTE, REPEAT_ON_EVERY_HOUR };
	/**
	 * Timeline modes offer the hour, minute and second rates; battery and workout modes swap in
	 * the single "%/fr" list, whose text PlayTask recognises to step by a fixed amount instead.
	 */
	private static final String[] comboRateItems = { SECOND_PER_SEC,
			MINUTE_PER_SEC, HOUR_PER_SEC };
	private static final String[] comboRateItems2 = { PERCENT_PER_SEC };

	/**
	 * Ambient mode drops "Second"; the editing.root.changed handler picks between these two lists
	 * by the project's ambient flag.
	 */
	private static final String[] comboScaleItems4Normal = { "Hour", "Minute", "Second" };
	private static final String[] comboScaleItems4Ambient = { "Hour", "Minute" };

	/**
	 * Shared by all three play-bar buttons; each paint listener fills its label's full bounds with
	 * one of these, depending on that button's pressed flag.
	 */
	private static final NinePatch nineButtonNormal = new NinePatch(RM.getPluginImage(
			"btn_player_nor.9.png").getImageData(), new Rectangle(2, 2, 3, 3));

	private static final NinePatch nineButtonPress = new NinePatch(RM.getPluginImage(
			"btn_player_pre.9.png").getImageData(), new Rectangle(2, 2, 3, 3));

	/**
	 * Builds every container with fixed x offsets inside it, then lets changeFooterMode decide
	 * which are visible and deployFooterItems place them; mouseFrameInfoContainer and
	 * timeScaleContainer get no bounds here because setBounds anchors them to the right edge.
	 */
	public FramesFooter(Composite parent, int style) {
		super(parent, style);

		// The listener is added for each event name separately, so this footer only hears mode,
		// playhead, model, root, mouse-click and project-close events.
		EventManager.INSTANCE
				.addPropertyChangeListener("condition.mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("PLAYHEAD_MOVED", this);
		EventManager.INSTANCE.addPropertyChangeListener(
				"editing.model.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed",
				this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);

		setBackgroundMode(1074003968);
		setBackground(C.clr.COMMON_HEADER_BG);

		// ------------------------------
		// Play buttons
		// ------------------------------
		playButtonsContainer = new Composite(this, SWT.NONE);
		playButtonsContainer.setBounds(0, VERTICAL_PADDING, 161, CONTAINER_HEIGHT);
		addPlayButtons();

		// --------------------------------
		// Repeat
		// --------------------------------
		repeatContainer = new Composite(this, SWT.NONE);
		repeatContainer.setBounds(0, VERTICAL_PADDING, 200, CONTAINER_HEIGHT);

		lblRepeat = new CLabel(repeatContainer, SWT.NONE);
		lblRepeat.setAlignment(SWT.RIGHT);
		lblRepeat.setText("Repeat:");
		lblRepeat.setForeground(COLOR_LABEL_TEXT);
		lblRepeat.setFont(C.font.DEFAULT_10_REGULAR);
		lblRepeat.setBounds(0, 0, 45, CONTAINER_HEIGHT);

		comboRepeat = new WCombo(repeatContainer, SWT.NONE);
		comboRepeat.setItems(comboRepeatItems);
		comboRepeat.setBounds(51, 0, 120, CONTAINER_HEIGHT);
		comboRepeat.setEditable(false);
		comboRepeat.setBestDropdownWidth();
		comboRepeat.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				// Runs only while the repeat container is showing, which changeFooterMode allows
				// only for a ModelAnimation model, so the casts below hold; a command runs only
				// when the repeat code differs, so selecting the current item again executes
				// nothing.
				if (value.equals(REPEAT_FOREVER)) {
					if (((ModelAnimation) Project.getCurrent().getEditingModel()).getRepeat() != -1) {
						Project.getCurrent()
								.execute(
										new AnimationRepeatCommand(
												(ModelAnimation) Project
														.getCurrent()
														.getEditingModel(),
												-1));
					}
				} else if (value.equals(REPEAT_ONCE)) {
					if (((ModelAnimation) Project.getCurrent().getEditingModel()).getRepeat() != 1) {
						Project.getCurrent()
								.execute(
										new AnimationRepeatCommand(
												(ModelAnimation) Project
														.getCurrent()
														.getEditingModel(),
												1));
					}
				} else if (value.equals(REPEAT_ON_EVERY_SECOND)) {
					if (((ModelAnimation) Project.getCurrent().getEditingModel()).getRepeat() != 2) {
						Project.getCurrent()
								.execute(
										new AnimationRepeatCommand(
												(ModelAnimation) Project
														.getCurrent()
														.getEditingModel(),
												2));
					}
				} else if (value.equals(REPEAT_ON_EVERY_MINUTE)) {
					if (((ModelAnimation) Project.getCurrent().getEditingModel()).getRepeat() != 3) {
						Project.getCurrent()
								.execute(
										new AnimationRepeatCommand(
												(ModelAnimation) Project
														.getCurrent()
														.getEditingModel(),
												3));
					}
				} else if (value.equals(REPEAT_ON_EVERY_HOUR)) {
					if (((ModelAnimation) Project.getCurrent().getEditingModel()).getRepeat() != 4) {
						Project.getCurrent()
								.execute(
										new AnimationRepeatCommand(
												(ModelAnimation) Project
														.getCurrent()
														.getEditingModel(),
												4));
					}
				}
			}
		});

		// --------------------------------
		// Run speed
		// --------------------------------
		runSpeedContainer = new Composite(this, SWT.NONE);
		runSpeedContainer
				.setBounds(0, VERTICAL_PADDING, 138, CONTAINER_HEIGHT);

		lblSpeed = new CLabel(runSpeedContainer, SWT.NONE);
		lblSpeed.setAlignment(SWT.RIGHT);
		lblSpeed.setText("Speed:");
		lblSpeed.setForeground(COLOR_LABEL_TEXT);
		lblSpeed.setFont(C.font.DEFAULT_10_REGULAR);
		lblSpeed.setBounds(0, 0, 45, CONTAINER_HEIGHT);

		textSpeedVal = new WStyledText(runSpeedContainer, SWT.SINGLE
				| SWT.WRAP);
		textSpeedVal.setText("1");
		textSpeedVal.setAlignment(SWT.CENTER);
		textSpeedVal.setForeground(COLOR_STYLED_TEXT);
		textSpeedVal.setBackground(RM.getColor(45, 46, 48));
		textSpeedVal.setFont(C.font.DEFAULT_10_REGULAR);
		textSpeedVal.setBounds(51, 0, 18, CONTAINER_HEIGHT);
		// Validates after each key: unparsable text becomes "1", anything above 60 becomes "60",
		// and 0 becomes "1", with the caret moved to the end. Negative numbers are left as typed,
		// e.g. "-3" parses and matches neither branch.
		textSpeedVal.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int speed;
				try {
					speed = Integer.parseInt(textSpeedVal.getText());
				} catch (NumberFormatException ex) {
					textSpeedVal.setText("1");
					textSpeedVal.setSelection(textSpeedVal.getText().length());
					speed = 1;
				}

				if (speed > 60) {
					textSpeedVal.setText("60");
					textSpeedVal
							.setSelection(textSpeedVal.getText().length());
				} else if (speed == 0) {
					textSpeedVal.setText("1");
					textSpeedVal
							.setSelection(textSpeedVal.getText().length());
				}
			}
		});

		comboSpeedRate = new WCombo(runSpeedContainer, SWT.FLAT);
		comboSpeedRate.setItems(comboRateItems);
		comboSpeedRate.setBounds(71, 0, 67, CONTAINER_HEIGHT);
		comboSpeedRate.setEditable(false);

		// --------------------------------
		// Current value
		// --------------------------------
		currentValueContainer = new Composite(this, SWT.NONE);
		currentValueContainer.setBounds(0, VERTICAL_PADDING, 144, CONTAINER_HEIGHT);

		lblCurrent = new CLabel(currentValueContainer, SWT.NONE);
		lblCurrent.setAlignment(SWT.RIGHT);
		lblCurrent.setText("Current:");
		lblCurrent.setForeground(RM.getColor(178, 180, 180));
		lblCurrent.setBounds(0, 0, 60, CONTAINER_HEIGHT);
		lblCurrent.setFont(C.font.DEFAULT_10_REGULAR);

		textCurrentVal = new WStyledText(currentValueContainer, SWT.SINGLE
				| SWT.WRAP);
		// The static currentValue survives from any earlier footer, so a new footer starts by
		// showing it; for example 0 shows "00 : 00 : 00".
		textCurrentVal.setText(convertToTime(currentValue));
		textCurrentVal.setAlignment(SWT.CENTER);
		textCurrentVal.setForeground(COLOR_STYLED_TEXT);
		textCurrentVal.setBackground(RM.getColor(45, 46, 48));
		textCurrentVal.setBounds(66, 0, 78, CONTAINER_HEIGHT);
		textCurrentVal.setFont(C.font.DEFAULT_10_REGULAR);
		textCurrentVal.setEditable(false);

		// --------------------------------
		// Mouse movement info
		// --------------------------------
		mouseFrameInfoContainer = new Composite(this, SWT.NONE);
		
		textCurrentMouse = new WStyledText(mouseFrameInfoContainer, SWT.SINGLE | SWT.WRAP);
		textCurrentMouse.setText(convertToTime(currentMouseValue));
		textCurrentMouse.setAlignment(SWT.CENTER);
		textCurrentMouse.setBounds(0, 0, 78, CONTAINER_HEIGHT);
		textCurrentMouse.setForeground(COLOR_STYLED_TEXT_2);
		textCurrentMouse.setBackground(RM.getColor(45, 46, 48));
		textCurrentMouse.setFont(C.font.DEFAULT_10_REGULAR);
		textCurrentMouse.setEditable(false);
		
		textCurrentFps = new WStyledText(mouseFrameInfoContainer, SWT.SINGLE | SWT.WRAP);
		textCurrentFps.setEditable(false);
		textCurrentFps.setText("15.00");
		textCurrentFps.setAlignment(SWT.RIGHT);
		textCurrentFps.setBounds(80, 0, 37, CONTAINER_HEIGHT);
		textCurrentFps.setForeground(COLOR_STYLED_TEXT_2);
		textCurrentFps.setBackground(RM.getColor(45, 46, 48));
		textCurrentFps.setFont(C.font.DEFAULT_10_REGULAR);

		WStyledText textFps = new WStyledText(mouseFrameInfoContainer, SWT.SINGLE | SWT.WRAP);
		textFps.setText("fps");
		textFps.setAlignment(SWT.CENTER);
		textFps.setBounds(117, 0, 31, CONTAINER_HEIGHT);
		textFps.setForeground(COLOR_STYLED_TEXT);
		textFps.setBackground(RM.getColor(45, 46, 48));
		textFps.setFont(C.font.DEFAULT_10_REGULAR);
		textFps.setEditable(false);

		// --------------------------------
		// Time scale type
		// --------------------------------
		timeScaleContainer = new Composite(this, SWT.NONE);

		lblScale = new CLabel(timeScaleContainer, SWT.NONE);
		lblScale.setBounds(0, 0, 40, CONTAINER_HEIGHT);
		lblScale.setAlignment(SWT.RIGHT);
		lblScale.setText("Scale:");
		lblScale.setForeground(COLOR_LABEL_TEXT);
		lblScale.setFont(C.font.DEFAULT_10_REGULAR);

		comboScale = new WCombo(timeScaleContainer, SWT.FLAT);
		comboScale.setItems(comboScaleItems4Normal);
		comboScale.setBounds(46, 0, 71, CONTAINER_HEIGHT);
		comboScale.setEditable(false);
		comboScale.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				// Maps the visible label to a timeline mode through ConditionPart.setMode, which
				// in turn fires condition.mode.changed back into this footer; "Frame" is handled
				// although neither item list contains it.
				String selected = comboScale.getText();

				if (selected.compareTo("Hour") == 0) {
					ConditionPart.setMode(ConditionalLineMode.TIMELINE_HOUR);
				} else if (selected.compareTo("Minute") == 0) {
					ConditionPart.setMode(ConditionalLineMode.TIMELINE_MINUTE);
				} else if (selected.compareTo("Second") == 0) {
					ConditionPart.setMode(ConditionalLineMode.TIMELINE_SECOND);
				} else if (selected.compareTo("Frame") == 0) {
					ConditionPart.setMode(ConditionalLineMode.TIMELINE_FRAME);
				}
			}
		});

		TestBot.INSTANCE.addControl("control.condition.footer.frames",
				comboScale);

		prevScale = comboScale.getText();
		prevRate = comboSpeedRate.getText();

		// Null because there is no previous mode at construction; this sets the initial visibility
		// from the current project and mode.
		changeFooterMode(null);
	}

	/**
	 * Lays visible containers out left to right, starting at x = 186 just past the 161-wide play
	 * buttons and leaving a 16-pixel gap after each. In timeline mode, with repeat hidden, speed
	 * goes at 186 and the current-value box at 186 + 138 + 16 = 340.
	 */
	private void deployFooterItems() {
		int nextX = 186;

		if (repeatContainer.getVisible()) {
			repeatContainer.setLocation(nextX, 3);
			nextX += repeatContainer.getBounds().width + 16;
		}

		if (runSpeedContainer.getVisible()) {
			runSpeedContainer.setLocation(nextX, 3);
			nextX += runSpeedContainer.getBounds().width + 16;
		}

		if (currentValueContainer.getVisible()) {
			currentValueContainer.setLocation(nextX, 3);
		}
	}

	/**
	 * Picks one layout: an animation model wins over any condition mode, then the mode's name
	 * prefix (TIMELINE, BATTERY, WORKOUT) or the exact TIME_12H_24H mode, else everything is
	 * hidden. Each branch also reloads the shown value through setCurrentValue so the readout
	 * matches the new mode.
	 */
	private void changeFooterMode(ConditionalLineMode oldMode) {
		ConditionalLineMode conditionMode = ConditionPart.getMode();

		// The null check lets this run at construction and after project close, when there may be
		// no project.
		if (Project.getCurrent() != null
				&& Project.getCurrent().getEditingModel() instanceof ModelAnimation) {
			repeatContainer.setVisible(true);
			runSpeedContainer.setVisible(false);
			currentValueContainer.setVisible(false);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);

			if (((ModelAnimation) Project.getCurrent().getEditingModel())
					.getRepeat() == -1) {
				comboRepeat.selectItem(REPEAT_FOREVER);
			} else if (((ModelAnimation) Project.getCurrent().getEditingModel())
					.getRepeat() == 1) {
				comboRepeat.selectItem(REPEAT_ONCE);
			} else if (((ModelAnimation) Project.getCurrent().getEditingModel())
					.getRepeat() == 2) {
				comboRepeat.selectItem(REPEAT_ON_EVERY_SECOND);
			} else if (((ModelAnimation) Project.getCurrent().getEditingModel())
					.getRepeat() == 3) {
				comboRepeat.selectItem(REPEAT_ON_EVERY_MINUTE);
			} else if (((ModelAnimation) Project.getCurrent().getEditingModel())
					.getRepeat() == 4) {
				comboRepeat.selectItem(REPEAT_ON_EVERY_HOUR);
			}
		} else if (conditionMode.toString().startsWith("TIMELINE")) {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(true);

			timeScaleContainer.setVisible(true);

			// Timeline playback uses a typed speed with a time rate, so the speed box is
			// re-enabled and the rate reset to the first entry, S/sec.
			comboSpeedRate.setItems(comboRateItems);
			comboSpeedRate.selectItem(comboRateItems[0]);
			textSpeedVal.setEnabled(true);
			textSpeedVal.setForeground(COLOR_STYLED_TEXT);
			textSpeedVal.setBackground(RM.getColor(45, 46, 48));

			playButtonsContainer.setVisible(true);

			setCurrentValue(currentValue);
		} else if (conditionMode.toString().startsWith("BATTERY")) {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);

			// Battery steps are fixed per tick, so the speed is forced to 1, greyed out and
			// disabled, and the rate shows only "%/fr".
			comboSpeedRate.setItems(comboRateItems2);
			comboSpeedRate.selectItem(comboRateItems2[0]);
			textSpeedVal.setText("1");
			textSpeedVal.setEnabled(false);
			textSpeedVal.setForeground(RM.getColor(170, 170, 170));
			textSpeedVal.setBackground(RM.getColor(73, 76, 77));

			playButtonsContainer.setVisible(true);

			setCurrentValue(currentBatteryValue);
		} else if (conditionMode.toString().startsWith("WORKOUT")) {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);

			comboSpeedRate.setItems(comboRateItems2);
			comboSpeedRate.selectItem(comboRateItems2[0]);
			textSpeedVal.setText("1");
			textSpeedVal.setEnabled(false);
			textSpeedVal.setForeground(RM.getColor(170, 170, 170));
			textSpeedVal.setBackground(RM.getColor(73, 76, 77));

			playButtonsContainer.setVisible(true);

			setCurrentValue(currentWorkoutValue);
		} else if (conditionMode == ConditionalLineMode.TIME_12H_24H) {
			// Every container, including the play buttons, is hidden in this mode, yet the stored
			// 12h/24h value is still pushed to EditorDataSet through setCurrentValue.
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(false);
			currentValueContainer.setVisible(false);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);

			playButtonsContainer.setVisible(false);

			setCurrentValue(current12h24hValue);
		} else {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(false);
			currentValueContainer.setVisible(false);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);

			playButtonsContainer.setVisible(false);
		}

		// Runs after every branch so that the x positions follow the visibility just set.
		deployFooterItems();
	}

	/**
	 * Keeps the scale combo's label in step with a mode change that came from elsewhere, using the
	 * mode's own display name.
	 */
	private void changeScale(ConditionalLineMode mode) {
		comboScale.selectItem(mode.getModeName(), false);
	}

	/**
	 * Treats the input as 15 units per second and splits it into hours, minutes and seconds;
	 * negatives count as 0. Example: 1000 / 15 = 66 seconds, giving "00 : 01 : 06"; 54000 gives
	 * "01 : 00 : 00".
	 */
	public static String convertToTime(int value) {
		if(value < 0)
			value = 0;
		
		int temp = value;
		// Integer division drops the sub-second remainder, so 14 and 0 both show as zero seconds.
		temp = temp / 15;

		int sec = temp % 60;
		temp = temp / 60;

		int min = temp % 60;
		temp = temp / 60;

		int hour = temp;

		return String.format("%02d : %02d : %02d",
				hour, min, sec);
	}

	/**
	 * The mode is read once here and used by every branch, including the deferred project.closed
	 * runnable, which therefore uses the mode at the time of the event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		ConditionalLineMode conditionMode = ConditionPart.getMode();

		// Mode change: the footer is rebuilt for the new mode and the scale combo is synced to it.
		if (event.getPropertyName() == "condition.mode.changed") {
			changeFooterMode((ConditionalLineMode) event.getOldValue());
			changeScale((ConditionalLineMode) event.getNewValue());
		} else if (event.getPropertyName() == "PLAYHEAD_MOVED") {
			if (Project.getCurrent() == null) {
				return;
			}

			// The event's new value is the playhead's x in pixels; the branches below turn it into
			// a value for the active mode using FramesHeader.ticInterval pixels per tick.
			int playHeadX = (Integer) event.getNewValue();

			if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
				// One tick is an hour here: pixels × 3600 × 15 / ticInterval gives units. If
				// ticInterval were 10 and the playhead at 20, the value would be the window start
				// plus 20 × 54000 / 10 = 108000, that is two hours.
				currentValue = Frames.currentWindowX + playHeadX * 60 * 60
						* 15 / FramesHeader.ticInterval;

				// Readings past the end are held to the last valid value, TIMELINE_MAX_VALUE - 1.
				if (currentValue >= Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE - 1;
				}
			} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
				currentValue = Frames.currentWindowX + playHeadX * 60
						* 15 / FramesHeader.ticInterval;

				if (currentValue >= Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE - 1;
				}
			} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
				currentValue = Frames.currentWindowX + playHeadX
						* 15 / FramesHeader.ticInterval;

				if (currentValue >= Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE - 1;
				}
			} else if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
				// Division binds tighter than addition, so the value is the window start plus
				// whole ticks, one unit per tick.
				currentValue = Frames.currentWindowX + playHeadX
						/ FramesHeader.ticInterval;

				if (currentValue >= Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE - 1;
				}
			} else if (conditionMode == ConditionalLineMode.BATTERY_INCREASE) {
				// Battery and workout use one value per tick with no window offset; decrease mode
				// counts down from 100, so tick 30 reads 70.
				currentBatteryValue = playHeadX / FramesHeader.ticInterval;
			} else if (conditionMode == ConditionalLineMode.BATTERY_DECREASE) {
				currentBatteryValue = 100 - playHeadX / FramesHeader.ticInterval;
			} else if (conditionMode == ConditionalLineMode.WORKOUT_PEDOMETER) {
				currentWorkoutValue = playHeadX / FramesHeader.ticInterval;
			} else if (conditionMode == ConditionalLineMode.TIME_12H_24H) {
				current12h24hValue = playHeadX / FramesHeader.ticInterval;
			} else if (conditionMode == ConditionalLineMode.UNIT_KM_MI) {
				currentUnitKmMiValue = playHeadX / FramesHeader.ticInterval;
			}

			// All five values are written, not just the one for the active mode, so EditorDataSet
			// always holds a full set.
			EditorDataSet editorDataSet = EditorDataSet.getInstance();
			
			editorDataSet.setTime(currentValue);
			editorDataSet.setBattery(currentBatteryValue);
			editorDataSet.setPedometer(currentWorkoutValue);
			editorDataSet.set12h24h(current12h24hValue);
			editorDataSet.setUnitKmMi(currentUnitKmMiValue);

			EventManager.INSTANCE.firePropertyChange("CURRENT_VALUE_CHANGED",
					null, null);
			// need to refresh condition line when current time value changed.
			UI.getInstance().editor.graphicalViewer.getRootEditPart()
			.addNotify();
			// if there are condition line, let it redraw when current time changed.
			UI.getInstance().editor.eventFilter.redraw();

			UI.getInstance().editor.footer.redraw();

			// The readout shows time for timeline modes and a plain integer for battery and
			// workout; other modes leave the text as it was.
			if (conditionMode.toString().startsWith("TIMELINE")) {
				textCurrentVal.setText(convertToTime(currentValue));
			} else if (conditionMode.toString().startsWith("BATTERY")) {
				textCurrentVal.setText(Integer.toString(currentBatteryValue));
			} else if (conditionMode.toString().startsWith("WORKOUT")) {
				textCurrentVal.setText(Integer.toString(currentWorkoutValue));
			}
		} else if (event.getPropertyName() == "editing.model.changed") {
			changeFooterMode(conditionMode);
		} else if (event.getPropertyName() == "MOUSE_CLICKED") {
			// The old value carries the clicked control; a click anywhere outside the frames area,
			// the playhead and the frames footer stops playback.
			if (!(contains(ConditionPartBody.frames,
					(Control) event.getOldValue())
					|| contains(ConditionPart.playHead,
							(Control) event.getOldValue()) || contains(
					ConditionPartFooter.framesFooter,
					(Control) event.getOldValue()))) {
				stop();
			}
		} else if (event.getPropertyName() == "project.closed") {
			stop();
			// The reset is queued on the display thread and runs after stop, returning the footer
			// layout and the value to their starting state.
			UI.getInstance().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					changeFooterMode(conditionMode);
					setCurrentValue(0);
				}
			});
		} else if (event.getPropertyName() == "editing.root.changed") {
			// The scale items are rebuilt on each root change because ambient mode allows only
			// Hour and Minute; timeline modes then fall back to Hour.
			comboScale.deleteAllItems();

			if (Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_OFF) {
				comboScale.setItems(comboScaleItems4Normal);
			} else {
				comboScale.setItems(comboScaleItems4Ambient);
			}

			if (conditionMode.toString().startsWith("TIMELINE")) {
				comboScale.selectItem("Hour", true);
			}
		}
	}

	/**
	 * Depth-first search of c and its descendants for obj, compared with equals; it returns true
	 * as soon as c itself matches, and otherwise scans every child.
	 */
	private boolean contains(Control c, Control obj) {
		if (c.equals(obj))
			return true;

		boolean ret = false;

		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				if (contains(child, obj)) {
					ret = true;
				}
			}

			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * Clamps per mode (timeline to 0..TIMELINE_MAX_VALUE, battery and workout to 0..100), writes
	 * the field and EditorDataSet, and updates the readout. 12h/24h and km/mi values are stored
	 * unclamped, and in any other mode only the notify and redraw steps below run.
	 */
	public static void setCurrentValue(int value) {
		EditorDataSet editorDataSet = EditorDataSet.getInstance();
		ConditionalLineMode conditionMode = ConditionPart.getMode();
		
		// Modes are grouped by name prefix, so for example BATTERY_INCREASE and BATTERY_DECREASE
		// share the battery field.
		if (conditionMode.toString().startsWith("TIMELINE")) 
		{
			if (value > Condition.TIMELINE_MAX_VALUE) {
				currentValue = Condition.TIMELINE_MAX_VALUE;
			} 
			else if (value < 0) {
				currentValue = 0;
			} 
			else {
				currentValue = value;
			}

			editorDataSet.setTime(currentValue);
			textCurrentVal.setText(convertToTime(currentValue));
		} 
		else if (conditionMode.toString().startsWith("BATTERY")) 
		{
			if (value > 100) {
				currentBatteryValue = 100;
			} 
			else if (value < 0) {
				currentBatteryValue = 0;
			} 
			else {
				currentBatteryValue = value;
			}

			editorDataSet.setBattery(currentBatteryValue);
			textCurrentVal.setText(Integer.toString(currentBatteryValue));
		} 
		else if (conditionMode.toString().startsWith("WORKOUT")) 
		{
			if (value > 100) {
				currentWorkoutValue = 100;
			} 
			else if (value < 0) {
				currentWorkoutValue = 0;
			} 
			else {
				currentWorkoutValue = value;
			}

			editorDataSet.setPedometer(currentWorkoutValue);
			textCurrentVal.setText(Integer.toString(currentWorkoutValue));
		} 
		else if (conditionMode == ConditionalLineMode.TIME_12H_24H)
		{
			current12h24hValue = value;
			editorDataSet.set12h24h(current12h24hValue);
		}
		else if (conditionMode == ConditionalLineMode.UNIT_KM_MI)
		{
			currentUnitKmMiValue = value;
			editorDataSet.setUnitKmMi(currentUnitKmMiValue);
		}
		
		// The event and redraws run in every mode, so listeners refresh even when no field
		// changed.
		EventManager.INSTANCE.firePropertyChange("CURRENT_VALUE_CHANGED",
				null, null);
		// need to refresh condition line when current time value changed.
		UI.getInstance().editor.graphicalViewer.getRootEditPart()
		.addNotify();
		// if there are condition line, let it redraw when current time changed.
		UI.getInstance().editor.eventFilter.redraw();

		UI.getInstance().editor.footer.redraw();
	}

	/**
	 * Overridden so the right-side containers follow the footer width: the scale box sits 10
	 * pixels from the right edge and the mouse/fps box ends 18 pixels before it. At width 1000,
	 * mouse info spans 707..855 and the scale box 873..990.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		mouseFrameInfoContainer.setBounds(width - 185 - 108, VERTICAL_PADDING,
				148, CONTAINER_HEIGHT);

		timeScaleContainer.setBounds(width - 117 - 10, VERTICAL_PADDING, 117,
				CONTAINER_HEIGHT);
	}

	/**
	 * Three adjacent labels act as buttons, with 1-pixel overlaps at x 53 and 107; each draws
	 * itself in a paint listener from its pressed flag, and each mouse handler returns early
	 * without a project.
	 */
	private void addPlayButtons() {
		lblRewind = new Label(playButtonsContainer, SWT.CENTER);
		lblRewind.setBounds(0, 0, 54, CONTAINER_HEIGHT);
		lblRewind.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (Project.getCurrent() == null) {
					return;
				}

				rewindMouseDown = true;
				lblRewind.redraw();

				// An animation is rewound directly to value 0; other models get a REWIND event for
				// their own listeners.
				if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) {
					setCurrentValue(0);
				} else {
					EventManager.INSTANCE.firePropertyChange("REWIND", null,
							null);
				}
			}

			public void mouseUp(MouseEvent e) {
				rewindMouseDown = false;
				lblRewind.redraw();
			}
		});
		lblRewind.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);

				if (rewindMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 54,
							CONTAINER_HEIGHT));
					e.gc.drawImage(RM.getPluginImage("icn_player_rewind_pre.png"), 20,
							4);
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 54,
							CONTAINER_HEIGHT));
					e.gc.drawImage(RM.getPluginImage("icn_player_rewind_nor.png"), 20,
							4);
				}
			}
		});

		lblPlay = new Label(playButtonsContainer, SWT.CENTER);
		lblPlay.setBounds(53, 0, 55, CONTAINER_HEIGHT);
		lblPlay.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (Project.getCurrent() == null) {
					return;
				}

				Project.getCurrent().deselectAll();
				// Playback toggles on mouseDown so the paint that follows already reflects the new
				// state; the timer is started or cancelled on mouseUp.
				play = !play;
				playMouseDown = true;
				lblPlay.redraw();

				UI.getInstance().editor.eventFilter.redraw();
				UI.getInstance().editor.footer.redraw();
			}

			public void mouseUp(MouseEvent e) {
				if (Project.getCurrent() == null) {
					return;
				}

				if (play) {
					timer = new Timer();
					// Fires immediately and then every 66 ms, roughly 15 ticks a second, each tick
					// running PlayTask on a Timer thread.
					timer.scheduleAtFixedRate(new PlayTask(), 0, 66);
				} else {
					timer.cancel();
				}

				playMouseDown = false;
				lblPlay.redraw();

				UI.getInstance().editor.eventFilter.redraw();
				UI.getInstance().editor.footer.redraw();
			}
		});
		lblPlay.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);

				// The normal state shows play when stopped and stop when playing; the pressed
				// state shows the opposite icon pairing.
				if (playMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 55,
							CONTAINER_HEIGHT));
					if (!play) {
						e.gc.drawImage(RM.getPluginImage("icn_player_stop_pre.png"),
								21, 4);
					} else {
						e.gc.drawImage(RM.getPluginImage("icn_player_play_pre.png"),
								21, 4);
					}
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 55,
							CONTAINER_HEIGHT));
					if (!play) {
						e.gc.drawImage(RM.getPluginImage("icn_player_play_nor.png"),
								21, 4);
					} else {
						e.gc.drawImage(RM.getPluginImage("icn_player_stop_nor.png"),
								21, 4);
					}
				}
			}
		});

		lblFast = new Label(playButtonsContainer, SWT.CENTER);
		lblFast.setBounds(107, 0, 54, CONTAINER_HEIGHT);
		lblFast.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (Project.getCurrent() == null) {
					return;
				}

				fastMouseDown = true;
				lblFast.redraw();

				// For an animation the value jumps to its last frame, duration - 1; other models
				// get a FAST event.
				if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) {
					setCurrentValue(((ModelAnimation) Project.getCurrent()
							.getEditingModel()).getDuration() - 1);
				} else {
					EventManager.INSTANCE.firePropertyChange("FAST", null, null);
				}
			}

			public void mouseUp(MouseEvent e) {
				fastMouseDown = false;
				lblFast.redraw();
			}
		});
		lblFast.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);

				if (fastMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 54,
							CONTAINER_HEIGHT));
					e.gc.drawImage(RM.getPluginImage("icn_player_fast_pre.png"), 21,
							4);
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 54,
							CONTAINER_HEIGHT));
					e.gc.drawImage(RM.getPluginImage("icn_player_fast_nor.png"), 21,
							4);
				}
			}
		});
	}

	/**
	 * One playback step per timer tick: advance the value by the rate, scroll the visible window
	 * so the value stays in view, move the playhead, notify, and stop when the value no longer
	 * advances or an animation passes its end.
	 */
	class PlayTask extends TimerTask {
		public void run() {
			// syncExec runs the step on the display thread because it reads and writes widgets,
			// and blocks the Timer thread until the step finishes.
			Application.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// emergency stop!
					if (!play) {
						return;
					}

					int oldWindowX = Frames.currentWindowX;

					// Saved so that, after stepping, an unchanged value can be detected, as
					// happens when setCurrentValue clamps at a limit.
					int oldValue = getCurrentValue();

					int max = Condition.TIMELINE_MAX_VALUE;
					int speed;
					String rate = comboSpeedRate.getText();

					// A non-numeric speed resets the box to "1" and steps by 1.
					try {
						speed = Integer.parseInt(textSpeedVal.getText());
					} catch (NumberFormatException ex) {
						textSpeedVal.setText("1");
						if (textSpeedVal.getText().length() > 0)
							textSpeedVal
									.setSelection(textSpeedVal.getText().length());
						speed = 1;
					}

					// Steps per tick: H/sec adds speed × 3600, M/sec speed × 60, and S/sec speed
					// units. "%/fr" changes nothing here and only reduces speed to its sign, +1 or
					// -1, for the battery and workout steps below.
					if(rate.compareTo(HOUR_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed * 60 * 60);
					} else if(rate.compareTo(MINUTE_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed * 60);
					} else if(rate.compareTo(SECOND_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed);
					} else if(rate.compareTo(PERCENT_PER_SEC) == 0) {
						if(speed > 0) {
							speed = 1;
						} else {
							speed = -1;
						}
					}

					ConditionalLineMode conditionMode = ConditionPart.getMode();

					// The window start is recalculated so the value stays visible; the hour scale
					// always shows from 0.
					if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
						Frames.currentWindowX = 0;
					} 
					else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) 
					{
						// While a full page of SCALE_ADJUSTMENT × 60 units still fits before max,
						// the window snaps to the page holding the value; for example, with a
						// 900-unit page and value 2000, the start becomes 2000 - 200 = 1800.
						// Otherwise the window is held at the last full page.
						if (Frames.currentWindowX + Frames.SCALE_ADJUSTMENT * 60 < max) {
							Frames.currentWindowX = currentValue - currentValue % ( Frames.SCALE_ADJUSTMENT  * 60);
						} 
						else {
							Frames.currentWindowX = max - ( Frames.SCALE_ADJUSTMENT  * 60);
						}
					} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
						if (Frames.currentWindowX + Frames.SCALE_ADJUSTMENT * 60 < max) {
							Frames.currentWindowX = currentValue - currentValue % ( Frames.SCALE_ADJUSTMENT  * 60);
						} 
						else {
							Frames.currentWindowX = max - ( Frames.SCALE_ADJUSTMENT  * 60);
						}
					} else if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
						// Frame scale uses pages of 30 units when snapping, but SCALE_ADJUSTMENT ×
						// 30 when pinning to the end.
						if (Frames.currentWindowX + 30 < max) {
							Frames.currentWindowX = currentValue - currentValue % 30;
						} else {
							Frames.currentWindowX = max - ( Frames.SCALE_ADJUSTMENT  * 30);
						}
					} else if (conditionMode == ConditionalLineMode.BATTERY_INCREASE) {
						// Battery and workout step by SCALE_ADJUSTMENT × (+1 or -1) per tick with
						// no window; setCurrentValue clamps to 0..100, and the unchanged-value
						// check then stops playback.
						setCurrentValue(currentBatteryValue + ( Frames.SCALE_ADJUSTMENT  * speed));
						Frames.currentWindowX = 0;
					} else if (conditionMode == ConditionalLineMode.BATTERY_DECREASE) {
						setCurrentValue(currentBatteryValue - ( Frames.SCALE_ADJUSTMENT  * speed));
						Frames.currentWindowX = 0;
					} else if (conditionMode == ConditionalLineMode.WORKOUT_PEDOMETER) {
						setCurrentValue(currentWorkoutValue + ( Frames.SCALE_ADJUSTMENT  * speed));
						Frames.currentWindowX = 0;
					}

					// Pixel x is (value - window start) × ticInterval / SCALE_ADJUSTMENT; battery
					// and workout add half a tick so the playhead sits in the middle of its tick.
					if (conditionMode == ConditionalLineMode.WORKOUT_PEDOMETER
							|| conditionMode == ConditionalLineMode.BATTERY_DECREASE
							|| conditionMode == ConditionalLineMode.BATTERY_INCREASE) {
						ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - Frames.currentWindowX)
								* FramesHeader.ticInterval
								/ ( Frames.SCALE_ADJUSTMENT ) + FramesHeader.ticInterval / 2);
					} else {
						ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - Frames.currentWindowX)
								* FramesHeader.ticInterval
								/ ( Frames.SCALE_ADJUSTMENT ));
					}

					// FRAMES_EDITED is fired only when the window actually scrolled, while the tic
					// labels are refreshed on every tick.
					if(oldWindowX != Frames.currentWindowX) {
						EventManager.INSTANCE.firePropertyChange(
								"FRAMES_EDITED", null, null);
					}

					EventManager.INSTANCE.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);

					// No progress means a limit was reached, so playback stops; the flag check
					// only applies at the S/sec rate.
					if (oldValue == FramesFooter.getCurrentValue()) {
						if (rate.compareTo(SECOND_PER_SEC) == 0) {
							if (flag) {
								stop();
							}
						} else {
							stop();
						}
					} else {

						// An animation plays to its duration only: once the value reaches it,
						// playback stops and the value is set back to the last frame, duration -
						// 1.
						if (Project.getCurrent().getEditingModel() instanceof ModelAnimation) {
							if (currentValue >= ((ModelAnimation) Project
									.getCurrent().getEditingModel())
									.getDuration()) {
								stop();
								setCurrentValue(((ModelAnimation) Project
										.getCurrent().getEditingModel())
										.getDuration() - 1);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Does nothing unless playing, so it can be called on every stray click or on project close;
	 * otherwise it cancels the timer, clears play and redraws the play icon and the editor.
	 */
	public void stop() {
		if (play) {
			timer.cancel();
			play = false;
			lblPlay.redraw();

			UI.getInstance().editor.eventFilter.redraw();
			UI.getInstance().editor.footer.redraw();
		}
	}

	/**
	 * Returns the field for the active mode using the same prefix grouping as setCurrentValue, and
	 * -1 for a mode with no field; PlayTask compares this value before and after a step.
	 */
	public static int getCurrentValue() {
		ConditionalLineMode conditionMode = ConditionPart.getMode();

		if (conditionMode.toString().startsWith("TIMELINE")) {
			return currentValue;
		} else if (conditionMode.toString().startsWith("BATTERY")) {
			return currentBatteryValue;
		} else if (conditionMode.toString().startsWith("WORKOUT")) {
			return currentWorkoutValue;
		} else if (conditionMode == ConditionalLineMode.TIME_12H_24H) {
			return current12h24hValue;
		} else if (conditionMode == ConditionalLineMode.UNIT_KM_MI) {
			return currentUnitKmMiValue;
		}

		return -1;
	}
}
