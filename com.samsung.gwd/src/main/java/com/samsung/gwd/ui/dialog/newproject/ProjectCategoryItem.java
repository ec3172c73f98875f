/*
 * Draws one selectable device-shape tile in a 100-pixel-wide cell, with its caption in a 20-pixel
 * strip below. What paint draws depends on type, which picks circle, band or rectangle geometry,
 * and on the optional image, the focus images and selected. The setters for text, image, focus
 * images and selection redraw, but setType does not, so it must be called before the next paint. A
 * mouse press selects the tile, and no mouse event here deselects it.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class ProjectCategoryItem extends Composite implements PaintListener, MouseListener {
	Image image;
	Image focusNor;
	Image focusPress;
	String text;
	int type;
	
	boolean selected = false;
	
	public ProjectCategoryItem(Composite parent) {
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		addPaintListener(this);
		addMouseListener(this);
	}

	public void paintControl(PaintEvent e) {
		e.gc.setInterpolation(SWT.HIGH);
		e.gc.setAntialias(SWT.ON);
		
		// A disabled tile is drawn at half opacity (127 of 255) for everything painted after this
		// point.
		if( !isEnabled() )
			e.gc.setAlpha(127);
		
		if (image != null)
			if(type == DeviceSpec.CIRCLE) {
				// Images are scaled into a centred box in the 100-pixel cell: circle 80x80 at
				// (10,10), band 40x80 at (30,10), rectangle 60x80 at (20,10).
				e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, (100-80)/2, (100-80)/2, 80, 80);
		} else if (type == DeviceSpec.BAND) {
			e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, (100-40)/2, (100-80)/2, 40, 80);
		} else if (type == DeviceSpec.RECT) {
			e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, (100-60)/2, (100-80)/2, 60, 80);
		}
		
		if( selected )
		{
			// A pressed focus image replaces the drawn outline. Without one, a 2-pixel highlight
			// outline 2 pixels larger than the image box is drawn, e.g. the circle is 82x82 at
			// (9,9).
			if( focusPress != null ) e.gc.drawImage(focusPress, 0, 0);
			else
			{
				e.gc.setLineAttributes(new LineAttributes(2));
				e.gc.setForeground(RM.getColor(45,189,225));
				if(type == DeviceSpec.CIRCLE) {
					e.gc.drawOval((100-82)/2, (100-82)/2, 82, 82);
				} else if (type == DeviceSpec.BAND) {
					e.gc.drawRectangle((100-42)/2, (100-82)/2, 42, 82);
				} else if (type == DeviceSpec.RECT) {
					e.gc.drawRectangle((100-62)/2, (100-82)/2, 62, 82);
				}
			}
			e.gc.setForeground(RM.getColor(255,255,255));
		}
		else
		{
			// Unselected tiles always get the grey outline, drawn over the normal focus image when
			// one is set.
			if(focusNor != null)e.gc.drawImage(focusNor, 0, 0);
			e.gc.setLineAttributes(new LineAttributes(2));
			e.gc.setForeground(RM.getColor(94, 100, 102));
			if(type == DeviceSpec.CIRCLE) {
				e.gc.drawOval((100-82)/2, (100-82)/2, 82, 82);
			} else if (type == DeviceSpec.BAND) {
				e.gc.drawRectangle((100-42)/2, (100-82)/2, 42, 82);
			} else if (type == DeviceSpec.RECT) {
				e.gc.drawRectangle((100-62)/2, (100-82)/2, 62, 82);
			}
			e.gc.setForeground(RM.getColor(165,168,169));
		}
		if( text != null )
		{
			Point extent = e.gc.stringExtent(text);
			// Centres the caption horizontally and within the 20-pixel strip that starts at y=100;
			// e.g. a 60x14 extent is drawn at (20,103).
			e.gc.drawText(text, (100-extent.x)/2, 100+(20-extent.y)/2, true);
		}
	}
	public void setText(String text) {
		this.text = text;
		redraw();
	}
	public void setImage(Image image) {
		this.image = image;
		redraw();
	}
	public void setFocusImage(Image focusNor, Image focusPress)
	{
		this.focusNor = focusNor;
		this.focusPress = focusPress;
		redraw();
	}
	public void setSelected(boolean selected) {
		// Skipping an unchanged value avoids a redraw on every repeated press.
		if( this.selected == selected ) return;
		this.selected = selected;
		redraw();
	}
	
	
	public void setType(int type) {
		this.type = type;
	}

	public void mouseDoubleClick(MouseEvent e) {}

	public void mouseDown(MouseEvent e) {
		setSelected(true);		
	}

	public void mouseUp(MouseEvent e) {}



	
}
