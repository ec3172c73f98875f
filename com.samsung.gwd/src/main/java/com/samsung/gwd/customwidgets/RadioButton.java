/*
 * A 20 by 20 pixel image toggle that draws its on or off picture at the top-left and turns itself
 * on when the mouse is released over it. Only setSelect changes the state and repaints; mouseUp
 * sets it to true and then tells every RadioButtonListener, so switching other buttons off is left
 * to listeners or callers.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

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
	private Image imgOn = RM.getPluginImage("btn_properties_radio_on.png");
	private Image imgOff = RM.getPluginImage("btn_properties_radio_off.png");

	/**
	 * RadioButton widget.
	 */
	public RadioButton(Composite parent, int style) {
		super(parent, style);
		// Images are drawn unscaled from 0,0 and are clipped to this size.
		setBounds(0, 0, 20, 20);
		addPaintListener(this);
		addMouseListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if(selected) e.gc.drawImage(imgOn, 0, 0);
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
		// A click on a button that is already on still notifies listeners with true.
		setSelect(true);
		for(RadioButtonListener listener : listeners) {
			 listener.selected(selected);
		 }
	}
	
	public void setImage(Image imgOn, Image imgOff) {
		this.imgOn = imgOn;
		this.imgOff = imgOff;
		redraw();
	}

	/**
	 * Return the selected state of the RadioButton
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Set the selected state of the RadioButton
	 * @param selected Selected state 
	 */
	public void setSelect(boolean selected) {
		this.selected = selected;
		redraw();
	}
	
	/**
	 * Add a RadioButtonListener
	 * @param listener RadioButtonListener
	 */
	public void addRadioButtonListener(RadioButtonListener listener) {
		// Duplicates are not filtered, so a listener added twice is called twice per click.
		listeners.add(listener);
	}
	
	/**
	 * Remove a RadioButtonListener
	 * @param listener RadioButtonListener
	 */
	public void removeRadioButtonListener(RadioButtonListener listener) {
		listeners.remove(listener);
	}
}
