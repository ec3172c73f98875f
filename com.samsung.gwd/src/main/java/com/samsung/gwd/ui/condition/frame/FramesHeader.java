/*
 * Draws the ruler strip above a conditional line, with tics and labels whose scale follows the
 * ConditionPart mode: timeline hours, minutes, seconds or frames, a 0 to 100 scale, or a two-state
 * choice. setValues picks the per-mode counts and spacing into static fields shared by all
 * instances and derives the start value initValue from FramesFooter.currentValue. paintControl
 * reads those fields to draw. EventManager events for a mode change, a tic value update, previous,
 * next and the slider either rebuild the scale or move initValue, then redraw. setBounds reruns
 * setValues because tic spacing depends on width.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.condition.Playhead;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class FramesHeader extends Composite implements PropertyChangeListener, PaintListener, DisposeListener {
	/**
	 * Half the playhead width; getInterval reserves it on both sides, and the two-state labels are
	 * offset by it.
	 */
	public static int HORIZONTAL_SPAN = Playhead.PLAYHEAD_WIDTH / 2;
	/**
	 * TIC_NUM_* are tics per block, NUM_INTERVAL_* how many tics lie between labels, and REPEAT_*
	 * how many blocks are drawn side by side; setValues picks one of each by mode.
	 */
	public static final int TIC_NUM_HOUR = 24;
	public static final int TIC_NUM_MINUTE = 60;
	public static final int TIC_NUM_SECOND = 60;
	public static final int TIC_NUM_FRAME = 30;
	public static final int TIC_NUM_PERCENT = 101;
	public static final int TIC_NUM_BINARY_STATE = 2;

	public static final int NUM_INTERVAL_HOUR = 6;
	public static final int NUM_INTERVAL_MINUTE = 10;
	public static final int NUM_INTERVAL_SECOND = 10;
	public static final int NUM_INTERVAL_FRAME = 5;
	public static final int NUM_INTERVAL_PERCENT = 5;
	public static final int NUM_INTERVAL_BINARY_STATE = 1;

	public static final int REPEAT_HOUR = 1;
	public static final int REPEAT_MINUTE = 3;
	public static final int REPEAT_SECOND = 3;
	public static final int REPEAT_FRAME = 3;
	public static final int REPEAT_PERCENT = 1;
	public static final int REPEAT_BINARY_STATE = 1;

	public static final Color COLOR_BACKGROUND = RM.getColor(57, 62, 67);
	public static final Color COLOR_LINE = RM.getColor(73, 77, 81);
	public static final Color COLOR_SMALL_TIC = RM.getColor(97, 102, 106);
	public static final Color COLOR_LARGE_TIC = RM.getColor(113, 118, 122);
	public static final Color COLOR_TEXT = RM.getColor(141, 147, 149);

	/**
	 * Scale state written by setValues and propertyChange and read by paintControl; being static,
	 * it is shared by every instance of this class.
	 */
	public static int ticInterval;
	public static int ticNum;
	public static int numInterval;
	public static int repeat;
	/**
	 * Timeline value at the left edge, counted in units where 15 make a second, 900 a minute and
	 * 54000 an hour, as the divisions passed to the convert methods show.
	 */
	public static int initValue;
	public static boolean increase;

	/**
	 * Nine-patch image that paints a shadow along the top 5 pixels.
	 */
	private static final NinePatch npShadow = new NinePatch(RM
			.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2,
			2, 3, 3));

	/**
	 * Registers for five EventManager properties; widgetDisposed removes the same five, so a new
	 * property added here must also be removed there.
	 */
	public FramesHeader(Composite parent, int style) {
		super(parent, style);
		EventManager.INSTANCE.addPropertyChangeListener(
				"condition.mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener(
				"UPDATE_FRAMES_TIC_VALUE", this);
		EventManager.INSTANCE.addPropertyChangeListener("frame.previous", this);
		EventManager.INSTANCE.addPropertyChangeListener("frame.next", this);
		EventManager.INSTANCE.addPropertyChangeListener("frame.slider.moved",
				this);

		setBackground(COLOR_BACKGROUND);
		setValues();

		this.addPaintListener(this);
		this.addDisposeListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		int width = getBounds().width;
		int height = getBounds().height;
		npShadow.fill(e.gc, new Rectangle(0, 0, width, 5));
		e.gc.setBackground(COLOR_LINE);
		e.gc.fillRectangle(0, height - 3, width, 2);
		e.gc.setFont(C.font.DEFAULT_9_REGULAR);

		// offX is the fixed left margin in pixels that matches the 18 reserved on each side by
		// getInterval.
		int offset = 0;
		int offX = 18;

		ConditionalLineMode conditionMode = ConditionPart.getMode();

		// In second and minute modes, offset is where the window starts inside the 60-tic cycle,
		// and tics are placed relative to it; e.g. initValue 1815 in second mode gives (1815 / 15)
		// % 60 = 121 % 60 = 1.
		if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
			offset = (initValue / 15) % 60;
		} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
			offset = (initValue / 900) % 60;
		}

		// Visits ticNum * repeat + 1 tics so a final tic closes the last block; e.g. second mode
		// with offset 0 visits i = 0..180 and labels every tenth, each at x = offX + ticInterval *
		// (i - offset).
		for (int i = offset; i < ticNum * repeat + offset + 1; i++) {
			// Unlabelled tics are drawn only in timeline modes; the other modes draw only labelled
			// positions.
			if (i % numInterval != 0) {
				if (conditionMode.toString().startsWith("TIMELINE")) {
					//small tic
					e.gc.setForeground(COLOR_SMALL_TIC);
					e.gc.drawLine(offX + (ticInterval * (i - offset)), height - 6,
							offX + (ticInterval * (i - offset)), height - 3);
				}
			} else {
				// labelled tic
				Point extent = e.gc.stringExtent("" + i);
				e.gc.setForeground(COLOR_TEXT);

				if (increase) {
					// Hour labels are the raw index 0..24 centred on their tic, so "6" sits at
					// offX + 6 * ticInterval.
					if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
						e.gc.drawText("" + i, offX + ((ticInterval * i))
								- ((extent.x - 1) / 2), 3, true);
					} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
						// Hours:minutes counted from the hour of initValue; e.g. initValue 54000
						// and i = 70 give convertToHM(1, 70) = "02:10".
						String temp = convertToHM(initValue / 54000, i);
						extent = e.gc.stringExtent(temp);
						e.gc.drawText(temp, offX + ((ticInterval * (i - offset)))
								- (extent.x / 2), 3, true);
					} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
						// Counted from the whole minutes of initValue; e.g. initValue 54900 gives
						// 61 minutes, and i = 75 gives "01:02:15".
						String temp = convertToHMS(initValue / 54000, initValue / 900, i);
						extent = e.gc.stringExtent(temp);
						e.gc.drawText(temp, offX + ((ticInterval * (i - offset)))
								- (extent.x / 2), 3, true);
					} else if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
						// Each label shows the second and the frame within it, counted from the
						// whole seconds of initValue.
						String temp = convertToHMSF(initValue / 54000, initValue / 900, initValue / 15, i);
						extent = e.gc.stringExtent(temp);
						e.gc.drawText(temp, offX + ((ticInterval * i))
								- (extent.x / 2), 3, true);
					} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE
							|| conditionMode == ConditionalLineMode.TIMELINE_SECOND
							|| conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
						e.gc.drawText("" + (i % ticNum), offX + ((ticInterval * i))
								- getDigitNum(i % ticNum) * 4 + 1, 3, true);
					} else if (conditionMode == ConditionalLineMode.TIME_12H_24H) {
						// The two fixed labels are drawn at the same spots on every labelled pass:
						// one near the left edge and one at mid-width.
						e.gc.drawText("12H", offX + HORIZONTAL_SPAN, 3, true);
						e.gc.drawText("24H", offX + width / 2, 3, true);
					} else if (conditionMode == ConditionalLineMode.UNIT_KM_MI) {
						e.gc.drawText("km", offX + HORIZONTAL_SPAN, 3, true);
						e.gc.drawText("mile", offX + width / 2, 3, true);
					} else {
						// Percent-style labels are centred half a tic to the right of their tic.
						e.gc.drawText("" + i, offX + ((ticInterval * i)) + ((ticInterval / 2))
								- ((extent.x - 1) / 2), 3, true);
					}
				} else {
					// The first label is pinned to the left edge instead of centered. Labels
					// count down from ticNum - 1 (100 %) at tic 0 to 0 at the last labelled tic.
					if (i == 0)
						e.gc.drawText("" + (ticNum - 1 - i), offX + 1, 3, true);
					else
						e.gc.drawText(
								"" + (ticNum - 1 - i),
								offX + ((ticInterval * i))
										- getDigitNum(ticNum - 1 - i) * 4 + 1, 3,
								true);
				}

				// large tic
				e.gc.setForeground(COLOR_LARGE_TIC);
				e.gc.setBackground(COLOR_LARGE_TIC);
				if (conditionMode.toString().startsWith("TIMELINE")) {
					e.gc.drawLine(offX + ticInterval * (i - offset), height - 9,
							offX + ticInterval * (i - offset), height - 3);
				} else {
					// Outside timeline modes, the large tic becomes a horizontal segment from this
					// tic to the next, 4 pixels above the bottom.
					e.gc.setForeground(COLOR_SMALL_TIC);
					e.gc.drawLine(offX + ticInterval * i, height - 4,
						offX + ticInterval * i + ticInterval, height - 4);
				}
			}
		}
	}

	/**
	 * Minutes past the given hour roll over into hours, so convertToHM(0, 75) gives "01:15".
	 */
	private String convertToHM(int hour, int min) {
		return String.format("%02d:%02d", hour + min / 60, min % 60);
	}

	/**
	 * Hours and minutes come from min plus the whole minutes in sec, and the seconds field is sec
	 * % 60.
	 */
	private String convertToHMS(int hour, int min, int sec) {
		return String.format("%02d:%02d:%02d", (min + sec / 60) / 60, (min + sec / 60) % 60, sec % 60);
	}

	/**
	 * Each second holds 15 frame slots: frame % 15 + 1 is the frame number shown, and temp is its
	 * English ordinal suffix.
	 */
	private String convertToHMSF(int hour, int min, int sec, int frame) {

		String temp="th";
		if(frame%15==0){
			temp="st";
		}else if(frame%15==1){
			temp="nd";
		}else if(frame%15==2){
			temp="rd";
		}

		// The whole seconds of the frame carry into the minute and hour, so second 58 plus a
		// frame value of 30 is the next minute's 00; the last frame, 23:59:58 plus 30, is
		// 24:00:00.
		if (hour == 23 &&
			min % 60 == 59 &&
			sec % 60 == 58 && frame == 30) {
			return "24:00:00, 1st frame";
		} else {
			// e.g. sec 2 and frame 17 give totalSec 3, and 17 % 15 = 2 selects "rd", so the label
			// is "00:00:03, 3rd frame".
			int totalSec = sec + frame / 15;
			return String.format("%02d:%02d:%02d, %d%s frame", totalSec / 3600, totalSec / 60 % 60, totalSec % 60, frame % 15 + 1, temp);
		}

	}

	/**
	 * Rebuilds the scale for the current mode and width; it must run again after either one
	 * changes, as propertyChange and setBounds do.
	 */
	public void setValues() {
		ConditionalLineMode conditionMode = ConditionPart.getMode();

		if (conditionMode.toString().startsWith("TIMELINE")) {
			// At the maximum value, the start steps back one whole block (30, 900 or 54000)
			// instead of rounding down.
			if (FramesFooter.currentValue == Condition.TIMELINE_MAX_VALUE) { // 23:59:58 30frame
				if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
					initValue = FramesFooter.currentValue - 30;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
					initValue = FramesFooter.currentValue - 900;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
					initValue = FramesFooter.currentValue - 54000;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
					initValue = 0;
				}
			} else {
				if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
					// Otherwise the start rounds down to its block; e.g. second mode with
					// currentValue 2000 gives 2000 - 2000 % 900 = 1800.
					initValue = FramesFooter.currentValue - (FramesFooter.currentValue % 30);
				} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
					initValue = FramesFooter.currentValue - (FramesFooter.currentValue % 900);
				} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
					initValue = FramesFooter.currentValue - (FramesFooter.currentValue % 54000);
				} else if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
					initValue = 0;
				}

			}
		} else {
			initValue = 0;
		}

		// Non-timeline modes always start at 0; only the tic layout differs between them.
		if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
			repeat = REPEAT_HOUR;
			ticNum = TIC_NUM_HOUR;
			numInterval = NUM_INTERVAL_HOUR;
			// The spacing is read from the current width, so it is stale until setBounds calls
			// setValues again.
			ticInterval = getInterval(TIC_NUM_HOUR);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
			repeat = REPEAT_MINUTE;
			ticNum = TIC_NUM_MINUTE;
			numInterval = NUM_INTERVAL_MINUTE;
			ticInterval = getInterval(TIC_NUM_MINUTE);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
			repeat = REPEAT_SECOND;
			ticNum = TIC_NUM_SECOND;
			numInterval = NUM_INTERVAL_SECOND;
			ticInterval = getInterval(TIC_NUM_SECOND);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
			repeat = REPEAT_FRAME;
			ticNum = TIC_NUM_FRAME;
			numInterval = NUM_INTERVAL_FRAME;
			ticInterval = getInterval(TIC_NUM_FRAME);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.BATTERY_INCREASE) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.BATTERY_DECREASE) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = false;
		} else if (conditionMode == ConditionalLineMode.WORKOUT_PEDOMETER) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.TIME_12H_24H) {
			repeat = REPEAT_BINARY_STATE;
			ticNum = TIC_NUM_BINARY_STATE;
			numInterval = NUM_INTERVAL_BINARY_STATE;
			ticInterval = getInterval(TIC_NUM_BINARY_STATE);
			increase = true;
		} else if (conditionMode == ConditionalLineMode.UNIT_KM_MI) {
			repeat = REPEAT_BINARY_STATE;
			ticNum = TIC_NUM_BINARY_STATE;
			numInterval = NUM_INTERVAL_BINARY_STATE;
			ticInterval = getInterval(TIC_NUM_BINARY_STATE);
			increase = true;
		}

		// Announces the new scale so that other listeners can reread the static fields.
		EventManager.INSTANCE.firePropertyChange("FRAMES_TIC_VALUE_CHANGE",null,null);
	}

	/**
	 * Returns the digit count minus one, e.g. 7 → 0, 42 → 1, 100 → 2; labels shift left by 4
	 * pixels for each extra digit.
	 */
	public int getDigitNum(int num) {

		int res = 0;
		int temp = num;

		while (temp >= 10) {
			temp /= 10;
			res++;
		}
		return res;
	}

	/**
	 * Spacing for intervalNum tics once the 18-pixel margins and the span on both sides are
	 * removed, rounded down; e.g. width 600, span 5 and 60 tics give 553 / 60 = 9.
	 */
	public int getInterval(int intervalNum) {
		return (getBounds().width - 18 * 2 - HORIZONTAL_SPAN * 2 - 1)
				/ intervalNum;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		ConditionalLineMode conditionMode = ConditionPart.getMode();
		// A mode change rebuilds the whole scale rather than only moving the start.
		if (event.getPropertyName() == "condition.mode.changed") {
			setValues();
			redraw();
		} else if (event.getPropertyName() == "UPDATE_FRAMES_TIC_VALUE") {

			int value = FramesFooter.currentValue;

			if (value == Condition.TIMELINE_MAX_VALUE) { // 23:59:58 30frame
				if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
					initValue = value - 30;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
					initValue = value - 900;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
					initValue = value - 54000;
				} else if (conditionMode == ConditionalLineMode.TIMELINE_HOUR) {
					initValue = 0;
				}
			} else {
				// Outside the maximum, only frame mode rounds down to a multiple of 30; the other
				// modes start at the value as given.
				if(conditionMode == ConditionalLineMode.TIMELINE_FRAME){
					initValue = value - (value % 30);
				}else{
					initValue = value;
				}
			}

			redraw();
		} else if (event.getPropertyName() == "frame.next") {
			int max = Condition.TIMELINE_MAX_VALUE;
			// Next moves the window by 30 in frame mode, one second (15) in second mode or one
			// minute (900) in minute mode, but only while initValue is below the bound derived
			// from Frames.SCALE_ADJUSTMENT.
			if (conditionMode == ConditionalLineMode.TIMELINE_FRAME
					&& initValue < max - Frames.SCALE_ADJUSTMENT * 30) {
				initValue += 30;

			} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND
					&& (initValue < max - Frames.SCALE_ADJUSTMENT * 60)) {
				initValue += 15;
			} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE
					&& (initValue < max - Frames.SCALE_ADJUSTMENT * 60)) {
				initValue += 15 * 60;
			}
			redraw();
		} else if (event.getPropertyName() == "frame.previous") {
			// Previous steps back by the same amounts, only while initValue is above 0.
			if (conditionMode == ConditionalLineMode.TIMELINE_FRAME
					&& initValue > 0) {
				initValue -= 30;
			} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND
					&& initValue > 0) {
				initValue -= 15;
			} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE
					&& initValue > 0) {
				initValue -= 15 * 60;
			}
			redraw();
		} else if (event.getPropertyName() == "frame.slider.moved") {
			int max = Condition.TIMELINE_MAX_VALUE;
			// The slider position arrives as a Double. Each compound *= truncates back to int, so
			// the start is a whole number of steps times the step size; e.g. frame mode with a
			// reduced max of 3000 and newValue 0.5 gives 3000 / 30 = 100, then 50, then initValue
			// 1500.
			double newValue = (Double) event.getNewValue();
			if (conditionMode == ConditionalLineMode.TIMELINE_FRAME) {
				max -= Frames.SCALE_ADJUSTMENT * 30;
				max /= 30;
				max *= newValue;
				initValue = max * 15 * 2;
			} else if (conditionMode == ConditionalLineMode.TIMELINE_SECOND) {
				max -= Frames.SCALE_ADJUSTMENT * 60;
				max /= 15;
				max *= newValue;
				initValue = max * 15;
			} else if (conditionMode == ConditionalLineMode.TIMELINE_MINUTE) {
				max -= Frames.SCALE_ADJUSTMENT * 60;
				max /= 15 * 60;
				max *= newValue;
				initValue = max * 15 * 60;
			}
			redraw();
		}
	}

	@Override
	public void redraw() {
		super.redraw();
		// On GTK the playhead above paints this header, so it is repainted with it.
		if ("gtk".equals(SWT.getPlatform()) && ConditionPart.playHead != null) {
			Rectangle area = ConditionPart.playHead.getClientArea();
			ConditionPart.playHead.redraw(area.x, area.y, area.width, area.height, true);
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Tic spacing depends on width, so every resize recomputes the scale before repainting.
		super.setBounds(x, y, width, height);

		setValues();
		redraw();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Removes the registrations made in the constructor so the event manager no longer calls
		// this disposed widget.
		EventManager.INSTANCE.removePropertyChangeListener("condition.mode.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("UPDATE_FRAMES_TIC_VALUE", this);
		EventManager.INSTANCE.removePropertyChangeListener("frame.previous", this);
		EventManager.INSTANCE.removePropertyChangeListener("frame.next", this);
		EventManager.INSTANCE.removePropertyChangeListener("frame.slider.moved", this);
	}
}
