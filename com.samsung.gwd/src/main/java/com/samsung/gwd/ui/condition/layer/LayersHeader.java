/*
 * Paints the layer column's title and, above the row toggles, an open eye and a lock as column
 * marks.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Title of the layer column, with the show and lock column marks placed over the row toggles.
 */
public class LayersHeader extends Composite implements PaintListener {

	public LayersHeader(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(52, 53, 56));
		addPaintListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		Rectangle r = getClientArea();
		e.gc.setFont(C.font.DEFAULT_10_REGULAR);
		e.gc.setForeground(RM.getColor(186, 188, 189));
		e.gc.drawText("Layers", 12, (r.height - e.gc.stringExtent("Layers").y) / 2, true);
		int y = (r.height - 16) / 2;
		// The 46 and 24 px offsets match LayerItem.setBounds so the marks line up with each row's
		// toggles; the lock is passed true because drawLock paints nothing otherwise.
		LayerItem.drawEye(e.gc, new Rectangle(r.width - 46, y, 16, 16), true);
		LayerItem.drawLock(e.gc, new Rectangle(r.width - 24, y, 16, 16), true);
	}
}
