/*
 * Paints the base menu row first, then, only when a non-empty shortcut string is set, draws it
 * right-aligned in a colour picked from the row's current foreground.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Menu row that also shows its shortcut, right-aligned in a dimmer colour.
 */
public class DropdownMenuItem2 extends DropdownMenuItem {

	static final Color COLOR_SHORTCUT_NORMAL = RM.getColor(0x62, 0x64, 0x64);
	static final Color COLOR_SHORTCUT_FOCUS = RM.getColor(0xFF, 0xFF, 0xFF);

	String accelerator;

	public DropdownMenuItem2(Composite parent, int style) {
		super(parent, style);
	}

	public void setAccelerator(String accelerator) {
		this.accelerator = accelerator;
		// Repaints at once so a changed shortcut shows without waiting for another paint.
		redraw();
	}

	@Override
	public void paintControl(PaintEvent e) {
		super.paintControl(e);

		if (accelerator != null && !accelerator.isEmpty()) {
			// The shortcut follows the row state: white on the focus colour, grey when disabled.
			if (getForeground() == COLOR_FOREGROUND_FOCUS) {
				e.gc.setForeground(COLOR_SHORTCUT_FOCUS);
			} else if (getForeground() == COLOR_FOREGROUND_DISABLE) {
				e.gc.setForeground(COLOR_FOREGROUND_DISABLE);
			} else {
				e.gc.setForeground(COLOR_SHORTCUT_NORMAL);
			}
			e.gc.setFont(C.font.DEFAULT_10_REGULAR);
			Point extent = e.gc.stringExtent(accelerator);
			// x puts the text's right end RIGHT_PADDING from the row's right edge. y centres it
			// vertically, e.g. HEIGHT 30 and text height 14 give y 8. The final true draws it
			// transparently over the row's fill.
			e.gc.drawText(accelerator, getBounds().width - extent.x - RIGHT_PADDING, (HEIGHT - extent.y) / 2, true);
		}
	}
}
