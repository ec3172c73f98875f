/*
 * Builds a ring of index marks by repeating one mark image number times around a pivot, between a
 * start and an end angle. With number 1 the component shows the single original mark, and the
 * pivot moves only vertically. For larger numbers, apply draws the mark at the top of a square
 * canvas whose half side is the pivot-to-mark distance, merges rotated copies, turns the result by
 * the start angle and resizes the component to that square. setRect keeps the pivot, the
 * single-mark rect and the size ratio between initialRect and initialMergeRect in step, so the
 * mark can be rescaled; setNumber and setRange change no image until apply runs.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.ui.popup.SimpleProgressPopup;
import com.samsung.gwd.utils.CImage;

import java.util.Arrays;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class ModelIndex extends ModelImage implements IPivot {
	/**
	 * How many marks the ring holds; 1 means the plain original mark.
	 */
	private int number;
	private double startAngle;
	private double endAngle;
	private int pivotX;
	private int pivotY;
	/**
	 * The unrotated mark that every rebuild starts from.
	 */
	private Image originalImage;
	private Rectangle originalImageRect;
	/**
	 * The rect of the single mark and the rect of the merged square, recorded in setRect and
	 * apply; their size ratio rescales the mark after the ring has been resized.
	 */
	private Rectangle initialRect;
	private Rectangle initialMergeRect;

	public ModelIndex(ModelComponent parent, String dir, String imgName) {
		super(parent, dir, imgName);

		startAngle = 0;
		endAngle = 360;
		number = 1;
		originalImage = image;
	}

	public ModelIndex(ModelComponent parent, ModelIndex obj) {
		super(parent, obj);
		pivotX = obj.pivotX;
		pivotY = obj.pivotY;
		number = obj.number;
		startAngle = obj.startAngle;
		endAngle = obj.endAngle;
		originalImage = obj.originalImage;
		originalImageRect = obj.originalImageRect == null ? null : new Rectangle(obj.originalImageRect);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int nNumber) {
		if (number == nNumber) {
			return;
		}
		// Leaving the single-mark state records the mark's current rect, which apply uses to place
		// and measure the mark.
		if (number == 1) {
			originalImageRect = new Rectangle(rect);
		}
		number = nNumber;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public double getEndAngle() {
		return endAngle;
	}

	public void setRange(double start, double end) {
		startAngle = start;
		endAngle = end;
	}

	public Rectangle getOriginalRect() {
		return originalImageRect;
	}

	public void setOriginalRect(Rectangle rect) {
		originalImageRect = rect;
	}

	@Override
	public void applyAmbient() {
		// Bakes the filter, when it is on, into the original mark, registers the result as an
		// ambient resource, and then rebuilds through apply.
		if (isFilterEnabled) {
			CImage cImg = new CImage(originalImage);
			cImg.setHsl(hue, saturation, lightness);

			resource = ResourceManager.create(cImg.getImage(), "__AMBIENT__",
					getName(), true);
		} else {
			resource = ResourceManager.create(originalImage, "__AMBIENT__",
					getName(), true);
		}

		originalImage = resource.getImage();

		apply();
	}

	public boolean apply() {
		if (number == 1) {
			// Back to one mark: the merged image is disposed and replaced by the original.
			if (image != originalImage) {
				image.dispose();
				image = originalImage;
			}

			if (isFilterEnabled) {
				setHSL(hue, saturation, lightness);
			}

			// If the ring was resized, the mark is scaled by the same ratio and centred
			// horizontally. For example, a 20 by 40 mark in a 200 by 200 ring now shown at 100 by
			// 100 becomes 10 by 20, placed (100 - 20) / 2 = 40 from rect.x.
			if (initialRect != null && initialMergeRect != null) {
				// set size
				double wRatio = (rect.width / (double) initialMergeRect.width);
				double hRatio = (rect.height / (double) initialMergeRect.height);

				super.setRect(new Rectangle(rect.x + (rect.width - initialRect.width) / 2, rect.y,
						(int) (initialRect.width * wRatio), (int) (initialRect.height * hRatio)));
			}

			return true;
		}

		PaletteData paletteData = new PaletteData(0xFF000000, 0xFF0000, 0xFF00);

		// The radius is the distance from the mark's top edge to the pivot; a mark at y 50 with
		// pivotY 150 gives a 200 by 200 transparent canvas, with the mark drawn centred along its
		// top.
		int radius = pivotY - originalImageRect.y;
		ImageData imgData = new ImageData(radius * 2, radius * 2, 32, paletteData);
		imgData.setAlpha(0, 0, 0);
		Arrays.fill(imgData.alphaData, (byte) 0);
		Image img = new Image(null, imgData);
		CImage cImage = new CImage(img);
		img.dispose();

		cImage.merge(originalImage, new org.eclipse.swt.graphics.Rectangle(radius - originalImageRect.width / 2, 0,
				originalImageRect.width, originalImageRect.height));

		double nextAngle;

		// Step between marks. When the range wraps past 360, as with start 300 and end 60, it is
		// (60 - 300 + 360) / 4 = 30 for four marks; 0 to 360 with twelve marks also gives 30.
		if (startAngle > endAngle) {
			nextAngle = (endAngle - startAngle + 360) / number;
		} else {
			nextAngle = (endAngle - startAngle) / number;
		}

		SimpleProgressPopup popup = new SimpleProgressPopup(Application.getMainShell());
		popup.setTitle(PropertyManager.getString("update_index"));
		// Slot 0 stays unused, and each progress task fills slot i with the canvas rotated by i
		// steps around its centre. The merge loop after popup.open() reads every slot, so it
		// relies on all tasks having run by then.
		final CImage[] cImages = new CImage[number + 1];
		for (int i = 1; i <= number; i++) {
			final int index = i;
			popup.add(PropertyManager.getString("update_index_progress_message", i, number),
					new AbstractHandler() {

						@Override
						public Object execute(ExecutionEvent event) throws ExecutionException {
							cImages[index] = new CImage(cImage.getImage());
							cImages[index].rotate(nextAngle * index, radius, radius);
							return null;
						}
					});
		}

		popup.open();

		for (int i = 1; i <= number; i++) {
			cImage.merge(cImages[i].getImage());
		}

		// The whole merged ring is then turned by the start angle.
		cImage.rotate(startAngle);

		// The previous image is disposed unless it is the original mark, which later rebuilds
		// still need.
		if (image != originalImage) {
			image.dispose();
		}

		image = cImage.getImage();

		if (isFilterEnabled) {
			setHSL(hue, saturation, lightness);
		}

		for (CImage cImg : cImages) {
			if (cImg != null) {
				cImg.dispose();
			}
		}

		// The component becomes the square around the pivot, recorded as initialMergeRect for
		// later rescaling.
		initialMergeRect = new Rectangle(pivotX - radius, pivotY - radius, radius * 2, radius * 2);
		super.setRect(initialMergeRect);

		setDirty();

		return true;
	}

	@Override
	public int getPivotX() {
		return pivotX;
	}

	@Override
	public int getPivotY() {
		return pivotY;
	}

	@Override
	public void setPivot(int x, int y) {
		// Only the single mark takes a pivot, and only its y, which cannot go above the rect's
		// vertical centre; a rect at y 10 with height 40 forces at least 30. x always follows the
		// rect's centre through setRect.
		if (number == 1) {
			if (y < rect.y + rect.height / 2) {
				y = rect.y + rect.height / 2;
			}

			pivotY = y;
		}
	}

	@Override
	public void resetPivot() {
		// The default y lies half the root's height below the rect's top.
		setPivot(rect.x + (rect.width + 1) / 2, rect.y + getRoot().getRect().height / 2);
	}

	@Override
	public void setRect(Rectangle rect) {
		// pivotX is the horizontal centre rounded up, so x 0 with width 11 gives 6.
		pivotX = rect.x + (rect.width + 1) / 2;

		// While the superclass constructor runs, number is still 0, so the first call takes the
		// else branch. For one mark, the pivot follows vertical moves and both reference rects are
		// reset to the new rect.
		if (number == 1) {
			pivotY += rect.y - this.rect.y;

			originalImageRect = new Rectangle(rect);
			initialRect = new Rectangle(rect);
		} else {
			// For a ring, the pivot is its centre, and the mark's rect is rescaled from
			// initialRect by the ratio between the new size and initialMergeRect.
			pivotY = rect.y + rect.height / 2;

			if (initialRect != null) {
				double wRatio = (rect.width / (double) initialMergeRect.width);
				double hRatio = (rect.height / (double) initialMergeRect.height);

				originalImageRect = new Rectangle(rect.x + (rect.width - initialRect.width) / 2, rect.y,
						(int) (initialRect.width * wRatio), (int) (initialRect.height * hRatio));
			}
		}

		super.setRect(rect);
	}

	@Override
	public boolean isRotatable() {
		return false;
	}

	@Override
	public void setAngle(double angle) {
		// A single mark ignores rotation; only a ring passes the angle on to the superclass.
		if (number == 1) {
			return;
		}

		super.setAngle(angle);
	}

	@Override
	public void printDetailInfo() {
		System.out.println("    Start Angle=" + startAngle + " End Angle=" + endAngle + " Number=" + number);
		super.printDetailInfo();
	}

	public void setOriginalImage(Image image) {
		this.originalImage = image;
	}

	public Image getOriginalImage() {
		return originalImage;
	}

	@Override
	public ModelIndex createClone(ModelComponent parent) {
		return new ModelIndex(parent, this);
	}
}
