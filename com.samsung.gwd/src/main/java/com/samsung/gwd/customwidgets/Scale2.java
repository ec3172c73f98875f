/*
 * A slider of caller-set width, always 19 px tall, whose track is inset 10 px on each side.
 * barWidth, interval (pixels per unit) and pos (handle x) are derived from the width and the
 * range, and are recomputed whenever either changes. Pressing or dragging snaps the value to the
 * nearest unit and fires SWT.Selection with an Event whose start is the value at the press and
 * whose end is the current value.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class Scale2 extends Canvas implements PaintListener, MouseListener, MouseMoveListener{

	int barWidth;
	int minValue = 0;
	int maxValue = 100;
	int pos = 0; 
	int value = 0;
	/**
	 * Stays 1 until a width is set, so a value set earlier is placed again by setWidth or
	 * setBounds.
	 */
	double interval = 1;
	boolean mouseDown = false;
	Event event;
	
	private final Image IMAGE_INDICATOR = RM.getPluginImage("btn_progress.png");
	private static final NinePatch NINE_BAR = new NinePatch(RM.getPluginImage("icn_build_progress.9.png").getImageData(), new Rectangle(3,2,6,3));;
	
	public Scale2(Composite parent, int style) {
		super(parent, style);
		
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
	}
	
	public void setWidth(int width) {
		setSize(width, 19);
		barWidth = width - 20;
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value  - minValue) * interval);
		redraw();
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, 19);
		barWidth = width - 20;
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value  - minValue) * interval);
		redraw();
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public void setValue(int value) {
		if(value < minValue) {
			this.value = minValue;
		} else if(value > maxValue) {
			this.value = maxValue;
		} else {
			this.value = value;
		}
		pos = (int) ((this.value  - minValue) * interval);
		redraw();
	}
	
	public int getSelection() {
		return value;
	}
	
	public void setMinimum(int min) {
		minValue = min;
		// setValue computes pos with the old interval; the next two lines redo it for the new
		// range.
		if(value < min) setValue(min);
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value  - minValue) * interval);
		redraw();
	}
	
	public void setMaximum(int max) {
		maxValue = max;
		if(value > max) setValue(max);
		interval = (double) barWidth / (maxValue - minValue);
		pos = (int) ((value  - minValue) * interval);
		redraw();
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		
		NINE_BAR.fill(e.gc, new Rectangle(10, 7, getBounds().width - 20, 5));
		e.gc.drawImage(IMAGE_INDICATOR, pos, 0);
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// No Selection event here; the last press or drag already reported the final value.
		mouseDown = false;
		redraw();
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		event = new Event();
		event.start = value;
		// Example: width 120 gives barWidth 100, and range 0..50 gives interval 2.0, so e.x 47
		// gives x 35, value (int)(36 / 2) = 18 and pos 36.
		int x = e.x - 10 - 2;
		if(x < 0) {
			pos = 0;
			value = minValue;
		} else if(x > barWidth) {
			pos = barWidth;
			value = maxValue;
		} else 
		{
			// At one pixel per unit or less the handle follows the pointer while the value rounds;
			// above that the handle also snaps to the unit's pixel.
			if(interval <= 1) pos = x;
			else pos = (int) ((int)((x + interval / 2) / interval) * interval);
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
		if(mouseDown) {
			// event was created by the same mouseDown that set the flag, so start still holds the
			// value from before the press.
			int x = e.x - 10 - 2;
			if(x < 0) {
				pos = 0;
				value = minValue;
			} else if(x > barWidth) {
				pos = barWidth;
				value = maxValue;
			} else 
			{
				if(interval <= 1) pos = x;
				else pos = (int) ((int)((x + interval / 2) / interval) * interval);
				value = (int) ((x + interval / 2) / interval) + minValue;
			}
			event.end = value;
			notifyListeners(SWT.Selection, event);
			redraw();
		}
	}
}
