/*
 * Horizontal slider that stores its integer value directly, within minValue..maxValue. The
 * indicator's pixel offset pos is derived from that value through interval, the pixels per value
 * unit. interval and barWidth (the control width minus 20) are recomputed whenever the width or
 * range changes, so sizing should come before values are set. Press and drag snap the pointer to
 * the nearest value, and the wheel and setValueAndNotify also change it. Each of these fires an
 * SWT.Selection event whose end field holds the new value; mouseUp fires nothing.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Scale2 extends Canvas implements PaintListener, MouseListener,
		MouseMoveListener {
	private int barWidth;
	private int minValue = 0;
	private int maxValue = 100;
	private int pos = 0;
	private int value = 0;
	/**
	 * Pixels per value unit: 200 pixels over a range of 0..100 gives 2.0.
	 */
	private double interval = 1;
	private boolean mouseDown = false;
	/**
	 * Kept from mouseDown through mouseMove, so every drag event carries the value at press time
	 * in start.
	 */
	private Event event;

	public Scale2(Composite parent, int style) {
		super(parent, style);

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);

		addListener(SWT.MouseWheel, new Listener() {

			@Override
			public void handleEvent(Event e) {

				event = new Event();
				event.start = value;
				// Integer division: counts below 3 in magnitude leave the value unchanged.
				value += e.count / 3;
				if (value < minValue) {
					value = minValue;
					pos = 0;
				} else if (value > maxValue) {
					value = maxValue;
					pos = barWidth;
				} else {
					// Out-of-range values pin pos to the bar ends. Otherwise pos follows the
					// value: value 30 with interval 2.0 and minimum 0 gives pos 60.
					pos = (int) ((value - minValue) * interval);
				}
				event.end = value;
				notifyListeners(SWT.Selection, event);
				redraw();
			}
		});

		this.addMouseTrackListener(new MouseTrackListener() {

			@Override
			public void mouseHover(MouseEvent e) {
			}

			@Override
			public void mouseExit(MouseEvent e) {
				Application.inInputLine = false;
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				// Set on every entry; Scale2 has no flag to suppress it, unlike Scale.
				Application.inInputLine = true;
			}
		});
	}

	public void setWidth(int width) {
		setSize(width, 19);
		barWidth = width - 20;
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value - minValue) * interval);
		redraw();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {

		// Height is always forced to 19, whatever is passed.
		super.setBounds(x, y, width, 19);
		// Travel is the width minus 20 pixels: a width of 220 gives barWidth 200.
		barWidth = width - 20;
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value - minValue) * interval);
		redraw();
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public void setValue(int value) {
		if (value < minValue)
			this.value = minValue;
		else if (value > maxValue)
			this.value = maxValue;
		else
			this.value = value;
		// Repaints without firing any event; setValueAndNotify is the variant that informs
		// listeners.
		this.pos = (int) ((this.value - minValue) * interval);
		redraw();
	}

	public void setValueAndNotify(int value) {
		if (value < minValue)
			this.value = minValue;
		else if (value > maxValue)
			this.value = maxValue;
		else
			this.value = value;
		this.pos = (int) ((this.value - minValue) * interval);
		// A fresh event whose start is left at its default 0, unlike the wheel and pointer paths.
		event = new Event();
		event.end = this.value;
		notifyListeners(SWT.Selection, event);
		redraw();
	}

	public int getSelection() {
		return this.value;
	}

	public void setMinimum(int min) {
		minValue = min;
		// setValue here uses the old interval, which is why interval and pos are recomputed just
		// below.
		if (this.value < min)
			setValue(min);
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value - minValue) * interval);
		redraw();
	}

	public void setMaximum(int max) {
		maxValue = max;
		if (this.value > max)
			setValue(max);
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value - minValue) * interval);
		redraw();
	}

	public double getInterval() {
		return interval;
	}

	private final static Image IMAGE_INDICATOR = RM
			.getPluginImage("btn_progress.png");

	private final static NinePatch NINE_BAR = new NinePatch(
			RM.getPluginImage("icn_build_progress.9.png").getImageData(),
			new Rectangle(3, 2, 6, 3));

	@Override
	public void paintControl(PaintEvent e) {
		// The bar always spans the full control width less 2 pixels on each side, independent of
		// barWidth.
		NINE_BAR.fill(e.gc, new Rectangle(2, 7, this.getBounds().width - 4, 5));
		e.gc.drawImage(IMAGE_INDICATOR, pos, 0);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
		redraw();
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;

		event = new Event();
		event.start = value;

		// Pointer x measured from the start of travel, 12 pixels in from the left edge.
		int x = e.x - 10 - 2;

		if (x < 0) {
			pos = 0;
			value = minValue;
		} else if (x > barWidth) {
			pos = barWidth;
			value = maxValue;
		} else {
			// With interval at most 1 (more values than pixels), the indicator follows the pointer
			// exactly; otherwise it snaps to the pixel of the nearest value.
			if (interval <= 1)
				pos = x;
			else
				pos = (int) ((int) ((x + interval / 2) / interval) * interval);

			// Rounds to the nearest value: with interval 2.0, e.x 57 gives x 45 and (45 + 1) / 2 =
			// 23, so value 23 and pos 46. With interval 0.5, x 30 gives value 60.
			value = (int) ((x + interval / 2) / interval) + minValue;
		}
		event.end = value;
		notifyListeners(SWT.Selection, event);
		redraw();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (mouseDown) {
			int x = e.x - 10 - 2;

			if (x < 0) {
				pos = 0;
				value = minValue;
			} else if (x > barWidth) {
				pos = barWidth;
				value = maxValue;
			} else {
				if (interval <= 1)
					pos = x;
				else
					pos = (int) ((int) ((x + interval / 2) / interval) * interval);

				value = (int) ((x + interval / 2) / interval) + minValue;
			}
			// Reuses the event created at press time, so start still holds the value from before
			// the drag.
			event.end = value;
			notifyListeners(SWT.Selection, event);
			redraw();
		}
	}

}
