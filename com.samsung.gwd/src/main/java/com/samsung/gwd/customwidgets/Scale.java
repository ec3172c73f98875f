/*
 * A fixed 113 by 20 slider that keeps its handle position as a pixel offset from 0 to 94 and maps
 * it linearly onto minValue..maxValue. Pressing sets the offset from the pointer and records the
 * previous value, and dragging with the button down updates it; both call selectionOnChanging, and
 * release calls selectionChanged with the value from the press and the current one.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class Scale extends WCanvas {

	ArrayList<ScaleSelectionListener> listeners = new ArrayList<ScaleSelectionListener>();
	/**
	 * Handle offset in pixels along the 94 px track, not the reported value; with the default
	 * range 0..94 the two are equal.
	 */
	double value = 0;
	int oldValue;
	int minValue = 0;
	int maxValue = 94;
	boolean noForeground = false;
	boolean mouseDown = false;
	Image imgBarBackground = RM.getPluginImage("icn_contrast.png");
	Color colorBarBackground = null;
	static final NinePatch npBarActive = new NinePatch(RM.getPluginImage("icn_bar_activity.9.png").getImageData(), new Rectangle(3,2,6,3));
	private final Image imgHandle = RM.getPluginImage("icn_handle.png");

	public Scale(Composite parent, int style) {
		super(parent,  style);
		setSize(113, 20);
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if(colorBarBackground != null) {
			e.gc.setBackground(colorBarBackground);
			e.gc.fillRoundRectangle(9, 7, 95, 5, 4, 4);
		}
		e.gc.drawImage(imgBarBackground, 9, 7);
		if(!noForeground) npBarActive.fill(e.gc, new Rectangle(9, 7, (int) Math.ceil(value), 5));
		e.gc.drawImage(imgHandle, (int) Math.ceil(value) - 2, 0);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
		for(ScaleSelectionListener listener : listeners) {
			listener.selectionChanged(oldValue, getValue());
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		oldValue = getValue();
		// The track starts 7 px in: pointer x 50 gives offset 43, which with range 0..100 reports
		// (int)(43 / 94 * 100) = 45.
		if(e.x < 7) value = 0;
		else if(e.x > 101) value = 94;
		else value = e.x - 7;
		redraw();
		for(ScaleSelectionListener listener : listeners) {
			listener.selectionOnChanging(getValue());
		}
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if(mouseDown) {
			if(e.x < 7) value = 0;
			else if(e.x > 101) value = 94;
			else value = e.x - 7;
			redraw();
			for(ScaleSelectionListener listener : listeners) {
				listener.selectionOnChanging(getValue());
			}
		}
	}
	
	public int getValue() {
		// The cast drops the fraction; setValue(50) on 0..100 stores 47.0, which maps back to
		// exactly 50.
		return (int) (value / 94 * (maxValue - minValue) + minValue); 
	}
	
	public void setValue(int value) {
		if(value > maxValue) {
			value = maxValue;
		} else if(value < minValue) {
			value = minValue;
		}
		 this.value = (double)(value - minValue) / (double)(maxValue - minValue) * 94;
		redraw();
	}

	public void setMaxValue(int maxValue) {
		// Neither bound moves the handle or repaints, so the unchanged offset is read against the
		// new range.
		this.maxValue = maxValue;
	}
	
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setBarBackground(Image image) {
		imgBarBackground = image;
		redraw();
	}

	public void setNoForeground(boolean noForeground) {
		this.noForeground = noForeground;
		redraw();
	}

	public void addSelectionListener(ScaleSelectionListener listener) {
		if(!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeSelectionListener(ScaleSelectionListener listener) {
		listeners.remove(listener);
	}
	
	public void setBarBackgroundColor(Color color) {
		colorBarBackground = color;
		redraw();
	}
}
