/*
 * A centred text label that acts as a button by swapping its foreground and background colours for
 * the normal, hover, pressed and disabled states. It runs a command handler when a press is
 * released inside it. The mouse callbacks set the colour pair directly with no custom painting,
 * and setEnabled picks either the normal pair or the dimmed pair.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class NewProjectButton extends CLabel implements MouseListener, MouseTrackListener{

	/**
	 * Hover and pressed use the same background and differ only in text colour; the disabled state
	 * keeps the normal background and greys only the text.
	 */
	static final Color COLOR_TEXT_NORMAL = RM.getColor(201, 202, 203);
	static final Color COLOR_TEXT_FOCUS = RM.getColor(255, 255, 255);
	static final Color COLOR_TEXT_PRESS = RM.getColor(0, 0, 0);
	static final Color COLOR_TEXT_DIM = RM.getColor(143, 146, 147);
	
	static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(67, 75, 77);
	static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(45, 189, 225);
	static final Color COLOR_BACKGROUND_PRESS = RM.getColor(45, 189, 225);
	static final Color COLOR_BACKGROUND_DIM = RM.getColor(67, 75, 77);

	AbstractHandler handler;
	
    public NewProjectButton(Composite parent, int style) {
		super(parent, style);
		setAlignment(SWT.CENTER);
		setForeground(COLOR_TEXT_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		setFont(C.font.DEFAULT_11_REGULAR);

		addMouseTrackListener(this);
		
		addMouseListener(this);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Uses the same strict inside-bounds test as ImageButton, so releasing after dragging off
		// the label does not run the handler.
		if(handler != null && e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height){ 
			EasyExecute.execute(handler);
		}
		// The handler may dispose the label, so colours are reset only while it still exists. They
		// return to normal, not hover, even if the pointer is still over the label.
		if(!isDisposed()) {
			setForeground(COLOR_TEXT_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
		}
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		// Any mouse button shows the pressed colours.
		setForeground(COLOR_TEXT_PRESS);
		setBackground(COLOR_BACKGROUND_PRESS);
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}


	@Override
	public void mouseExit(MouseEvent e) {
		setForeground(COLOR_TEXT_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setForeground(COLOR_TEXT_FOCUS);
		setBackground(COLOR_BACKGROUND_FOCUS);
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	public void setHandler(AbstractHandler handler){
		this.handler = handler;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling restores the normal colours even when the pointer is over the label.
		if(enabled){
			setForeground(COLOR_TEXT_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
		}else{
			setForeground(COLOR_TEXT_DIM);
			setBackground(COLOR_BACKGROUND_DIM);
		}
	}
}
