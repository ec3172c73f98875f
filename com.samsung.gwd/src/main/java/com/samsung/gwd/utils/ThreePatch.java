package com.samsung.gwd.utils;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a horizontal strip stretched to any width by three slices: the rectangle's x and width
 * give the stretchable middle columns, its y and height the rows of the image that are drawn,
 * stretched to the target height.
 */
public class ThreePatch extends NinePatch {

	public ThreePatch(ImageData data, Rectangle center) {
		super(data, new int[] { 0, center.x, center.x + center.width, data.width },
				new int[] { center.y, center.y, center.y + center.height, center.y + center.height });
	}

	public void dispose() {
		image.dispose();
	}
}
