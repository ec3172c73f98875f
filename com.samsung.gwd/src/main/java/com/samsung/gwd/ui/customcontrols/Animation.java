/*
 * Plays a list of images as a looping animation on a canvas. Images are added with addImage. play
 * starts a java.util.Timer whose task, on the timer thread, hands a redraw to the UI thread
 * through syncExec. Each paint then draws the current frame and moves to the next one. stop
 * cancels the timer and disposes the control, so it needs play to have run first.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class Animation extends Canvas implements PaintListener {
	List<Image> images = new ArrayList<Image>();
	int curr = 0;// current image index

	int index = 0;
	int diffAngle = 30;

	Timer timer;

	public Animation(Composite parent, int style) {
		super(parent, style | 0x40000000 | 0x40000);
		addPaintListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (images.isEmpty())
			return;

		Image image = images.get(curr);

		Rectangle rect = getBounds();
		Rectangle imgRect = image.getBounds();

		// The whole image is scaled to fill the control's current size.
		e.gc.drawImage(image, 0, 0, imgRect.width, imgRect.height, 0, 0, rect.width,
				rect.height);

		// The frame advances on every paint, not only on timer ticks. With 3 images, index 2 wraps
		// to 0.
		curr = ++curr % images.size();
	}

	public void addImage(Image image) {
		images.add(image);
		redraw();
	}

	public void setDiffAngle(int angle) {
		diffAngle = angle;
	}

	public void play(int fps) {
		timer = new Timer();
		// The period is 1000/fps milliseconds, so fps 25 gives 40 ms. fps must be between 1 and
		// 1000: 0 throws ArithmeticException, and above 1000 the period becomes 0.
		timer.scheduleAtFixedRate(new Task(), 0, (1000 / fps));
	}

	private class Task extends TimerTask {

		@Override
		public void run() {
			if (Application.getDisplay().isDisposed())
				return;

			Application.getDisplay().syncExec(new Runnable() {
				
				@Override
				public void run() {
					if (!isDisposed())
						redraw();
				}
			});
		}
	}

	public void stop() {
		timer.cancel();
		dispose();
	}

}
