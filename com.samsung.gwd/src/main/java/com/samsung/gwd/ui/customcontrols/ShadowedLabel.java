package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler.MouseDragValueChangeTextLabel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Label whose text is drawn twice: first in the shadow colour, shifted by the shadow location,
 * then in the foreground colour, each at its own alpha. SWT.LEFT, SWT.CENTER and SWT.RIGHT (or
 * SWT.TRAIL) align the lines, SWT.WRAP breaks them at the label width, and the text block is
 * centred vertically.
 */
public class ShadowedLabel extends Canvas implements PaintListener, MouseDragValueChangeTextLabel {

	private static final int ALIGN_BITS = SWT.LEFT | SWT.CENTER | SWT.RIGHT | SWT.WRAP;

	private String text = "";
	private int alignment = SWT.LEFT;
	private boolean wrap;
	private boolean shadowed;
	private boolean backgroundSet = false;

	private int alpha = 255;
	private int shadowAlpha = 102;
	private Color shadowColor;
	private int shadowX = 0;
	private int shadowY = 1;

	private MouseDragValueChangeHandler dragHandler;

	public ShadowedLabel(Composite parent, int style) {
		this(parent, style, true);
	}

	/**
	 * @param shadowed false draws the text only, without the shadow
	 */
	public ShadowedLabel(Composite parent, int style, boolean shadowed) {
		// The alignment bits are kept here; passed on they would mean other styles to a Canvas
		// (SWT.CENTER is SWT.EMBEDDED).
		super(parent, style & ~ALIGN_BITS);
		this.shadowed = shadowed;
		this.wrap = (style & SWT.WRAP) != 0;
		if ((style & SWT.CENTER) != 0) {
			alignment = SWT.CENTER;
		} else if ((style & SWT.RIGHT) != 0) {
			alignment = SWT.RIGHT;
		}
		shadowColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		addPaintListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Until a background is set, the label shows its parent's background colour.
		if (!backgroundSet) {
			e.gc.setBackground(getParent().getBackground());
			e.gc.fillRectangle(getClientArea());
		}
		e.gc.setFont(getFont());
		e.gc.setAntialias(SWT.ON);
		List<String> lines = getLines(e.gc, getClientArea().width);
		int lineHeight = e.gc.getFontMetrics().getHeight();
		int y = (getClientArea().height - lineHeight * lines.size()) / 2;
		// A disabled label is drawn at half its alpha.
		int textAlpha = isEnabled() ? alpha : alpha / 2;

		for (String line : lines) {
			int x = getLineX(e.gc.textExtent(line).x);
			if (shadowed && shadowAlpha > 0) {
				e.gc.setAlpha(shadowAlpha * textAlpha / 255);
				e.gc.setForeground(shadowColor);
				e.gc.drawText(line, x + shadowX, y + shadowY, true);
			}
			e.gc.setAlpha(textAlpha);
			e.gc.setForeground(getForeground());
			e.gc.drawText(line, x, y, true);
			y += lineHeight;
		}
	}

	private int getLineX(int lineWidth) {
		int width = getClientArea().width;
		if (alignment == SWT.CENTER) {
			return (width - lineWidth) / 2;
		} else if (alignment == SWT.RIGHT) {
			// The shadow offset is kept inside the label on the right side.
			return width - lineWidth - Math.max(shadowX, 0);
		}
		return 0;
	}

	/**
	 * Splits the text at its line breaks and, with SWT.WRAP, at spaces where a line would be
	 * wider than width. A single word wider than width stays on its own line.
	 */
	private List<String> getLines(GC gc, int width) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\r?\n", -1)) {
			if (!wrap || width <= 0) {
				lines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && gc.textExtent(candidate).x > width) {
					lines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		gc.setFont(getFont());
		int width = 0;
		List<String> lines = getLines(gc, wHint);
		for (String line : lines) {
			width = Math.max(width, gc.textExtent(line).x);
		}
		int height = gc.getFontMetrics().getHeight() * lines.size();
		gc.dispose();
		if (shadowed) {
			width += Math.abs(shadowX);
			height += Math.abs(shadowY);
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	public void setAlignment(int alignment) {
		// SWT.TRAIL is the same bit as SWT.RIGHT, SWT.LEAD the same as SWT.LEFT.
		this.alignment = alignment == SWT.CENTER || alignment == SWT.RIGHT ? alignment : SWT.LEFT;
		redraw();
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		redraw();
	}

	public void setShadowAlpha(int shadowAlpha) {
		this.shadowAlpha = shadowAlpha;
		redraw();
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
		redraw();
	}

	public void setShadowLocation(int x, int y) {
		shadowX = x;
		shadowY = y;
		redraw();
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		redraw();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		redraw();
	}

	@Override
	public void setBackground(Color color) {
		backgroundSet = color != null;
		super.setBackground(color);
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	/**
	 * Dragging the mouse sideways over this label changes the value of the handler's text field.
	 * A new handler replaces the previous one.
	 */
	public void setMouseDragValueChangeHandler(MouseDragValueChangeHandler handler) {
		if (dragHandler != null) {
			removeMouseListener(dragHandler);
			removeMouseMoveListener(dragHandler);
			removeMouseTrackListener(dragHandler);
		}
		dragHandler = handler;
		if (handler != null) {
			addMouseListener(handler);
			addMouseMoveListener(handler);
			addMouseTrackListener(handler);
		}
	}

	@Override
	public void setMouseDragCursor(Cursor cursor) {
		setCursor(cursor);
	}
}
