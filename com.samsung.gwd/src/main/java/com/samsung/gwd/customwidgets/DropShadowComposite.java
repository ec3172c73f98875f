/*
 * A composite that paints a soft rectangular shadow behind its area through a child canvas sized
 * to match it. Each bounds, size and location setter shifts the requested geometry by the shadow
 * distance, moving it two pixels right and one down per unit and shrinking the width by the
 * distance. The bounds and size setters then resize the canvas to the new bounds. setDistance
 * stores the new width, reapplies that offset to the current bounds and repaints the shadow.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class DropShadowComposite extends Composite {

	/**
	 * Shadow width in pixels; with 0 a single full rectangle is drawn with no fade and no offset
	 * is applied.
	 */
	int distance = 0;
	Color bgColor = RM.getColor(0,0,0);
	protected Canvas canvasShadow;
	
	public DropShadowComposite(Composite parent, int style) {
		super(parent, style|SWT.TRANSPARENT|SWT.NO_BACKGROUND);
		
		// The canvas takes the composite's bounds at construction; the setBounds and setSize
		// overrides keep it in step after that.
		canvasShadow = new Canvas(this, SWT.TRANSPARENT|SWT.NO_BACKGROUND);
		canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
		canvasShadow.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setForeground(bgColor);
				e.gc.setBackground(bgColor);
				
				// shadow gets more opaque towards the inside
				for(int i=0; i<=distance; i++) {
					// Alpha rises linearly from 0 at the outer ring to 150 at the inner one; with
					// distance 4 the rings get 0, 37, 75, 112 and 150. The zero check avoids
					// dividing by zero.
					e.gc.setAlpha(distance == 0 ? 150 : 150*i/distance);
					// Each ring is inset by i on every side, and its corner arc shrinks from
					// distance down to 0.
					e.gc.drawRoundRectangle(i, i, getBounds().width-i*2, getBounds().height-i*2, distance -i, distance - i);
				}
				// Fills the area inside the rings at the last alpha set, which is 150.
				e.gc.fillRectangle(distance, distance, getBounds().width-(distance*2), getBounds().height-(distance*2));
				
			}
		});
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// With distance 5, setBounds(10, 10, 100, 50) places the composite at (20, 15) with a size
		// of 95 x 50.
		super.setBounds(x+distance*2, y+distance, width-distance, height);
		canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		// Delegating to the int version means the offset is applied exactly once.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	};
	
	@Override
	public void setSize(int width, int height) {
		// The current position already carries the offset, so only the width shrink is applied here.
		super.setBounds(this.getBounds().x, this.getBounds().y, width-distance, height);
		canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
	};
	
	@Override
	public void setSize(Point size) {
		setSize(size.x, size.y);
	}
	
	public void setDistance(int distance){
		this.distance = distance;
		// The offset is applied to the bounds the composite currently has; the canvas is then
		// resized and repainted to show the new shadow width.
		super.setBounds(getBounds().x+distance*2, getBounds().y+distance, getBounds().width-distance, getBounds().height);
		canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
		canvasShadow.redraw();
	}
	
	@Override
	public void setLocation(int x, int y) {
		// Uses the same position offset as setBounds, so both ways of placing the composite agree.
		super.setLocation(x+distance*2, y+distance);
	}
	
	public void setLocation(Point location) {
		this.setLocation(location.x, location.y);
	};
	
	public void setColor(Color _color){
		// The new colour takes effect the next time the shadow canvas paints; nothing is redrawn
		// here.
		bgColor = _color;
	}
}
