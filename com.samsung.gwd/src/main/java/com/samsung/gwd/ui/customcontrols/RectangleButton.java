package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Flat rectangular button with centred text or icon. Background and text colours follow the
 * normal, hover, pressed and disabled states. Callers react to clicks with their own mouse
 * listener.
 */
public class RectangleButton extends WCanvas {

	static final int NORMAL = 0;
	static final int FOCUS = 1;
	static final int PRESS = 2;
	static final int DIM = 3;

	private final Color[] backgrounds = { RM.getColor(0x45, 0x49, 0x4b), RM.getColor(0x6d, 0xba, 0xdd),
			RM.getColor(0x6d, 0xba, 0xdd), RM.getColor(0x45, 0x49, 0x4b) };
	private final Color[] foregrounds = { RM.getColor(0xa2, 0xa3, 0xa4), RM.getColor(0xff, 0xff, 0xff),
			RM.getColor(0x00, 0x00, 0x00), RM.getColor(0x70, 0x72, 0x73) };
	private static final Color COLOR_BORDER = RM.getColor(0x22, 0x25, 0x27);

	private String text = "";
	private Image icon;
	private boolean mouseDown = false;
	private boolean mouseOver = false;

	public RectangleButton(Composite parent) {
		this(parent, SWT.NONE);
	}

	protected RectangleButton(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setFont(C.font.DEFAULT_11_REGULAR);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	protected int getState() {
		if (!isEnabled()) return DIM;
		if (mouseDown) return PRESS;
		if (mouseOver) return FOCUS;
		return NORMAL;
	}

	@Override
	public void paintControl(PaintEvent e) {
		int state = getState();
		Rectangle rect = getClientArea();

		e.gc.setBackground(backgrounds[state]);
		e.gc.fillRectangle(0, 0, rect.width, rect.height);
		e.gc.setForeground(COLOR_BORDER);
		e.gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);

		if (icon != null) {
			if (state == DIM) e.gc.setAlpha(0x99);
			Rectangle imgRect = icon.getBounds();
			e.gc.drawImage(icon, (rect.width - imgRect.width) / 2, (rect.height - imgRect.height) / 2);
			e.gc.setAlpha(255);
		} else {
			e.gc.setFont(getFont());
			e.gc.setForeground(foregrounds[state]);
			Point extent = e.gc.textExtent(text);
			e.gc.drawText(text, (rect.width - extent.x) / 2, (rect.height - extent.y) / 2, true);
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point size;
		if (icon != null) {
			size = new Point(icon.getBounds().width + 10, icon.getBounds().height + 6);
		} else {
			GC gc = new GC(this);
			gc.setFont(getFont());
			Point extent = gc.textExtent(text);
			gc.dispose();
			// 12 px padding on each side, 21 px high like the other buttons.
			size = new Point(extent.x + 24, Math.max(21, extent.y + 6));
		}
		return new Point(wHint == SWT.DEFAULT ? size.x : wHint, hHint == SWT.DEFAULT ? size.y : hHint);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Listeners added by the caller may have disposed the button already.
		if (isDisposed()) return;
		mouseDown = false;
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	/**
	 * An icon is drawn centred in place of the text.
	 */
	public void setIcon(Image icon) {
		this.icon = icon;
		redraw();
	}

	/**
	 * Background colours of the normal, hover, pressed and disabled states; null keeps the
	 * current colour of that state.
	 */
	public void setBackgrounds(Color normal, Color focus, Color press, Color dim) {
		Color[] colors = { normal, focus, press, dim };
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] != null) backgrounds[i] = colors[i];
		}
		redraw();
	}
}
