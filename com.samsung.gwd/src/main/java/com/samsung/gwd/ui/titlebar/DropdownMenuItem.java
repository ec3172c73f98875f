/*
 * Paints one text row of a dropdown menu and runs its handler when clicked. Entering, pressing,
 * leaving and releasing swap the widget's foreground and background colours and repaint.
 * paintControl draws the text in the current foreground and trims it with an ellipsis when it is
 * wider than the padded width. A release inside the item fires CONTEXT_MENU_ITEM_SELECTED through
 * EventManager before the handler runs, and entering fires CONTEXT_MENU_ITEM_FOCUSED. setEnabled
 * switches between the normal and disabled colours.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class DropdownMenuItem extends Composite implements PaintListener,
		MouseListener, MouseTrackListener {
	
	/**
	 * Row height used to centre the text vertically; paintControl uses it in place of the real
	 * bounds height.
	 */
	public static final int HEIGHT = 28;

	/**
	 * The text starts at LEFT_PADDING, and both paddings count against the width available to it.
	 */
	final int LEFT_PADDING = 20;
	final int RIGHT_PADDING = 20;

	static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(0xC2, 0xC4, 0xC4);
	static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(0x65, 0xAD, 0xCC);
	static final Color COLOR_BACKGROUND_PRESS = RM.getColor(0x65, 0xAD, 0xCC);
	static final Color COLOR_BACKGROUND_DISABLE = RM.getColor(0xC2, 0xC4, 0xC4);

	static final Color COLOR_FOREGROUND_NORMAL = RM.getColor(0x2C, 0x2E, 0x2E);
	static final Color COLOR_FOREGROUND_FOCUS = RM.getColor(0xFF, 0xFF, 0xFF);
	static final Color COLOR_FOREGROUND_PRESS = RM.getColor(0x2C, 0x2E, 0x2E);
	static final Color COLOR_FOREGROUND_DISABLE = RM.getColor(0x94, 0x96, 0x96);

	String text;
	AbstractHandler handler;

	public DropdownMenuItem(Composite parent, int style) {
		super(parent, style);
		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);

		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		redraw();
	}

	/**
	 * Routes through the int overload so a repaint follows.
	 */
	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		redraw();
	}

	/**
	 * Calls super directly, so unlike setSize(int, int) no explicit redraw is requested here.
	 */
	@Override
	public void setSize(Point size) {
		super.setSize(size.x, size.y);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (text != null) {
			e.gc.setForeground(getForeground());
			e.gc.setFont(C.font.DEFAULT_11_REGULAR);

			Point size = e.gc.stringExtent(text);
			// Text wider than width minus 40 is trimmed one character at a time until the
			// remainder plus 45 fits, then drawn with three dots appended. In a 100-wide item,
			// trimming stops once the extent is at most 55 pixels, or when the string is empty.
			if (size.x + LEFT_PADDING + RIGHT_PADDING > getBounds().width) {
				String t = text;
				// shorten until the text plus "..." fits
				while (t.length() > 0 && size.x + LEFT_PADDING + RIGHT_PADDING + 5 > getBounds().width) {
					t = t.substring(0, t.length() - 1);
					size = e.gc.stringExtent(t);
				}
				// Vertical centring uses the trimmed string's measured height.
				e.gc.drawText(t + "...", LEFT_PADDING, (HEIGHT - size.y) / 2,
						true);

			} else {
				e.gc.drawText(text, LEFT_PADDING, (HEIGHT - size.y) / 2, true);
			}
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_PRESS);
		setBackground(COLOR_BACKGROUND_PRESS);
		redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		Rectangle bounds = getBounds();
		// Releases on or beyond the item's edge are ignored, so pressing and then moving off the
		// item does not select it.
		if (e.x <= 0 || e.y <= 0 || e.x >= bounds.width || e.y >= bounds.height)
			return;

		// Fired before the handler runs, with this item as the new value.
		EventManager.INSTANCE.firePropertyChange("CONTEXT_MENU_ITEM_SELECTED",
				null, this);

		if (handler != null)
			EasyExecute.execute(handler);

		// The item may have been disposed during the event or the handler, and setting colours on
		// a disposed SWT widget throws.
		if (!isDisposed()) {
			setForeground(COLOR_FOREGROUND_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
			redraw();
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_FOCUS);
		setBackground(COLOR_BACKGROUND_FOCUS);
		redraw();
		// Listeners receive this item as the new value.
		EventManager.INSTANCE.firePropertyChange("CONTEXT_MENU_ITEM_FOCUSED", null, this);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public void setHandler(AbstractHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Colours are set before super.setEnabled; enabling always restores the normal look, even
		// under the pointer.
		if (enabled) {
			setForeground(COLOR_FOREGROUND_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
		}
		else {
			setForeground(COLOR_FOREGROUND_DISABLE);
			setBackground(COLOR_BACKGROUND_DISABLE);
		}

		super.setEnabled(enabled);
		redraw();
	}

}
