/*
 * Image-based radio button on a 20 by 20 canvas that shows one of two images depending on a
 * selected flag. Releasing the mouse on it sets the flag and notifies every registered listener.
 * setSelect changes the flag and repaints without notifying anyone. Nothing here deselects other
 * buttons.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class RadioButton extends Canvas implements PaintListener, MouseListener {
	private ArrayList<RadioButtonListener> listeners = new ArrayList<RadioButtonListener>();
	private boolean selected = false;
	
	/**
	 * Loaded once and shared by all instances; setImage replaces them for one instance only.
	 */
	private static final Image DEFAULT_ON_IMAGE = RM.getPluginImage("btn_properties_radio_on.png");
	private static final Image DEFAULT_OFF_IMAGE = RM.getPluginImage("btn_properties_radio_off.png");
	
	private Image imgOn = DEFAULT_ON_IMAGE;
	private Image imgOff = DEFAULT_OFF_IMAGE;
	
	public RadioButton(Composite parent) {
		super(parent, SWT.NONE);
		setBounds(0, 0, 20, 20);
		addPaintListener(this);
		addMouseListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (selected)
			e.gc.drawImage(imgOn, 0, 0);
		else e.gc.drawImage(imgOff, 0, 0);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// A release of any button selects the control, and listeners hear true even if it was
		// already selected. A click never deselects.
		setSelect(true);
		for (RadioButtonListener l : listeners)
			l.selected(selected);
	}
	
	public void setImage(Image _imgOn, Image _imgOff) {
		imgOn = _imgOn;
		imgOff = _imgOff;
		
		redraw();
	}
	
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Programmatic change only; listeners are not notified.
	 */
	public void setSelect(boolean _selected) {
		selected = _selected;
		redraw();
	}
	
	public void addRadioButtonListener(RadioButtonListener l) {
		listeners.add(l);
	}
	
	public void removeRadioButtonListener(RadioButtonListener l) {
		listeners.remove(l);
	}
}
