/*
 * Wraps a single-line Text in a Composite with a default size of 515 by 24 and paints a framed
 * background behind it while enabled. The text's vertical position and height come from the line
 * height of the font, measured with a temporary GC, and setBounds repeats this measurement
 * whenever the size changes. Disabling switches the control to grey colours, and focus changes
 * trigger a repaint.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextInput03 extends Composite {
	public static final int WIDTH = 515;
	public static final int HEIGHT = 24;

	Text text;

	private static final NinePatch npAfter = new NinePatch(RM.getPluginImage("bg_box_after.9.png").getImageData(), new Rectangle(2, 2, 4, 4));

	public TextInput03(Composite parent, int style) {
		super(parent, style);

		// The text has not been created yet at this point, so the null check in the setBounds
		// override skips the child layout, and the constructor lays out the text itself below.
		setBounds(0, 0, WIDTH, HEIGHT);

		text = new Text(this, style | SWT.SINGLE | SWT.WRAP);
		text.setFont(C.font.DEFAULT_11_REGULAR);
		text.setForeground(RM.getColor(0xff, 0xff, 0xff));
		text.setBackground(RM.getColor(0x2d, 0x2e, 0x30));
		GC gc = new GC(Application.getDisplay());
		gc.setFont(C.font.DEFAULT_11_REGULAR);
		// Only extent.y is used, which is the line height for the font.
		Point extent = gc.stringExtent(getText());
		// The GC holds a native resource, so it is disposed once the measurement is done.
		gc.dispose();
		// Example: an extent.y of 15 puts the text at y (24-15)/2 = 4 with height 16, 501 pixels
		// wide.
		text.setBounds(8, (HEIGHT - extent.y) / 2, WIDTH - 14, extent.y + 1);

		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Nothing is painted while disabled, so the grey background set in setEnabled
				// shows instead.
				if (getEnabled()) {
					npAfter.fill(e.gc, new Rectangle(0, 0, getBounds().width, HEIGHT));
				}
			}
		});

		text.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {
				redraw();
			}
		});
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String text) {
		this.text.setText(text);
	}

	public void setEditable(boolean editable) {
		this.text.setEditable(editable);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (text != null) {
			GC gc = new GC(Application.getDisplay());
			gc.setFont(C.font.DEFAULT_11_REGULAR);
			Point extent = gc.stringExtent(getText());
			gc.dispose();
			// The width follows the new width, but the vertical offset is always computed against
			// HEIGHT rather than the height passed in.
			text.setBounds(8, (HEIGHT - extent.y) / 2, width - 14, extent.y + 1);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Only disabling changes colours; enabling leaves whatever colours are currently set.
		if (!enabled) {
			setBackground(RM.getColor(0x6d, 0x6d, 0x6d));
			text.setForeground(RM.getColor(0x9d, 0x9f, 0x9f));
			text.setBackground(RM.getColor(0x6d, 0x6d, 0x6d));
		}
	}

	@Override
	public boolean setFocus() {
		// Returns true whatever text.setFocus reports.
		text.setFocus();
		return true;
	}

	public void addKeyListener(KeyListener listener) {
		text.addKeyListener(listener);
	}
}
