package com.samsung.gwd.utils;

import com.samsung.gwd.Application;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Owns one SWT Image. The constructor copies the given image's pixels, so the caller still
 * disposes its own argument. Every mutating method disposes the held Image and replaces it.
 */
public class CImage {

	// Image to wrap and manipulate
	Image image;

	// CONSTRUCTOR
	public CImage(Image image) {

		// Get the image and place it on CImage object
		this.image = new Image(Application.getDisplay(), image.getImageData());
	}

	// //////////////// SWT IMAGE OPERATIONS /////////////////////

	// Return SWT image
	public Image getImage() {
		// The returned reference is valid only until the next mutating call, which disposes it.
		return image;
	}

	// Rotate image x degrees CW
	public void rotate(double degree) {
		// Integer halves put the pivot on the middle pixel for odd sizes: a width of 5 pivots on x
		// = 2, and a width of 4 also pivots on 2.
		rotate(degree, image.getBounds().width / 2, image.getBounds().height / 2);
	}

	// Rotate image x degrees CW and instead of using top left of the image as
	// origin it uses a
	// pivot point designated by the parameters. Use this function to rotate
	// with non-centered
	// pivot points.
	public void rotate(double degree, int pivotX, int pivotY) {

		// Image bounds
		Rectangle imgRect = image.getBounds();

		// Palette data and new image data to place transformed pixels
		PaletteData paletteData = image.getImageData().palette;
		// Each destination pixel is mapped back to the source by rotating by -degree about the
		// pivot, so every output pixel is visited once and no gaps appear.
		ImageData imgData = new ImageData(imgRect.width, imgRect.height, 32, paletteData);
		// setAlpha allocates alphaData, which is null in a fresh ImageData, so the fill below can
		// run. Filling with 0 makes every destination pixel whose source falls outside the image
		// fully transparent.
		imgData.setAlpha(0, 0, 0);
		Arrays.fill(imgData.alphaData, (byte) 0);

		// Get image data from the original image to read pixel values
		ImageData srcImageData = image.getImageData();

		// Loop through the image data
		for (int y = 0; y < imgRect.height; y++)
			for (int x = 0; x < imgRect.width; x++) {

				// Mathematically, where the rotated dot should be located in
				// the new image
				double tx = (x - pivotX) * Math.cos(Math.toRadians(-degree)) - (y - pivotY) * Math.sin(Math.toRadians(-degree)) + pivotX;

				// Is the point within the source?
				if (tx < 0 || tx > imgRect.width - 1)
					continue;

				// Same transformation for Y
				double ty = (x - pivotX) * Math.sin(Math.toRadians(-degree)) + (y - pivotY) * Math.cos(Math.toRadians(-degree)) + pivotY;

				// Is the point within the source?
				if (ty < 0 || ty > imgRect.height - 1)
					continue;

				// Three cases by how close the source point lies to the pixel grid. If both
				// coordinates are within 0.005 of an integer, the nearest pixel is copied. If only
				// one is, two neighbours along the other axis are blended. Otherwise the four
				// surrounding pixels are blended. Since tx and ty are non-negative here, % 1 is
				// the fractional part and (int) equals floor.
				Point pA = null, pB = null, pC = null, pD = null;

				// Calculate with image data points
				if ((tx % 1 < 0.005 || tx % 1 > 0.995) && (ty % 1 < 0.005 || ty % 1 > 0.995)) {

					// Pixel is on target, round it to the nearest number
					imgData.setAlpha(x, y, srcImageData.getAlpha((int) Math.round(tx), (int) Math.round(ty)));
					imgData.setPixel(x, y, srcImageData.getPixel((int) Math.round(tx), (int) Math.round(ty)));

				} else if (tx % 1 < 0.005 || tx % 1 > 0.995 || ty % 1 < 0.005 || ty % 1 > 0.995) {

					if (ty % 1 < 0.005 || ty % 1 > 0.995) {

						// Pixel spans multiple pixels horizontally
						// Generate pA and pB pixels
						pA = new Point((int) tx, (int) Math.round(ty));
						pB = new Point((int) Math.ceil(tx), (int) Math.round(ty));

						int alphaA = srcImageData.getAlpha(pA.x, pA.y);
						int alphaB = srcImageData.getAlpha(pB.x, pB.y);

						// When both neighbours are fully transparent this pixel keeps alpha 0 from
						// the initial fill, and the alpha-weighted divisor in calculateColorX
						// never reaches zero.
						if (alphaA + alphaB != 0)
						{
							// Read colors of pA and pB
							RGB rgbA = paletteData.getRGB(srcImageData.getPixel(pA.x, pA.y));
							RGB rgbB = paletteData.getRGB(srcImageData.getPixel(pB.x, pB.y));

							// Calculate new RGB with A, B and tx
							int alpha = calculateAlpha(tx, ty, pA, pB, alphaA, alphaB);
							int r = calculateColorX(tx, ty, pA, pB, rgbA.red, rgbB.red, alphaA, alphaB);
							int g = calculateColorX(tx, ty, pA, pB, rgbA.green, rgbB.green, alphaA, alphaB);
							int b = calculateColorX(tx, ty, pA, pB, rgbA.blue, rgbB.blue, alphaA, alphaB);

							// Set the RGB
							imgData.setAlpha(x, y, alpha);
							// The blended colour is encoded through the palette, so rotation needs
							// a direct palette; an indexed palette throws for colours it does not
							// contain.
							imgData.setPixel(x, y, srcImageData.palette.getPixel(new RGB(r, g, b)));

						} 					
					} else {

						// Pixel spans multiple pixels vertically
						// Generate pA and pB pixels
						pA = new Point((int) Math.round(tx), (int) ty);
						pB = new Point((int) Math.round(tx), (int) Math.ceil(ty));

						int alphaA = srcImageData.getAlpha(pA.x, pA.y);
						int alphaB = srcImageData.getAlpha(pB.x, pB.y);

						if (alphaA + alphaB != 0)
						{
							// Read colors of pA and pB
							RGB rgbA = paletteData.getRGB(srcImageData.getPixel(pA.x, pA.y));
							RGB rgbB = paletteData.getRGB(srcImageData.getPixel(pB.x, pB.y));

							// Calculate new RGB with A, B and ty
							int alpha = calculateAlpha(tx, ty, pA, pB, alphaA, alphaB);
							int r = calculateColorY(tx, ty, pA, pB, rgbA.red, rgbB.red, alphaA, alphaB);
							int g = calculateColorY(tx, ty, pA, pB, rgbA.green, rgbB.green, alphaA, alphaB);
							int b = calculateColorY(tx, ty, pA, pB, rgbA.blue, rgbB.blue, alphaA, alphaB);

							// Set the RGB
							imgData.setAlpha(x, y, alpha);
							imgData.setPixel(x, y, srcImageData.palette.getPixel(new RGB(r, g, b)));

						} 					
					}
				} else {

					// Pixels that span multiple pixels both vertically and
					// horizontally
					// Generate pA, pB, pC and pD

					pA = new Point((int) Math.ceil(tx), (int) ty);
					pB = new Point((int) tx, (int) ty);
					pC = new Point((int) tx, (int) Math.ceil(ty));
					pD = new Point((int) Math.ceil(tx), (int) Math.ceil(ty));

					int alphaA = srcImageData.getAlpha(pA.x, pA.y);
					int alphaB = srcImageData.getAlpha(pB.x, pB.y);
					int alphaC = srcImageData.getAlpha(pC.x, pC.y);
					int alphaD = srcImageData.getAlpha(pD.x, pD.y);

					// Same guard for four neighbours: calculateColor divides by the sum of
					// alpha-weighted areas, which is zero only when all four alphas are.
					if (alphaA + alphaB + alphaC + alphaD != 0)
					{
						// Read colors of pA, pB, pC and pD
						RGB rgbA = paletteData.getRGB(srcImageData.getPixel(pA.x, pA.y));
						RGB rgbB = paletteData.getRGB(srcImageData.getPixel(pB.x, pB.y));
						RGB rgbC = paletteData.getRGB(srcImageData.getPixel(pC.x, pC.y));
						RGB rgbD = paletteData.getRGB(srcImageData.getPixel(pD.x, pD.y));

						// Calculate new RGB with A, B, C, D, tx and ty
						int alpha = calculateAlpha(tx, ty, pA, pB, pC, pD, alphaA, alphaB, alphaC, alphaD);
						int r = calculateColor(tx, ty, pA, pB, pC, pD, rgbA.red, rgbB.red, rgbC.red, rgbD.red, alphaA, alphaB, alphaC, alphaD);
						int g = calculateColor(tx, ty, pA, pB, pC, pD, rgbA.green, rgbB.green, rgbC.green, rgbD.green, alphaA, alphaB, alphaC, alphaD);
						int b = calculateColor(tx, ty, pA, pB, pC, pD, rgbA.blue, rgbB.blue, rgbC.blue, rgbD.blue, alphaA, alphaB, alphaC, alphaD);

						// Set the RGB
						imgData.setAlpha(x, y, alpha);
						imgData.setPixel(x, y, srcImageData.palette.getPixel(new RGB(r, g, b)));

					}
				}
			}

		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), imgData);
	}

	/**
	 * Linear blend between two points that differ on exactly one axis. pA is the floor and pB the
	 * ceiling, so the divisor is -1 and negates the truncated numerator. With y = 3.25 between
	 * rows 3 and 4, alphas 200 and 100 give (-150 - 25) / -1 = 175.
	 */
	private int calculateAlpha(double x, double y, Point pA, Point pB, int alphaA, int alphaB) {

		// Both sides equal? Then value doesn't change in any point of X or Y
		if (alphaA == alphaB)
			return alphaA;

		// Same X, interpolate over Y from A to B
		if (pA.x == pB.x)
			return (int) (alphaA * (y - pB.y) + (alphaB) * (pA.y - y)) / (pA.y - pB.y);

		// Interpolate over X from A to B
		return (int) (alphaA * (x - pB.x) + (alphaB) * (pA.x - x)) / (pA.x - pB.x);
	}

	/**
	 * Bilinear blend: pB and pC sit on the floor column, pA and pD on the ceiling column, pA and
	 * pB on the floor row. With x = 2.25, y = 5.5, A = 100, B = 0, C = 0, D = 200, the rows give
	 * 25 and 50 and the result is 37.
	 */
	private int calculateAlpha(double x, double y, Point pA, Point pB, Point pC, Point pD, int valueA, int valueB, int valueC, int valueD) {
		// If all of the values are the same no interpolation is needed
		if (valueA == valueB && valueB == valueC && valueC == valueD)
			return valueA;

		// Interpolate along X on the A-B and C-D lines, then between both
		// results along Y
		return (int) ((((valueA * (x - pB.x) + (valueB) * (pA.x - x)) / (pA.x - pB.x)) * (pD.y - y) + ((valueD * (x - pC.x) + (valueC) * (pD.x - x)) / (pD.x - pC.x))
				* (y - pA.y))
				/ (pD.y - pA.y));
	}

	/**
	 * Colour is weighted by each neighbour's alpha as well as by its distance, so a transparent
	 * neighbour adds no colour. With x = 3.25, A = 200 at alpha 255 and B = 100 at alpha 85, the
	 * distance weights are 0.75 and 0.25 and the result is 40375 / 212.5 = 190.
	 */
	private int calculateColorX(double x, double y, Point pA, Point pB, int valueA, int valueB, int alphaA, int alphaB) {

		return (int) ((valueA * alphaA * Math.abs(x - pB.x) + valueB * alphaB * Math.abs(pA.x - x)) / (alphaA * Math.abs(x - pB.x) + alphaB * Math.abs(pA.x - x)));
	}

	private int calculateColorY(double x, double y, Point pA, Point pB, int valueA, int valueB, int alphaA, int alphaB) {

		return (int) ((valueA * alphaA * Math.abs(y - pB.y) + valueB * alphaB * Math.abs(pA.y - y)) / (alphaA * Math.abs(y - pB.y) + alphaB * Math.abs(pA.y - y)));
	}

	/**
	 * Each corner is weighted by the area between the sample point and the opposite corner (A with
	 * C, B with D), times its own alpha.
	 */
	private int calculateColor(double x, double y, Point pA, Point pB, Point pC, Point pD, int valueA, int valueB, int valueC, int valueD, int alphaA, int alphaB, int alphaC, int alphaD) {
		return (int) ((valueA * alphaA * Math.abs((x - pC.x) * (y - pC.y)) + valueB * alphaB * Math.abs((x - pD.x) * (y - pD.y)) + valueC * alphaC
				* Math.abs((x - pA.x) * (y - pA.y)) + valueD * alphaD * Math.abs((x - pB.x) * (y - pB.y))) / (alphaA * Math.abs((x - pC.x) * (y - pC.y)) + alphaB
						* Math.abs((x - pD.x) * (y - pD.y)) + alphaC * Math.abs((x - pA.x) * (y - pA.y)) + alphaD * Math.abs((x - pB.x) * (y - pB.y))));
	}

	// Operate with image using x, y zero as origin
	public void merge(Image srcImage) {
		merge(srcImage, 0, 0);
	}

	// Operate transparency in SWT using ImageData, that is slower than setting a
	// mask but compatible with 32 bit images
	public void merge(Image srcImage, int x, int y) {
		// Create GC instance
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// SWT way to overlay images, this has no transparency support
		gc.drawImage(srcImage, x, y);

		// Check transparency of the source image
		if (srcImage.getImageData().getTransparencyType() == SWT.TRANSPARENCY_ALPHA) {

			// Take image data to work
			ImageData dstImageData = image.getImageData();
			ImageData srcImageData = srcImage.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImage.getBounds().height; j++)
				for (int i = 0; i < srcImage.getBounds().width; i++) {

					// Check image limits, critical for images that go
					// beyond the valid range
					if ((i + x < image.getBounds().width && j + y < image.getBounds().height) && (i + x >= 0 && j + y >= 0))
					{
						// The more opaque pixel wins outright rather than being blended. With
						// destination alpha 128, a source pixel at 200 replaces it and one at 100
						// is skipped; equal alpha keeps the destination.
						if(srcImageData.getAlpha(i, j) > dstImageData.getAlpha(i + x, j + y))
						{
							// Take alpha from source and set it
							dstImageData.setAlpha(i + x, j + y, srcImageData.getAlpha(i, j));

							// Set RGB using the destination palette
							dstImageData.setPixel(i + x, j + y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));
						}						
					}
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);

		} else if (srcImage.getImageData().getTransparencyType() == SWT.TRANSPARENCY_NONE) {

			// Take image data to work
			ImageData dstImageData = image.getImageData();
			ImageData srcImageData = srcImage.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImage.getBounds().height; j++)
				for (int i = 0; i < srcImage.getBounds().width; i++) {

					if (i + x < 0 || j + y < 0 || i + x >= dstImageData.width || j + y >= dstImageData.height)
						continue;

					// Source has no transparency, so alpha is always 255
					dstImageData.setAlpha(i + x, j + y, 255);

					// Set RGB using the destination palette
					dstImageData.setPixel(i + x, j + y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);
		}else if (srcImage.getImageData().getTransparencyType() == SWT.TRANSPARENCY_MASK){
			// Mask-type sources are only reported; the GC draw above has already changed the
			// image.
			System.out.println("Transparency type = TRANSPARENCY_MASK");
			Exception e = new Exception();
			e.printStackTrace();
		}else if (srcImage.getImageData().getTransparencyType() == SWT.TRANSPARENCY_PIXEL){

			// Take image data to work
			ImageData dstImageData = image.getImageData();
			ImageData srcImageData = srcImage.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImage.getBounds().height; j++)
				for (int i = 0; i < srcImage.getBounds().width; i++) {
					// transparentPixel is compared with the raw pixel value; matching pixels
					// become fully transparent, but their colour is still copied.
					if (i + x < 0 || j + y < 0 || i + x >= dstImageData.width || j + y >= dstImageData.height)
						continue;
					if (srcImageData.getPixel(i, j) == srcImageData.transparentPixel)
						dstImageData.setAlpha(i + x, j + y, 0);
					else
						dstImageData.setAlpha(i + x, j + y, 255);

					// Set RGB using the destination palette
					dstImageData.setPixel(i + x, j + y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);
		}
		else {
			System.out.println("Transparency type = " + srcImage.getImageData().getTransparencyType());
			Exception e = new Exception();
			e.printStackTrace();
		}

		gc.dispose();
	}

	// Operate with another image at a defined rectangle, scale input bitmap to
	// the defined size without keeping aspect ratio, transparency is set using
	// ImageData
	public void merge(Image srcImage, Rectangle rect) {

		// Scale source image to needed size, that is weird because that return ImageData and not an Image
		ImageData srcImageData = srcImage.getImageData().scaledTo(rect.width, rect.height);

		// Check transparency of the source image, we can input images with different
		// transparency than the destination image
		if (srcImageData.getTransparencyType() == SWT.TRANSPARENCY_ALPHA) {

			// Take image data to work
			ImageData dstImageData = image.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImageData.height; j++)
				for (int i = 0; i < srcImageData.width; i++) {

					// Check image limits, critical for images that go
					// beyond the valid range
					if ((i + rect.x < image.getBounds().width && j + rect.y < image.getBounds().height) && (i + rect.x >= 0 && j + rect.y >= 0))
					{

						if (dstImageData.alphaData == null)
						{
							// An opaque destination reads alpha 255 everywhere, so the source is blended over it
							int a = srcImageData.getAlpha(i, j);
							RGB s = srcImageData.palette.getRGB(srcImageData.getPixel(i, j));
							RGB d = dstImageData.palette.getRGB(dstImageData.getPixel(i + rect.x, j + rect.y));
							dstImageData.setPixel(i + rect.x, j + rect.y, dstImageData.palette.getPixel(new RGB((s.red * a + d.red * (255 - a)) / 255, (s.green * a + d.green * (255 - a)) / 255, (s.blue * a + d.blue * (255 - a)) / 255)));
						}
						else if(srcImageData.getAlpha(i, j) > dstImageData.getAlpha(i + rect.x,j + rect.y ))
						{
							// Take alpha from source and set it
							dstImageData.setAlpha(i + rect.x, j + rect.y, srcImageData.getAlpha(i, j));

							// Set RGB using the destination palette
							dstImageData.setPixel(i + rect.x, j + rect.y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));							
						}
					}
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);

		} else if (srcImageData.getTransparencyType() == SWT.TRANSPARENCY_NONE) {

			// Take image data to work
			ImageData dstImageData = image.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImageData.height; j++)
				for (int i = 0; i < srcImageData.width; i++) {

					if (i + rect.x < 0 || j + rect.y < 0 || i + rect.x >= dstImageData.width || j + rect.y >= dstImageData.height)
						continue;

					// Source has no transparency, so alpha is always 255
					dstImageData.setAlpha(i + rect.x, j + rect.y, 255);

					// Set RGB using the destination palette
					dstImageData.setPixel(i + rect.x, j + rect.y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);
		}else if (srcImageData.getTransparencyType() == SWT.TRANSPARENCY_MASK){
			// Nothing is drawn in this overload, so for mask-type and other unhandled sources the
			// image stays unchanged.
			Application.LOGGER.error("Transparency type = TRANSPARENCY_MASK");
		}else if (srcImageData.getTransparencyType() == SWT.TRANSPARENCY_PIXEL){

			// Take image data to work
			ImageData dstImageData = image.getImageData();

			// Iterate through source image
			for (int j = 0; j < srcImageData.height; j++)
				for (int i = 0; i < srcImageData.width; i++) {
					if (i + rect.x < 0 || j + rect.y < 0 || i + rect.x >= dstImageData.width || j + rect.y >= dstImageData.height)
						continue;
					if (srcImageData.getPixel(i, j) == srcImageData.transparentPixel)
						dstImageData.setAlpha(i + rect.x, j + rect.y, 0);
					else
						dstImageData.setAlpha(i + rect.x, j + rect.y, 255);

					// Set RGB using the destination palette
					dstImageData.setPixel(i + rect.x, j + rect.y, dstImageData.palette.getPixel(srcImageData.palette.getRGB(srcImageData.getPixel(i, j))));
				}

			// Dispose the image and make the new we created the new image
			image.dispose();
			image = new Image(Application.getDisplay(), dstImageData);
		}else {
			Application.LOGGER.error("Transparency type = " + srcImageData.getTransparencyType());
		}
	}

	// Resize image using GC
	public void resize(int width, int height){
		resize(width, height, false);
	}

	// Resize the image to the desired width and height, does not accept negative
	// numbers or width and height 0; returns early if the size is unchanged.
	// As an option it respects image ratio and rescales to the proportion of the
	// source, without distorting it, note that if that option is enabled the
	// part of the source outside the target ratio is cropped and ignored.
	public void resize(int width, int height, boolean linkRatio){

		// If same size we can escape
		if (width == this.image.getBounds().width && height == this.image.getBounds().height)
			return;

		// Creating image data and GC to resize, we use a 24 bits palette because the result is opaque
		ImageData imData = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		// The target has no alpha, so transparent areas of the source end up drawn over the
		// zero-filled pixels, which are black.
		Image tmpImage = new Image(Application.getDisplay(), imData);		
		GC gc = new GC(tmpImage);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// This will create a new image scaled to the desired value respecting the ratio of both source and destination, the copied area is centered on the source
		if(linkRatio){

			// Calculate source and new image ratio
			double srcImageRatio = (double)this.image.getBounds().width / (double)this.image.getBounds().height;
			// A 400x200 source (ratio 2.0) resized to 100x100 (ratio 1.0) keeps height 200 and
			// copies width 200 from x = 100, so the centre square is scaled down.
			double desImageRatio = (double)width / (double)height;

			// Calculate copy width and height
			int srcCopyHeight, srcCopyWidth;

			// The source is wider than the target, we keep its height and crop its width
			if( srcImageRatio >= desImageRatio ){
				srcCopyHeight = this.image.getBounds().height;
				srcCopyWidth = (int) (srcCopyHeight * desImageRatio);
			}
			// The source is narrower than the target, we keep its width and crop its height
			else{
				srcCopyWidth = this.image.getBounds().width;
				srcCopyHeight = (int) (srcCopyWidth / desImageRatio);
			}

			// Calculate offset on X and Y for the copy
			int srcCopyPositionX = Math.abs((srcCopyWidth - this.image.getBounds().width) / 2);
			int srcCopyPositionY = Math.abs((srcCopyHeight - this.image.getBounds().height) / 2);

			// Draw the image properly applying the calculation back
			gc.drawImage(this.image, srcCopyPositionX, srcCopyPositionY, srcCopyWidth, srcCopyHeight, 0, 0, width, height);

		}else{
			// Draw the image to the given dimensions
			gc.drawImage(this.image, 0, 0, this.image.getBounds().width, this.image.getBounds().height, 0, 0, width, height);
		}

		// Dispose the graphics context
		gc.dispose();

		// Dispose of the unused image
		this.image.dispose();

		// Create the new image as a copy of the temporal image
		this.image = new Image(Application.getDisplay(), tmpImage.getImageData());   

		// Dispose of the temp image
		tmpImage.dispose();
	}

	// Resize the image to the desired width and height, does not accept negative
	// numbers or width and height 0; returns early if the size is unchanged
	public void resize2(int width, int height){

		// If same size we can escape
		if (width == this.image.getBounds().width && height == this.image.getBounds().height)
			return;

		// Resize image
		ImageData imgData = image.getImageData(); 
		// scaledTo keeps the source depth, palette and alpha data, unlike resize, which draws onto
		// an opaque 24-bit target.
		imgData = imgData.scaledTo(width,height);

		// Setting the new width and height
		this.image.dispose();
		this.image = new Image(Application.getDisplay(), imgData);
	}

	public void setAlphaMask(byte[] alphaMask) {

		ImageData imData = image.getImageData();
		// One byte per pixel, row by row, from 0 transparent to 255 opaque.
		imData.alphaData = alphaMask;
		image.dispose();
		image = new Image(Application.getDisplay(), imData);
	}

	public void setColor(Color color) {

		// Create GC instance
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// Take image data to work
		ImageData dstImageData = image.getImageData();

		// Iterate through source image
		for (int j = 0; j < image.getBounds().height; j++)
			for (int i = 0; i < image.getBounds().width; i++) {
				// Only the colour changes; alpha stays as it is, so the image becomes a
				// single-colour silhouette of its own shape.
				dstImageData.setPixel(i, j, dstImageData.palette.getPixel(color.getRGB()));
			}

		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), dstImageData);

		gc.dispose();
	}

	// Set image as ambient, reducing each channel to a single bit
	public void setAmbient() {

		// Create GC instance
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// Take image data to work
		ImageData dstImageData = image.getImageData();

		// Iterate through image
		for (int j = 0; j < image.getBounds().height; j++)
			for (int i = 0; i < image.getBounds().width; i++) {

				// Get original color
				int pixel = dstImageData.getPixel(i, j);
				RGB rgb = dstImageData.palette.getRGB(pixel);

				if(dstImageData.getTransparencyType() == SWT.TRANSPARENCY_ALPHA){
					int alpha = dstImageData.getAlpha(i, j);
					if(alpha != 0){
						// Alpha is premultiplied before the threshold, so red 200 at alpha 128
						// becomes 100 and then 0. Fully transparent pixels keep their colour and
						// alpha 0.
						rgb.red 	= (int) (rgb.red	* alpha / 255.0);
						rgb.green 	= (int) (rgb.green	* alpha / 255.0);
						rgb.blue 	= (int) (rgb.blue	* alpha / 255.0);

						// Pre-multiply alpha into the image and make the pixel opaque
						// 100% of transparency is just 0 , 100% of opacity is 255
						dstImageData.setAlpha(i, j, 255);
					}
				}

				// Create new color with desired color depth
				RGB newRgb = new RGB((rgb.red>>7)*255, (rgb.green>>7)*255, (rgb.blue>>7)*255);
				// Each channel becomes 0 or 255 by its top bit: 128 to 255 gives 255, 0 to 127
				// gives 0.
				dstImageData.setPixel(i, j, dstImageData.palette.getPixel(newRgb));

			}

		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), dstImageData);

		gc.dispose();
	}

	// Save image to file as PNG, make sure that output directory exist
	public boolean save(String path){

		// Must create ImageLoader or it wont save
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };

		// Ensure folder exist and if not create
		File f = new File(path);
		// An existing read-only file is made writable so it can be overwritten.
		if(f.isFile() && !f.canWrite())
			f.setWritable(true);

		// The parent folder is created first, because writing into a missing directory fails.
		File dir = new File(f.getAbsolutePath().replace(f.getName(), ""));
		if (!dir.exists())
			dir.mkdirs();

		// Try saving it
		try{ loader.save(path, SWT.IMAGE_PNG); }

		// Catch if the image is read-only and print the error
		catch (Exception eReadOnly) { 
			// Failures are printed, and false tells the caller that nothing was written.
			eReadOnly.printStackTrace();
			return false;
		}
		return true;
	}

	// Unload the image from memory
	public void dispose() {
		// After the first call, repeated calls do nothing.
		if (image != null && !image.isDisposed())
			image.dispose();
	}

	///////////////// FILTERS //////////////////

	// Alpha channel range 0 to 255
	public Image setAlpha(int alpha)
	{
		// Create GC instance
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// Take image data to work
		ImageData dstImageData = image.getImageData();
		if(dstImageData.getTransparencyType() == SWT.TRANSPARENCY_ALPHA)
			// Iterate through source image
			for (int j = 0; j < image.getBounds().height; j++)
				for (int i = 0; i < image.getBounds().width; i++) {
					// The new value scales the current per-pixel alpha: 200 with alpha 128 becomes
					// 100.
					dstImageData.setAlpha(i, j, (int) (dstImageData.getAlpha(i, j) * (alpha/255.0)));
				}
		else if (dstImageData.getTransparencyType() == SWT.TRANSPARENCY_NONE)
		{
			// setAlpha allocates the missing alphaData so the fill can apply one alpha to every
			// pixel. Mask and transparent-pixel images get no alpha change.
			dstImageData.setAlpha(0, 0, 0);
			Arrays.fill(dstImageData.alphaData, (byte)alpha);

		}
		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), dstImageData);



		gc.dispose();
		// This is the same object getImage() returns, valid until the next mutating call.
		return image;
	}

	// Apply hue, saturation and lightness changes in a single pass
	public void setHsl(int hue, int saturation, int lightness) {

		// Create GC instance
		GC gc = new GC(image);

		// Take image data to work
		ImageData dstImageData = image.getImageData();

		// Iterate through source image
		for (int j = 0; j < image.getBounds().height; j++)
			for (int i = 0; i < image.getBounds().width; i++) {

				// Get original color
				int pixel = dstImageData.getPixel(i, j);
				RGB rgb = dstImageData.palette.getRGB(pixel);

				// Modify HSL
				float[] hsl = java.awt.Color.RGBtoHSB(rgb.red, rgb.green, rgb.blue, null);

				// Hue
				float nH = hsl[0] + (float) (hue / 360.0);
				// hue is in degrees and shifts around the colour circle: 0.9 plus 90 degrees is
				// 1.15, which wraps to 0.15. A single wrap covers shifts between -360 and 360.
				if (nH > 1)
					nH -= 1;
				if (nH < 0)
					nH += 1;

				// Saturation
				float nS = hsl[1];

				// saturation and lightness are percentages: positive values move toward the
				// maximum, negative values toward zero, and 100 or -100 reaches it.
				if (saturation > 0)
					nS = (float) (nS + (1 - hsl[1]) * (saturation / 100.0));
				else if (saturation < 0)
					nS = (float) (nS + hsl[1] * (saturation / 100.0));

				// Create initial MODIFIED RGB for those first stages of HSL
				java.awt.Color newRgb = new java.awt.Color(java.awt.Color.HSBtoRGB(nH, nS, hsl[2]));

				// Lightness
				int r = newRgb.getRed();
				// Lightness is applied to the RGB channels after the HSB round trip; hsl[2] is HSB
				// brightness and passes through unchanged. With lightness 50, red 100 becomes 100
				// + 155 * 0.5 = 177.
				if (lightness > 0)
					r = (int) (r + (255 - newRgb.getRed()) * (lightness / 100.0));
				else if (lightness < 0)
					r = (int) (r + newRgb.getRed() * (lightness / 100.0));

				int g = newRgb.getGreen();
				if (lightness > 0)
					g = (int) (g + (255 - newRgb.getGreen()) * (lightness / 100.0));
				else if (lightness < 0)
					g = (int) (g + newRgb.getGreen() * (lightness / 100.0));

				int b = newRgb.getBlue();
				if (lightness > 0)
					b = (int) (b + (255 - newRgb.getBlue()) * (lightness / 100.0));
				else if (lightness < 0)
					b = (int) (b + newRgb.getBlue() * (lightness / 100.0));

				// Create new FINAL COLOR
				dstImageData.setPixel(i, j, dstImageData.palette.getPixel(new RGB(r, g, b)));

			}

		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), dstImageData);

		gc.dispose();
	}

	// Replaces the pixels of one color by other
	public void replaceColor(Color fromColor, Color toColor) {

		// Create GC instance
		GC gc = new GC(image);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		// Take image data to work
		ImageData dstImageData = image.getImageData();

		// Iterate through source image
		for (int j = 0; j < image.getBounds().height; j++)
			for (int i = 0; i < image.getBounds().width; i++) {

				// Check color RGB and if is equals paint else ignore
				if (dstImageData.palette.getRGB(dstImageData.getPixel(i, j)).equals(fromColor.getRGB()))

					// Paint the replacement color
					dstImageData.setPixel(i, j, dstImageData.palette.getPixel(toColor.getRGB()));
			}

		// Dispose the image and make the new we created the new image
		image.dispose();
		image = new Image(Application.getDisplay(), dstImageData);

		gc.dispose();
	}

	public void blur(int radius) {
		// Three weights summing to 1024 = 1 << FP_BITS, so radius is limited to 0 or 1: with a
		// larger radius, i reaches 3 and the array access throws ArrayIndexOutOfBoundsException.
		final int BLUR_WINDOW[] = { 212, 600, 212 };
		final int BLURKERNELSIZE = 1024;
		final short FP_BITS = 10;

		int diameter = 2 * radius + 1;
		ImageData src_buffer = image.getImageData();

		// Both buffers use a direct 8-bit-per-channel palette whatever the source palette is.
		// Every pixel gets setAlpha in both passes, so the result always carries per-pixel alpha.
		ImageData m_dest_image = new ImageData(image.getBounds().width, image.getBounds().height, src_buffer.depth, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		ImageData tgt_buffer = m_dest_image;
		ImageData tmp_buffer = new ImageData(image.getBounds().width, image.getBounds().height, src_buffer.depth, new PaletteData(0xFF0000, 0xFF00, 0xFF));

		int height = image.getBounds().height;
		int width = image.getBounds().width;

		// Horizontal pass writes into a temporary buffer, the vertical pass
		// reads it and writes into the target buffer.
		ImageData dst_buffer = tmp_buffer;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0;
				int r = 0;
				int g = 0;
				int b = 0;
				int sum_weight = 0;
				// Window taps outside the image are skipped, so edge pixels use a partial sum: at
				// x = 0 with radius 1, only 600 + 212 = 812 remains.
				for (int i = 0; i < diameter && x - radius + i < width; i++) {
					if (x - radius + i < 0)
						continue;
					sum_weight += BLUR_WINDOW[i];
					RGB rgb = src_buffer.palette.getRGB(src_buffer.getPixel(x - radius + i, y));
					a += src_buffer.getAlpha(x - radius + i, y) * BLUR_WINDOW[i];
					r += rgb.red * BLUR_WINDOW[i];
					g += rgb.green * BLUR_WINDOW[i];
					b += rgb.blue * BLUR_WINDOW[i];
				}

				// Full kernel weights sum to 1.0 in fixed point, so shift instead of dividing
				if (sum_weight == BLURKERNELSIZE) {
					// Each shift divides by 1024 and places the byte in its ARGB slot in one step.
					// A red sum of 100 * 212 + 200 * 600 + 100 * 212 = 162400 gives 158. The alpha
					// shift can reach the sign bit, which the masks absorb.
					a = (a << (24 - FP_BITS)) & 0xFF000000;
					r = (r << (16 - FP_BITS)) & 0x00FF0000;
					g = (g >> (FP_BITS - 8)) & 0x0000FF00;
					b = (b >> FP_BITS) & 0x000000FF;

					dst_buffer.setPixel(x, y, dst_buffer.palette.getPixel(new RGB((r >> 16) & 0xFF, (g >> 8) & 0xFF, (b) & 0xFF)));
					dst_buffer.setAlpha(x, y, (a >> 24) & 0xFF);
					continue;
				}
				// Partial windows are normalised by their own weight so edges keep their
				// brightness. sum_weight is always positive because the centre tap always lies
				// inside the image.
				if (sum_weight > 0) {
					a = a / sum_weight;
					r = r / sum_weight;
					g = g / sum_weight;
					b = b / sum_weight;
					dst_buffer.setPixel(x, y, dst_buffer.palette.getPixel(new RGB(r, g, b)));
					dst_buffer.setAlpha(x, y, a);
				}
			}
		}
		// The vertical pass reads the horizontal result, so each pass blurs along one axis only.
		src_buffer = dst_buffer;
		dst_buffer = tgt_buffer;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int a = 0;
				int r = 0;
				int g = 0;
				int b = 0;
				int sum_weight = 0;
				for (int i = 0; i < diameter && y - radius + i < height; i++) {
					if (y - radius + i < 0)
						continue;
					sum_weight += BLUR_WINDOW[i];
					RGB rgb = src_buffer.palette.getRGB(src_buffer.getPixel(x, y - radius + i));
					a += src_buffer.getAlpha(x, y - radius + i) * BLUR_WINDOW[i];
					r += rgb.red * BLUR_WINDOW[i];
					g += rgb.green * BLUR_WINDOW[i];
					b += rgb.blue * BLUR_WINDOW[i];
				}
				if (sum_weight == BLURKERNELSIZE) {
					a = (a << (24 - FP_BITS)) & 0xFF000000;
					r = (r << (16 - FP_BITS)) & 0x00FF0000;
					g = (g >> (FP_BITS - 8)) & 0x0000FF00;
					b = (b >> FP_BITS) & 0x000000FF;

					dst_buffer.setPixel(x, y, dst_buffer.palette.getPixel(new RGB((r >> 16) & 0xFF, (g >> 8) & 0xFF, (b) & 0xFF)));
					dst_buffer.setAlpha(x, y, (a >> 24) & 0xFF);
					continue;
				}
				if (sum_weight > 0) {
					a = a / sum_weight;
					r = r / sum_weight;
					g = g / sum_weight;
					b = b / sum_weight;


					dst_buffer.setPixel(x, y, dst_buffer.palette.getPixel(new RGB(r, g, b)));
					dst_buffer.setAlpha(x, y, a);
				}

			}
		}

		// Dispose the image and make the new we created the new image
		image.dispose();
		// tgt_buffer holds the blurred pixels; the temporary buffer is not used again.
		image = new Image(Application.getDisplay(), dst_buffer);

	}
}
