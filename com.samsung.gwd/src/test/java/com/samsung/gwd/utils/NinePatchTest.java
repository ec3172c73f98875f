/*
 * Draws a 6x6 nine-patch into a 20x20 image and samples single pixels to check that corners and
 * edges keep the source's 2 px border while the centre is stretched.
 */
package com.samsung.gwd.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class NinePatchTest {

	private static final PaletteData PALETTE = new PaletteData(0xFF0000, 0xFF00, 0xFF);

	// A 6x6 image: the 2 px border ring is red, the 2x2 centre blue, the top-left pixel green.
	private static ImageData source() {
		ImageData data = new ImageData(6, 6, 24, PALETTE);
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				data.setPixel(x, y, (x >= 2 && x < 4 && y >= 2 && y < 4) ? 0x0000FF : 0xFF0000);
		data.setPixel(0, 0, 0x00FF00);
		return data;
	}

	@Test
	public void cornersKeepTheirSizeAndTheCentreStretches() {
		Display display = Display.getDefault();
		// The rectangle marks the stretchable centre, source columns and rows 2 and 3, which
		// leaves a 2 px border on every side.
		NinePatch patch = new NinePatch(source(), new Rectangle(2, 2, 2, 2));
		Image target = new Image(display, 20, 20);
		GC gc = new GC(target);
		patch.fill(gc, new Rectangle(0, 0, 20, 20));
		gc.dispose();
		ImageData out = target.getImageData();
		target.dispose();

		// The green marker at 0,0 shows the top-left corner is copied unscaled; 10,10 lies in the
		// stretched centre span 2 to 17, so it is blue.
		assertEquals(0x00FF00, rgb(out, 0, 0));
		assertEquals(0xFF0000, rgb(out, 1, 1));
		assertEquals(0xFF0000, rgb(out, 10, 1));
		assertEquals(0xFF0000, rgb(out, 18, 18));
		assertEquals(0x0000FF, rgb(out, 10, 10));
	}

	/**
	 * Packs the palette's RGB into 0xRRGGBB so that results compare directly with the colour
	 * literals used to build the source.
	 */
	private static int rgb(ImageData data, int x, int y) {
		org.eclipse.swt.graphics.RGB c = data.palette.getRGB(data.getPixel(x, y));
		return (c.red << 16) | (c.green << 8) | c.blue;
	}
}
