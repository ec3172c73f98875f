/*
 * Draws a tooltip box: setText stores the text and sizes the control to the measured text plus
 * padding. paintControl fills a nine-patch background shared by every instance and word-wraps the
 * text to the control's width. setVisible with a duration schedules the tooltip to hide after a
 * delay on the UI thread.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class Tooltip2 extends WCanvas {

	final int PADDING_LEFT = 3;
	final int PADDING_UP = 3;

	String text;
	int alpha = 255;

	int textX;
	int textY;

	Timer timer;

	private static final NinePatch npTooltip = new NinePatch(RM.getPluginImage("bg_frame_text_over.9.png").getImageData(), new Rectangle(3, 3, 11, 15));

	/**
	 * Create the composite.
	 */
	public Tooltip2(Composite parent, int style, String text) {
		super(parent, style);

		addPaintListener(this);

		this.text = text;

		textX = PADDING_LEFT;
		textY = PADDING_UP;
		setText(text);
		// moveAbove(null) raises the tooltip above all its siblings so they do not cover it.
		moveAbove(null);
	}

	public void paintControl(PaintEvent e) {
		int height = 0;
		int i;
		Point extent;

		e.gc.setForeground(RM.getColor(0, 0, 0));
		e.gc.setAlpha(alpha);
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);

		npTooltip.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));

		// Each newline becomes a space-padded token so that splitting on spaces yields it as its
		// own "\n" entry; for example "a\nb" becomes "a \n b" and splits into "a", "\n", "b".
		String temp = "";
		for (i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				temp += " \n ";
			else
				temp += text.charAt(i);
		}

		String[] tok = temp.split(" ");

		temp = "";
		int index = 0;
		while (index < tok.length) {
			temp += tok[index++];

			extent = e.gc.textExtent(temp, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
			// A single token wider than the control is broken character by character: each full
			// line is drawn at once, and the remainder stays in temp as the start of the current
			// line.
			if (extent.x > (getBounds().width)) {
				String ttemp = "";
				for (i = 0; i < temp.length(); i++) {
					extent = e.gc.textExtent(ttemp + temp.charAt(i), SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
					if (extent.x > (getBounds().width)) {
						e.gc.drawText(ttemp, textX, textY + height, true);

						ttemp = temp.charAt(i) + "";
						height += extent.y;
					} else {
						ttemp += temp.charAt(i);
					}
				}
				temp = ttemp;
			}

			// Appends following tokens while the line still fits. A "\n" token ends the line and
			// is consumed, empty tokens from repeated spaces are skipped, and a token that does
			// not fit is left for the next line.
			for (i = index; i < tok.length; i++) {

				if (tok[i].equals("\n")) {
					index = i + 1;
					break;
				}
				if (tok[i].equals("")) {
					index = i + 1;
					continue;
				}

				extent = e.gc.textExtent(temp + " " + tok[i], SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
				if (extent.x > (getBounds().width)) {
					index = i;
					break;
				}
				temp += " " + tok[i];

				index = i + 1;
			}

			e.gc.drawText(temp, textX, textY + height, true);
			temp = "";
			height += extent.y;
		}
	}

	public void setVisible(boolean visible, int duration) {
		setVisible(visible);

		// Cancelling the previous timer means only the latest call's delay decides when the
		// tooltip hides.
		if (timer != null)
			timer.cancel();

		timer = new Timer();
		// Whatever visible was, the task hides the tooltip after duration seconds (3 becomes 3000
		// ms), runs that step on the UI thread through syncExec, and skips a disposed control.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Application.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						if (isDisposed()) {
							return;
						}
						setVisible(false);
					}
				});
			}
		}, duration * 1000);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;

		GC gc = new GC(Application.getDisplay());
		gc.setFont(C.font.DEFAULT_11_REGULAR);
		// DRAW_DELIMITER measures multi-line text as its widest line by its total height; padding
		// is added on both sides, and the temporary GC is disposed after measuring.
		Point extent = gc.textExtent(text, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_DELIMITER);
		setSize(extent.x + PADDING_LEFT * 2, extent.y + PADDING_UP * 2);
		gc.dispose();
	}
}
