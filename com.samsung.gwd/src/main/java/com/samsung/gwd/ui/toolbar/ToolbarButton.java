/*
 * Fixed 22x22 canvas button. It paints a pressed or hover nine-patch backdrop under a stretched
 * icon, or a dimmed icon when disabled. It runs its AbstractHandler through EasyExecute when a
 * press is released inside it. The mouse listeners only set the mouseOver and mouseDown flags and
 * redraw; paintControl turns those flags into the picture.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

class ToolbarButton extends Canvas implements PaintListener, MouseListener, MouseTrackListener {
	public static final int WIDTH = 22;
	public static final int HEIGHT = 22;

	Image normalImage;
	Image dimImage;
	AbstractHandler handler;

	boolean mouseOver = false;
	boolean mouseDown = false;

	private static final NinePatch npSelectBg = new NinePatch(RM.getPluginImage("icn_select.9.png").getImageData(), new Rectangle(3, 4, 4, 3));
	private static final NinePatch npOverBg = new NinePatch(RM.getPluginImage("icn_over.9.png").getImageData(), new Rectangle(3, 4, 4, 3));

	public ToolbarButton(Composite parent, int style) {
		super(parent, style);

		setSize(WIDTH, HEIGHT);
		setBackground(C.clr.COMMON_HEADER_BG);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	/**
	 * setImage must run before the first paint, because paintControl draws normalImage or dimImage
	 * directly and the style-only constructor leaves both null.
	 */
	public ToolbarButton(Composite parent, Image normalImage, Image dimImage, String tooltip, AbstractHandler handler) {
		this(parent, SWT.CENTER);
		setImage(normalImage, dimImage);
		setToolTipText(tooltip);
		setHandler(handler);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (isEnabled()) {
			// Pressed wins over hover, so holding the button down with the pointer over it shows
			// only the select backdrop.
			if (mouseDown) {
				npSelectBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));
			} else if (mouseOver) {
				npOverBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));
			}

			// Each image is scaled from its full size into 22x22, so a 44x44 icon is drawn at half
			// size. The disabled branch draws no backdrop.
			e.gc.drawImage(normalImage, 0, 0, normalImage.getBounds().width, normalImage.getBounds().height, 0, 0, WIDTH, HEIGHT);
		} else {
			e.gc.drawImage(dimImage, 0, 0, dimImage.getBounds().width, dimImage.getBounds().height, 0, 0, WIDTH, HEIGHT);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Releasing outside the button cancels the click. x or y equal to 0 counts as
		// inside.
		if (e.x >= 0 && e.y >= 0 && e.x < WIDTH && e.y < HEIGHT) {
			EasyExecute.execute(handler);
		}
		// The pressed flag is cleared whether or not the handler ran, so a cancelled press does
		// not leave the select backdrop showing.
		mouseDown = false;
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	public void setImage(Image normalimage, Image dimImage) {
		normalImage = normalimage;
		this.dimImage = dimImage;
		redraw();
	}

	public void setHandler(AbstractHandler handler) {
		this.handler = handler;
	}

	/**
	 * Redraws so the icon switches between the normal and dim images at once.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}
}
