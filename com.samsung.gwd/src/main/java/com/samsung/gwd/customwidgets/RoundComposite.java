package com.samsung.gwd.customwidgets;

import com.samsung.gwd.ui.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Composite clipped to a rounded region, with an optional drop shadow that follows its bounds,
 * location, visibility and z-order.
 */
public class RoundComposite extends Composite {

	DropShadowComposite compDropShadow = null;
	int radius = 1;
	
	public RoundComposite(Composite parent, int style) {
		super(parent, style);
		// setRegion does not take the region over: setBounds disposes each one it replaces, and
		// the last one goes with this composite.
		addDisposeListener(e -> { if(getRegion() != null) getRegion().dispose(); });
	}
	
	public void setShadow() {
		// The shadow is created once, on UI.getInstance() rather than on this composite's parent,
		// and reused afterwards.
		if(compDropShadow == null) compDropShadow = new DropShadowComposite(UI.getInstance(), SWT.NONE);
		compDropShadow.setVisible(true);
	}

	public void setShadow(int distance) {
		setShadow();
		compDropShadow.setDistance(distance);
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	
	@Override
	public void moveAbove(Control control) {
		if(compDropShadow != null) {
			// Places the shadow above control first, then this composite above the shadow, so the
			// shadow sits directly beneath.
			compDropShadow.moveAbove(control);
			super.moveAbove(compDropShadow);
		} else {
			super.moveAbove(control);
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// No clipping for radius 0 or below, or for sizes of 2 px or less or too small for the
		// corner shape (below twice the radius, below 10 px above radius 3).
		int min = radius > 3 ? 10 : radius * 2;
		if(radius > 0 &&
		   width > 2 && height > 2 && width >= min && height >= min) {
			Region region = new Region(getDisplay());
			// Two overlapping rectangles cut one pixel from each corner. Every radius above 3 gets
			// the same five-step shape.
			if(radius == 1) {
				region.add(1, 0, width - 2, height);
				region.add(0, 1, width, height - 2);
			}else if(radius == 2) {
				region.add(2, 0, width - 4, height);
				region.add(1, 1, width - 2, height - 2);
				region.add(0, 2, width, height - 4);
			} else if(radius == 3) {
				region.add(3, 0, width - 6, height);
				region.add(1, 1, width - 2, height - 2);
				region.add(0, 3, width, height - 6);
			} else {
				region.add(5, 0, width - 10, height);
				region.add(3, 1, width - 6, height - 2);
				region.add(2, 2, width - 4, height - 4);
				region.add(1, 3, width - 2, height - 6);
				region.add(0, 5, width, height - 10);
			}
			Region old = getRegion();
			setRegion(region);
			if(old != null) old.dispose();
		}
		if(compDropShadow != null) compDropShadow.setBounds(x, y, width, height);
	}

	@Override
	public void setBounds(Rectangle rect) {
		// Goes through the int overload so the region and the shadow are updated too.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);

		if(compDropShadow != null) compDropShadow.setLocation(x, y);

	}

	
	public void setLocation(Point location) {
		setLocation(location.x, location.y);

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(compDropShadow != null) compDropShadow.setVisible(visible);
	}

	@Override
	public void dispose() {
		// The shadow is on UI.getInstance(), not under this composite, so it is disposed here.
		if(compDropShadow != null) compDropShadow.dispose();
		super.dispose();
	}
	
}
