/*
 * Single-line text field for a property value that shows a stored value, optionally followed by a
 * space and a unit postfix, and reports edits to its listeners. Focus gain strips the postfix for
 * editing; Enter and, unless turned off, focus loss send the shown text to textChanged; other
 * editing keys send it to textOnChanging. Only setText changes the stored value, which is kept
 * apart from what the user types.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

public class PropertiesText extends WStyledText implements FocusListener, KeyListener {

	ArrayList<PropertiesTextListener> listeners = new ArrayList<PropertiesTextListener>();
	/**
	 * Last value given to setText, without the postfix; removePostfix and focusLost show this, not
	 * the typed text.
	 */
	String text ="";
	String postfix = "";
	boolean focusLostInput = true;
	
	public PropertiesText(Composite parent, int style) {
		super(parent, style | SWT.SINGLE);

		setColorEnabled(RM.getColor(255, 255, 255), RM.getColor(40, 40, 40));
		setColorDisabled(RM.getColor(170, 170, 170), RM.getColor(113, 116, 117));

		setFont(C.font.DEFAULT_10_REGULAR);
		setLeftMargin(8);
		setRightMargin(8);

		addFocusListener(this);
		addKeyListener(this);
	}

	@Override
	public void focusGained(FocusEvent e) {
		removePostfix();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if(focusLostInput){
			for(PropertiesTextListener listener : listeners) {
				listener.textChanged(getText());
			}
		}
		// Listeners get the typed text first, then the stored value and postfix are shown again,
		// so an edit sticks only if a listener calls setText with it.
		if(!isDisposed()) setText(text);
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.character == '\r' || e.character == '\n') {	// RETURN
			for(PropertiesTextListener listener : listeners) {
				listener.textChanged(getText());
			}
			// Unlike focus loss, Enter leaves the field focused, so the stored value is shown
			// without the postfix for further editing.
			if(!isDisposed()) removePostfix();
			return;
		}

		// Navigation, deletion and modifier keys skip textOnChanging, as does any key pressed
		// while the shown text still equals the stored value.
		if(e.keyCode == SWT.ARROW_DOWN ||
		   e.keyCode == SWT.ARROW_UP ||
		   e.keyCode == SWT.ARROW_LEFT ||
		   e.keyCode == SWT.ARROW_RIGHT ||
		   e.keyCode == SWT.BS ||	// Backspace
		   e.keyCode == SWT.DEL ||	// Delete
		   e.keyCode == SWT.SHIFT ||
		   e.keyCode == SWT.CTRL ||
		   e.keyCode == SWT.COMMAND ||
		   text.equals(getText())) return; 

		for(PropertiesTextListener listener : listeners) {
			listener.textOnChanging(getText());
		}
	}

	
	@Override
	public void setAlignment(int alignment) {
		if(alignment == SWT.CENTER) {
			setLeftMargin(0);
		}
		super.setAlignment(alignment);
	}
	
	@Override
	public void setText(String text) {
		this.text = text;
		if("".equals(postfix)) {
			super.setText(text);
		} else {
			super.setText(text + " " + postfix);
		}
		setSelection(getText().length());
	}

	protected void removePostfix() {
		super.setText(text);
		setSelection(getText().length());
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
		super.setText(text + " " + postfix);
	}

	public void setFocusLostInput(boolean focusLostInput) {
		this.focusLostInput = focusLostInput;
	}

	public void addPropertiesTextListner(PropertiesTextListener listener) {
		if(!listeners.contains(listener)) listeners.add(listener);
	}

	public void removePropertiesTextListner(PropertiesTextListener listener) {
		listeners.remove(listener);
	}

}
