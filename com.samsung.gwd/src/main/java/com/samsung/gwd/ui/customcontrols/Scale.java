/*
 * Horizontal slider that keeps its handle position as a double from 0 to 94 (the track length in
 * pixels). The position is mapped onto the integer range minValue..maxValue only when read or
 * written. Press and drag set the position from the pointer x and report each step through
 * selectionOnChanging. Release reports the value at press time and the final value through
 * selectionChanged. The wheel nudges the position unless usingTag is set, and entering the control
 * sets the shared Application.inInputLine flag.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Scale extends WCanvas {
	private ArrayList<ScaleSelectionListener> listeners = new ArrayList<ScaleSelectionListener>();

	/**
	 * Track position in pixels (0..94), not the user value; getValue converts it.
	 */
	private double value = 0;
	/**
	 * Captured in mouseDown and reported as the old value on mouseUp.
	 */
	private int oldValue;
	private int minValue = 0;
	private int maxValue = 94;
	private boolean noForeground = false;
	private boolean mouseDown = false;

	/**
	 * When true, wheel input is ignored and entering the control leaves Application.inInputLine
	 * untouched.
	 */
	private boolean usingTag = false;

	private final static Image DEFAULT_BACKGROUND_IMAGE = RM
			.getPluginImage("icn_contrast.png");
	private Image imgBarBackground = DEFAULT_BACKGROUND_IMAGE;

	private org.eclipse.swt.graphics.Color colorBarBackground;

	private final static NinePatch npBarActive = new NinePatch(
			RM.getPluginImage("icn_bar_activity.9.png").getImageData(),
			new Rectangle(3, 2, 6, 3));

	private final static Image imgHandle = RM
			.getPluginImage("icn_handle.png");

	public Scale(Composite parent, int style) {
		super(parent, style);
		setSize(113, 20);

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);

		addListener(SWT.MouseVerticalWheel, new Listener() {

			@Override
			public void handleEvent(Event event) {

				if (!usingTag) {
					// Integer division: counts below 3 in magnitude move nothing, and a count of 3
					// moves one pixel.
					value += event.count / 3;

					if (value < 0d)
						value = 0d;
					else if (value > 94d)
						value = 94d;

					redraw();

					for (ScaleSelectionListener l : listeners)
						l.selectionOnChanging(getValue()); // notify listener
				}
			}

		});

		this.addMouseTrackListener(new MouseTrackListener() {

			@Override
			public void mouseHover(MouseEvent e) {
			}

			@Override
			public void mouseExit(MouseEvent e) {
				// Cleared on exit regardless of usingTag.
				Application.inInputLine = false;
			}

			@Override
			public void mouseEnter(MouseEvent e) {

				if (!usingTag) {
					Application.inInputLine = true;
				}
			}
		});
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (colorBarBackground != null) {
			e.gc.setBackground(colorBarBackground);
			// Optional colour fill behind the track image, at the same origin (9, 7).
			e.gc.fillRoundRectangle(9, 7, 95, 5, 4, 4);
		}
		e.gc.drawImage(imgBarBackground, 9, 7);

		if (!noForeground)
			npBarActive.fill(e.gc,
					new Rectangle(9, 7, (int) Math.ceil(value), 5));

		// The handle is drawn 2 pixels left of the rounded-up position.
		e.gc.drawImage(imgHandle, (int) Math.ceil(value) - 2, 0);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
		for (ScaleSelectionListener l : listeners)
			l.selectionChanged(oldValue, getValue());// notify listener
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		oldValue = getValue();
		// Maps pointer x onto the track with a 7-pixel offset: x 54 gives position 47. An x below
		// 7 or above 101 clamps to 0 or 94.
		if (e.x < 7)
			value = 0;
		else if (e.x > 101)
			value = 94;
		else
			value = e.x - 7;
		redraw();

		for (ScaleSelectionListener l : listeners)
			l.selectionOnChanging(getValue()); // notify listener
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (mouseDown) {
			if (e.x < 7)
				value = 0;
			else if (e.x > 101)
				value = 94;
			else
				value = e.x - 7;
			redraw();

			for (ScaleSelectionListener l : listeners)
				l.selectionOnChanging(getValue()); // notify listener
		}
	}

	public int getValue() {
		// Scales the position into the range and truncates: with range 0..100, position 47 gives
		// 50, and 47.5 gives 50.53, read as 50.
		return (int) ((value / 94) * (maxValue - minValue) + minValue);
	}

	public void setValue(int _value) {
		// Out-of-range input is clamped before conversion.
		if (_value > maxValue)
			_value = maxValue;
		else if (_value < minValue)
			_value = minValue;

		// Inverse of getValue: with range 0..100, setValue(50) stores 47.0.
		value = ((double) (_value - minValue) / (maxValue - minValue)) * 94;

		redraw();
	}

	public void setMaxValue(int _maxValue) {
		// Does not rescale the stored position or repaint, so getValue changes for the same handle
		// position. Set the range before calling setValue.
		maxValue = _maxValue;
	}

	public void setMinValue(int _minValue) {
		minValue = _minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setBarBackground(Image _barBackground) {
		imgBarBackground = _barBackground;
		redraw();
	}

	public void setNoForeground(boolean _noForeground) {
		noForeground = _noForeground;
		redraw();
	}

	public void addSelectionListener(ScaleSelectionListener l) {
		// A listener added twice is kept once, so it is notified once per event.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeSelectionListener(ScaleSelectionListener l) {
		listeners.remove(l);
	}

	public void setBarBackgroundColor(
			org.eclipse.swt.graphics.Color colorBarBackground) {
		this.colorBarBackground = colorBarBackground;
		redraw();
	}

	public void setUsingTag(boolean usingTag) {
		this.usingTag = usingTag;
	}

}
