package com.samsung.gwd.ui.condition;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.LoadedProject;
import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.ProgramWindow;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.ui.condition.frame.FramesHeader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class ConditionalLineModeTest {

	@Test
	public void scaleStepsStayOnTheTimeline() {
		assertEquals(ConditionalLineMode.TIMELINE_MINUTE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_HOUR.getValue() - 1));
		assertEquals(ConditionalLineMode.TIMELINE_FRAME, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_SECOND.getValue() - 1));
		assertEquals(ConditionalLineMode.TIMELINE_HOUR, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_MINUTE.getValue() + 1));
		// Past either end of the scale, and from any other mode, a step lands on NONE.
		assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_FRAME.getValue() - 1));
		assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(ConditionalLineMode.TIMELINE_HOUR.getValue() + 1));
		for (ConditionalLineMode mode : new ConditionalLineMode[] { ConditionalLineMode.BATTERY_INCREASE,
				ConditionalLineMode.BATTERY_DECREASE, ConditionalLineMode.WORKOUT_PEDOMETER,
				ConditionalLineMode.TIME_12H_24H, ConditionalLineMode.UNIT_KM_MI }) {
			assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(mode.getValue() + 1));
			assertEquals(ConditionalLineMode.NONE, ConditionalLineMode.get(mode.getValue() - 1));
		}
	}

	@Test
	public void scaleNamesMatchTheFooterCombo() {
		assertEquals("Hour", ConditionalLineMode.TIMELINE_HOUR.getModeName());
		assertEquals("Minute", ConditionalLineMode.TIMELINE_MINUTE.getModeName());
		assertEquals("Second", ConditionalLineMode.TIMELINE_SECOND.getModeName());
	}

	/**
	 * The header's labels: in frame mode from second 58 the tic two seconds on is the next minute,
	 * and the battery-decrease scale starts at 100.
	 */
	@Test
	public void headerLabelsCarryTheMinuteAndCountBatteryDownFrom100() throws Exception {
		MainShellBasic shell = ProgramWindow.open();
		Project project = LoadedProject.open(DeviceSpec.GEAR_S2, true);
		try {
			ConditionPart part = UI.getInstance().condtionalLine = new ConditionPart(UI.getInstance(), SWT.NONE);
			FramesHeader header = part.header.framesHeader;
			ConditionPart.setMode(ConditionalLineMode.TIMELINE_FRAME);
			FramesFooter.currentValue = 58 * 15;
			header.setBounds(0, 0, 3000, 28);
			// The label of tic 30 is centred on it, more than two tics from the next labels.
			int tic = 18 + FramesHeader.ticInterval * 30;
			assertEquals(ink("00:01:00, 1st frame"), ink(header, tic - 2 * FramesHeader.ticInterval, tic + 2 * FramesHeader.ticInterval));

			ConditionPart.setMode(ConditionalLineMode.BATTERY_DECREASE);
			header.setBounds(0, 0, 3000, 28);
			assertEquals(ink("100"), ink(header, 0, 18 + 2 * FramesHeader.ticInterval));
		} finally {
			ConditionPart.setMode(ConditionalLineMode.TIMELINE_HOUR);
			FramesFooter.currentValue = 0;
			LoadedProject.close(project);
			ProgramWindow.close(shell);
		}
	}

	/**
	 * The header painted, as the text-coloured pixels between x from and to; the tics past its
	 * width, which the program scrolls into view, are painted too.
	 */
	private static String ink(FramesHeader header, int from, int to) {
		Image image = new Image(header.getDisplay(), 2 * header.getBounds().width, header.getBounds().height);
		GC gc = new GC(image);
		Event event = new Event();
		event.widget = header;
		event.gc = gc;
		header.paintControl(new PaintEvent(event));
		gc.dispose();
		String ink = ink(image.getImageData(), from, to);
		image.dispose();
		return ink;
	}

	/** A label drawn as the header draws its labels. */
	private static String ink(String label) {
		Image image = new Image(null, 400, 28);
		GC gc = new GC(image);
		gc.setFont(C.font.DEFAULT_9_REGULAR);
		gc.setForeground(FramesHeader.COLOR_TEXT);
		gc.drawText(label, 10, 3, true);
		gc.dispose();
		String ink = ink(image.getImageData(), 0, 400);
		image.dispose();
		return ink;
	}

	/** The pixels of the text colour between x from and to, one line a row, cut to their bounding box. */
	private static String ink(ImageData data, int from, int to) {
		int left = to, right = from - 1, top = data.height, bottom = -1;
		for (int y = 0; y < data.height; y++) {
			for (int x = Math.max(from, 0); x < to; x++) {
				if (data.palette.getRGB(data.getPixel(x, y)).equals(FramesHeader.COLOR_TEXT.getRGB())) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		StringBuilder ink = new StringBuilder();
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				ink.append(data.palette.getRGB(data.getPixel(x, y)).equals(FramesHeader.COLOR_TEXT.getRGB()) ? '#' : '.');
			}
			ink.append('\n');
		}
		return ink.toString();
	}
}
