/*
 * Draws one line of text that acts like a hyperlink. The text is painted vertically centred. While
 * the pointer is over the control, the text is underlined for its width and the cursor becomes a
 * hand. A left-button press runs the assigned handler. setText and setHandler only store values:
 * the text is read at paint time and the handler at press time.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;

public class CompositeLinkText extends Composite {
	private String text;
	private boolean isHover;
	private AbstractHandler handler;

	/**
	 * Both cursors are created once, at class load, on the application display and are shared by
	 * every instance.
	 */
	private static final Cursor linkCursor = new Cursor(Application.getDisplay(), SWT.CURSOR_HAND);
	private static final Cursor normalCursor = new Cursor(Application.getDisplay(),
			SWT.CURSOR_ARROW);

	public CompositeLinkText(Composite parent, int style) {
		super(parent, style);
		setForeground(RM.getColor(26, 13, 150));

		setBackground(RM.getColor(194, 196, 196));

		setFont(C.font.DEFAULT_10_REGULAR);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only button 1 reacts; other buttons and a missing handler do nothing.
				if (e.button == 1)
					if (handler != null)
						try {
							// The handler runs with a null ExecutionEvent, so a handler that reads
							// its event must cope with null.
							handler.execute(null);
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				isHover = true;
				redraw();
				setCursor(linkCursor);
			}

			public void mouseExit(MouseEvent e) {
				isHover = false;
				redraw();
				setCursor(normalCursor);
			}
		});

		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Centres the text vertically: in a 20-pixel-high control, 14-pixel-high text is
				// drawn at y = 3. Text must be set before the first paint, because drawText and
				// stringExtent reject null.
				e.gc.drawText(text, 0, (getBounds().height - e.gc.stringExtent(text).y) / 2,
						true);

				if (isHover) {
					// The underline length is measured from the control's font through draw2d, not
					// through the GC.
					Dimension dimension = TextUtilities.INSTANCE.getTextExtents(text,
							getFont());
					e.gc.drawLine(0, getBounds().height - 1, dimension.width,
							getBounds().height - 1);
				}
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Does not redraw; the new text appears on the next paint.
	 */
	public void setText(String _text) {
		text = _text;
	}

	public void setHandler(AbstractHandler _handler) {
		handler = _handler;
	}
}
