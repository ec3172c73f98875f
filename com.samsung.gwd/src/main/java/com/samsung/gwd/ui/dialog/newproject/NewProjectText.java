/*
 * Wraps a borderless single-line Text in a Composite that paints its own 1 px outline. Focus
 * changes on the Text trigger a redraw, which switches the outline colour. setBounds places the
 * inner Text each time the box is resized. Text calls, focus and key listeners are passed on to
 * the inner Text.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Project name field of the New Project dialog: a single-line Text inside a dark box with a 1 px
 * outline, blue while focused. The right 30 px are left free for a child button (the delete
 * button).
 */
public class NewProjectText extends Composite implements PaintListener {
	/**
	 * Width kept free at the right of the box, outside the Text.
	 */
	private static final int BUTTON_SPACE = 30;

	Text text;

	public NewProjectText(Composite parent) {
		super(parent, SWT.NONE);
		// The Text copies this background so the box reads as one field.
		setBackground(RM.getColor(0x2B, 0x2F, 0x31));
		addPaintListener(this);

		text = new Text(this, SWT.SINGLE);
		text.setFont(C.font.DEFAULT_11_REGULAR);
		text.setForeground(RM.getColor(0xF0, 0xF0, 0xF0));
		text.setBackground(getBackground());
		text.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				redraw();
			}

			@Override
			public void focusLost(FocusEvent e) {
				redraw();
			}
		});
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(text.isFocusControl() ? RM.getColor(82, 168, 236) : RM.getColor(0x5A, 0x5F, 0x61));
		// Drawn at size minus 1 so the 1 px outline stays inside the client area.
		e.gc.drawRectangle(0, 0, getSize().x - 1, getSize().y - 1);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		int textHeight = text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		// For a 200x30 box and an 18 px text height, the Text sits at (8, 6) and is 162 px wide.
		text.setBounds(8, (height - textHeight) / 2, width - 8 - BUTTON_SPACE, textHeight);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		// Dims the text colour so a disabled field looks greyed.
		text.setForeground(enabled ? RM.getColor(0xF0, 0xF0, 0xF0) : RM.getColor(0x91, 0x92, 0x93));
		redraw();
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String string) {
		text.setText(string);
	}

	public void setTextLimit(int limit) {
		text.setTextLimit(limit);
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		// Key events arrive at the focused inner Text, so that is where the listeners are added.
		text.addKeyListener(listener);
	}
}
