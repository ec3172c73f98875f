/*
 * A canvas created at 50 x 15 pixels that stores an integer and requests a repaint whenever the
 * integer is set; its paint listener draws nothing.
 */
package com.samsung.gwd.customwidgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class HRuler extends Canvas {

	int num;
	
	public HRuler(Composite parent, int style) {
		super(parent, style);
		setSize(50, 15);

		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
			}
		});
		
	}

	public void setNum(int num) {
		this.num = num;
		redraw();
	}
}
