package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Image label that fills no background, so its parent shows around and through the image. The
 * image is drawn at 0,0, or centred with SWT.CENTER.
 */
public class TransparentLabel extends Canvas implements PaintListener {

	private Image image;
	private boolean center;

	public TransparentLabel(Composite parent, int style) {
		// SWT.CENTER is the same bit as SWT.EMBEDDED, so it is kept here and not passed on.
		super(parent, (style & ~SWT.CENTER) | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		center = (style & SWT.CENTER) != 0;
		addPaintListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (image == null || image.isDisposed()) return;
		Rectangle imgRect = image.getBounds();
		if (center) {
			e.gc.drawImage(image, (getSize().x - imgRect.width) / 2, (getSize().y - imgRect.height) / 2);
		} else {
			e.gc.drawImage(image, 0, 0);
		}
	}

	public Image getImage() {
		return image;
	}

	/**
	 * A label that has no size yet takes the size of its first image.
	 */
	public void setImage(Image image) {
		this.image = image;
		if (image != null && getSize().x == 0 && getSize().y == 0) {
			setSize(image.getBounds().width, image.getBounds().height);
		}
		redraw();
	}
}
