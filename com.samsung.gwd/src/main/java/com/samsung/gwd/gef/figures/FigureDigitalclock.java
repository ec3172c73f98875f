/*
 * Draws clock text either with the inherited text painter or, when bitmap font data is set, as a
 * row of per-character bitmaps. Each character maps to a digit or symbol image, the row's total
 * size decides alignment and clip widening, and images are drawn relative to the figure's centre
 * so rotation pivots there.
 */
package com.samsung.gwd.gef.figures;

import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontImageData;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class FigureDigitalclock extends FigureText {

	BitmapFontImageData bitmapImageData;
	
	@Override
	protected void paintFigure(Graphics graphics) {

		ArrayList<Image> imgList = null;

		if (bitmapImageData != null) {
			imgList = new ArrayList<Image>();
			// 'A' or 'P' only sets a flag, and the following 'M' adds the single AM or PM image,
			// e.g. "10:30 PM" yields images for 1, 0, ':', 3, 0 and PM.
			boolean am = false, pm = false;
			
			for (int i=0; i<text.length(); i++) {
				char c = text.charAt(i);

				if (' ' == c)
					continue;

				if (Character.isDigit(c)) {
					imgList.add(bitmapImageData.getImage(BitmapFontImageData.FIGURE, Integer.parseInt(new StringBuilder().append(c).toString())));

				} else if ('A' == c) {
					am = true;
				} else if ('P' == c) {
					pm = true;
				} else if ('M' == c) {
					if (am) {
						imgList.add(bitmapImageData.getImage(BitmapFontImageData.ETC, bitmapImageData.changeEtcToIndex("AM")));
					} else if (pm) {
						imgList.add(bitmapImageData.getImage(BitmapFontImageData.ETC, bitmapImageData.changeEtcToIndex("PM")));
					}
				} else {
					// Characters unknown to changeEtcToIndex give -1, for which getImage returns
					// null; null images are skipped in both sizing and drawing.
					imgList.add(bitmapImageData.getImage(BitmapFontImageData.ETC, bitmapImageData.changeEtcToIndex(new StringBuilder().append(c).toString())));
				}
			}

			int width = 0;
			int height = 0;

			for (Image image : imgList) {
				if (image != null) {
					// Each image adds one pixel of spacing, so three 10-pixel images make width
					// 33.
					width += image.getBounds().width + 1;

					if (height < image.getBounds().height)
						height = image.getBounds().height;
				}
			}

			int adjustX = 0, adjustY = 0;
			int adjustW = 0, adjustH = 0;

			// When the row is wider than rect, the clip is widened and shifted toward the overflow
			// side, e.g. rect width 20, row width 33 and RIGHT give adjustX -13 and adjustW 13.
			if (this.rect.width < width) {
				if (this.alignment == SWT.RIGHT)
					adjustX += this.rect.width - width;
				else if (this.alignment == SWT.CENTER)
					adjustX += (this.rect.width - width) / 2;

				adjustW += width - this.rect.width;
			}

			if (this.rect.height < height) {
				adjustY += (this.rect.height - height) / 2;
				adjustH += height - this.rect.height;
			}

			int x = 0;
			
			if (this.alignment == SWT.LEFT)
				x = 0;
			else if (this.alignment == SWT.RIGHT)
				x = this.rect.width - width;
			else
				x = (this.rect.width - width) / 2;

			graphics.setAntialias(SWT.ON);
			graphics.setInterpolation(SWT.HIGH);

			graphics.setAlpha(alpha);

			int pivotX = getBounds().width / 2;
			int pivotY = getBounds().height / 2;

			// After this translation, coordinates are relative to the figure's centre, hence
			// subtracting half the rect width and pivotY when drawing.
			graphics.translate(getBounds().x + pivotX, getBounds().y + pivotY);

			if (angle != 0)
				graphics.rotate((float) angle);
			
			graphics.setClip(new Rectangle(-this.rect.width / 2 + adjustX , -this.rect.height / 2 + adjustY, this.rect.width + adjustW, this.rect.height + adjustH));
			
			for (Image image : imgList) {
				if (image != null) {
					graphics.drawImage(image, x - this.rect.width / 2, (this.getBounds().height + -image.getBounds().height) / 2 - pivotY);
					x += image.getBounds().width + 1;
				}
			}
		} else {
			super.paintFigure(graphics);
		}
	}

	public void setBitmapImageData(BitmapFontImageData bitmapImageData) {
		this.bitmapImageData = bitmapImageData;
	}
	
}
