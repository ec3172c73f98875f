/*
 * Paints a flat button on a Composite: it fills the control with a background colour and draws the
 * text centred in a foreground colour. The colours come from a normal pair or, when disabled, a
 * dimmed pair, and a missing dimmed colour falls back to the normal one. A press followed by a
 * release inside the control calls one stored SelectionListener. Every setter stores its value and
 * redraws.
 */
package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class TextButton extends Composite implements PaintListener,
		MouseListener {

	private String text;
	private Color normalFg, dimmedFg, normalBg, dimmedBg;
	private SelectionListener listener;
	private boolean mouseDown = false;

	public TextButton(Composite parent) {
		super(parent, SWT.NONE);
		addPaintListener(this);
		addMouseListener(this);
		// The starting colours are the inherited defaults, so the button paints even if no colour
		// is ever set.
		normalFg = getForeground();
		normalBg = getBackground();
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (isEnabled()) {
			e.gc.setForeground(normalFg);
			e.gc.setBackground(normalBg);
		} else {
			if (dimmedFg != null) {
				e.gc.setForeground(dimmedFg);
			} else {
				e.gc.setForeground(normalFg);
			}

			if (dimmedBg != null) {
				e.gc.setBackground(dimmedBg);
			} else {
				e.gc.setBackground(normalBg);
			}
		}

		int width = getBounds().width;
		int height = getBounds().height;

		e.gc.fillRectangle(0, 0, width, height);

		if (text != null) {
			Point extent = e.gc.stringExtent(text);
			// Example: width 100, height 30 and text extent 40 by 14 draw the text at (30,8).
			e.gc.drawText(text, (width - extent.x) / 2, (height - extent.y) / 2);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		// Only one listener is kept, so each call replaces the previous listener.
		this.listener = listener;
	}

	public void removeSelectionListener() {
		this.listener = null;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// A click counts only if the press began on this control and the release lands strictly
		// inside it, meaning x from 1 to width-1 and y from 1 to height-1.
		if (mouseDown && listener != null && e.x > 0 && e.x < getBounds().width && e.y > 0
				&& e.y < getBounds().height) {
			// The listener gets null, so it must not read the event argument.
			listener.widgetSelected(null);
		}
		mouseDown = false;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		redraw();
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		redraw();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		redraw();
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size);
		redraw();
	}

	@Override
	public void setForeground(Color color) {
		// The colour is kept only for paintControl; super.setForeground is not called.
		normalFg = color;
		redraw();
	}

	@Override
	public void setBackground(Color color) {
		normalBg = color;
		redraw();
	}

	public void setDimmedForeground(Color color) {
		dimmedFg = color;
		redraw();
	}

	public void setDimmedBackground(Color color) {
		dimmedBg = color;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

}
