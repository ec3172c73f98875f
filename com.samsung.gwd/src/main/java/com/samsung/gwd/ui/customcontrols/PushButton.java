package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of hand-drawn push items: a press released inside the control fires SWT.Selection to the
 * selection listeners. Subclasses paint the text and the state colours themselves.
 */
public class PushButton extends WCanvas implements DisposeListener {

	protected String text;
	private boolean pressed = false;

	public PushButton(Composite parent, int style) {
		// Style bits such as SWT.PUSH or SWT.CASCADE are read by subclasses; a Canvas needs none.
		super(parent, SWT.NONE);
		addMouseListener(this);
		addDisposeListener(this);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		pressed = true;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		boolean inside = e.x >= 0 && e.y >= 0 && e.x < getSize().x && e.y < getSize().y;
		if (pressed && inside) {
			pressed = false;
			// A selection listener may dispose this button.
			notifyListeners(SWT.Selection, null);
		}
		pressed = false;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public void addSelectionListener(final SelectionListener listener) {
		addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		removeMouseListener(this);
	}
}
