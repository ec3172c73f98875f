package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Button of an on/off pair: while its status is true it keeps the pressed colours. A click
 * released inside it fires SWT.Selection; setStatus notifies nobody.
 */
public class ToggleButton extends RectangleButton {

	private boolean status = false;
	private boolean pressed = false;

	public ToggleButton(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected int getState() {
		if (status && isEnabled()) return PRESS;
		return super.getState();
	}

	@Override
	public void mouseDown(MouseEvent e) {
		pressed = true;
		super.mouseDown(e);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		boolean inside = e.x >= 0 && e.y >= 0 && e.x < getSize().x && e.y < getSize().y;
		if (pressed && inside) {
			pressed = false;
			notifyListeners(SWT.Selection, null);
		}
		pressed = false;
		super.mouseUp(e);
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
		redraw();
	}

	public void addSelectionListener(final SelectionListener listener) {
		addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
	}
}
