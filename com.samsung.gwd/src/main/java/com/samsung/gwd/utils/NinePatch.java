package com.samsung.gwd.utils;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Draws an image stretched to any size by nine slices. The rectangle given to the constructor is
 * the stretchable centre of the image: the corners are drawn as they are, the edges are stretched
 * along their side and the centre both ways. A target smaller than the corners shrinks them.
 */
public class NinePatch {

	protected final Image image;

	// slice edges in the source image: start, end of the head slice, start of the tail slice, end
	private final int[] xs;
	private final int[] ys;

	public NinePatch(ImageData data, Rectangle center) {
		this(data, new int[] { 0, center.x, center.x + center.width, data.width },
				new int[] { 0, center.y, center.y + center.height, data.height });
	}

	NinePatch(ImageData data, int[] xs, int[] ys) {
		this.image = new Image(Display.getDefault(), data);
		this.xs = clamp(xs, data.width);
		this.ys = clamp(ys, data.height);
	}

	public void fill(GC gc, Rectangle bounds) {
		int[] dx = edges(xs, bounds.x, bounds.width);
		int[] dy = edges(ys, bounds.y, bounds.height);
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				int sw = xs[i + 1] - xs[i], sh = ys[j + 1] - ys[j];
				int dw = dx[i + 1] - dx[i], dh = dy[j + 1] - dy[j];
				if (sw > 0 && sh > 0 && dw > 0 && dh > 0)
					gc.drawImage(image, xs[i], ys[j], sw, sh, dx[i], dy[j], dw, dh);
			}
		}
	}

	// The fixed head and tail keep their size; the middle takes the rest.
	private static int[] edges(int[] src, int start, int length) {
		int head = src[1] - src[0];
		int tail = src[3] - src[2];
		if (length < 0)
			length = 0;
		if (head + tail > length) {
			head = head * length / (head + tail);
			tail = length - head;
		}
		return new int[] { start, start + head, start + length - tail, start + length };
	}

	private static int[] clamp(int[] edges, int size) {
		int[] result = new int[4];
		int min = 0;
		for (int i = 0; i < 4; i++) {
			result[i] = Math.min(Math.max(edges[i], min), size);
			min = result[i];
		}
		return result;
	}
}
