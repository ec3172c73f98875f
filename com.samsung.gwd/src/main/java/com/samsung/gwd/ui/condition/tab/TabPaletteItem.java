/*
 * A single 86x76 tile in the condition palette, with an icon at (28, 12) and a centred name below
 * it. It tracks hover and press state itself. Hovering grows the tile by a pixel on every side and
 * changes its background, and pressing nudges the content. Releasing the mouse inside the tile
 * fires CONDITION_PALETTE_ITEM_SELECTED with the item's name. When disabled it paints faded and
 * ignores every mouse handler.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class TabPaletteItem extends Composite implements PaintListener, MouseListener, MouseTrackListener {
	public final static int WIDTH = 86;
	public final static int HEIGHT = 76;

	public final static int ICON_X = 28;
	public final static int ICON_Y = 12;
	public final static int ICON_WIDTH = 28;
	public final static int ICON_HEIGHT = 28;

	public final static int NAME_X = 3;
	public final static int NAME_Y = 46;
	public final static int NAME_WIDTH = 78;
	public final static int NAME_HEIGHT = 24;

	Image iconNor;
	Image iconFocus;
	String text;

	private boolean mouseOver = false;
	private boolean mouseDown = false;
	/**
	 * This flag is the item's own enabled state: setEnabled stores it without calling the widget's
	 * version, and each mouse handler checks it.
	 */
	boolean enabled = true;

	public TabPaletteItem(Composite parent, int style) {
		super(parent, style);

		setBounds(0, 0, WIDTH, HEIGHT);
		setBackground(RM.getColor(194, 196, 196));

		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setFont(C.font.DEFAULT_9_REGULAR);
		Point extent = e.gc.stringExtent(text);

		// A disabled tile is drawn with alpha 100 in grey, and its icon and text use the plain
		// unshifted positions because neither hover nor press state is set.
		if (!enabled) {
			e.gc.setAlpha(100);
			e.gc.setForeground(RM.getColor(148, 150, 150));
		} else if (mouseDown) {
			e.gc.setForeground(RM.getColor(44, 46, 46));
		} else if (mouseOver) {
			e.gc.setForeground(RM.getColor(255, 255, 255));
		} else {
			e.gc.setForeground(RM.getColor(44, 46, 46));
		}

		// The one-pixel offset matches the hover growth: the tile's origin moves up and left by 1,
		// so drawing at +1 keeps the icon on the same screen spot.
		if (mouseDown) {
			e.gc.drawImage(iconNor, ICON_X + 1, ICON_Y + 1);
			// A name 40 pixels wide is centred at x = (86 - 40) / 2 + 1 = 24.
			e.gc.drawText(text, (WIDTH - extent.x) / 2 + 1, NAME_Y + (NAME_HEIGHT - extent.y) / 2 + 1, true);
		} else {
			if (mouseOver) {
				e.gc.drawImage(iconFocus, ICON_X + 1, ICON_Y + 1);
				e.gc.drawText(text, (WIDTH - extent.x) / 2 + 1, NAME_Y + (NAME_HEIGHT - extent.y) / 2 + 1, true);
			} else {
				e.gc.drawImage(iconNor, ICON_X, ICON_Y);
				e.gc.drawText(text, (WIDTH - extent.x) / 2, NAME_Y + (NAME_HEIGHT - extent.y) / 2, true);
			}
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if(!enabled)
			return;

		mouseDown = true;
		redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if(!enabled)
			return;

		mouseDown = false;
		redraw();
		// Selection fires only if the button is released inside the tile, so dragging out of it
		// before release cancels the pick.
		if (e.x > 0 && e.y > 0 && e.x < WIDTH && e.y < HEIGHT) {
			EventManager.INSTANCE.firePropertyChange("CONDITION_PALETTE_ITEM_SELECTED", null, text);
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		if(!enabled)
			return;

		mouseOver = true;
		// Grows the tile to 88x78 around the same centre, which mouseExit undoes by moving it back
		// one pixel.
		setBounds(getBounds().x - 1, getBounds().y - 1, WIDTH + 2, HEIGHT + 2);
		this.setBackground(RM.getColor(101, 173, 204));
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if(!enabled)
			return;

		mouseOver = false;
		setBounds(getBounds().x + 1, getBounds().y + 1, WIDTH, HEIGHT);
		this.setBackground(RM.getColor(194, 196, 196));
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	public void setIcon(Image iconNor, Image iconPress) {
		this.iconNor = iconNor;
		iconFocus = iconPress;
		redraw();
	}

	public void setName(String text) {
		this.text = text;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled){
		// The tile isn't repainted here, so a change in the disabled look shows up on its next
		// paint.
		this.enabled = enabled;
	}
}
