package com.samsung.gwd.utils;

import static org.junit.Assert.assertEquals;

import com.samsung.gwd.Application;

import java.lang.reflect.Field;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class CImageTest {

	/**
	 * The index ring's merge: an opaque image (a JPEG, or a PNG without alpha) placed at the top
	 * centre of the transparent canvas, here wider and taller than the canvas.
	 */
	@Test
	public void anOpaqueImageOverTheCanvasEdgeIsMergedWhereItFits() throws Exception {
		Field display = Application.class.getDeclaredField("display");
		display.setAccessible(true);
		display.set(null, Display.getDefault());
		ImageData canvas = new ImageData(10, 10, 32, new PaletteData(0xFF000000, 0xFF0000, 0xFF00));
		canvas.setAlpha(0, 0, 0);
		ImageData red = new ImageData(14, 12, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int x = 0; x < 14; x++)
			for (int y = 0; y < 12; y++)
				red.setPixel(x, y, 0xFF0000);
		Image canvasImage = new Image(Display.getDefault(), canvas);
		Image redImage = new Image(Display.getDefault(), red);
		CImage merged = new CImage(canvasImage);
		merged.merge(redImage, new Rectangle(-2, 0, 14, 12));
		ImageData out = merged.getImage().getImageData();
		assertEquals(new RGB(255, 0, 0), out.palette.getRGB(out.getPixel(9, 9)));
		assertEquals(255, out.getAlpha(0, 0));
		merged.dispose();
		canvasImage.dispose();
		redImage.dispose();
	}
}
