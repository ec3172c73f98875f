/*
 * Draws one line of text as a hyperlink-style label. The text is painted vertically centred, an
 * underline appears while the pointer is over the control, and a left-button press runs the
 * assigned command handler. The mouse-track listener sets isHover and swaps the cursor, and the
 * paint listener reads isHover to decide whether to draw the underline. setText and setHandler
 * only store their values and trigger no redraw, and drawing null text raises an error in SWT, so
 * the text must be set before the first paint.
 */
package com.samsung.gwd.customwidgets;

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

	/**
	 * The hand cursor is shown while hovering and the arrow cursor is restored on exit; both are
	 * created once per instance.
	 */
	Cursor linkCursor = new Cursor(null, SWT.CURSOR_HAND);
	Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
	
	String text;
	boolean isHover;
	AbstractHandler handler;
	
	public CompositeLinkText(Composite parent, int style) {
		super(parent, style);

		setForeground(RM.getColor(26, 13, 150));
		setBackground(RM.getColor(194, 196, 196));
		setFont(C.font.DEFAULT_10_REGULAR);
		
		//이벤트핸들러 생성
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only button 1 (normally the left button) triggers, and it fires on press rather
				// than on release; with no handler set the click is ignored. The handler receives
				// a null ExecutionEvent, so it must not rely on that argument.
				if(e.button == 1 && handler != null){
					try {
						handler.execute(null);
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
				}
			}
			@Override
			public void mouseUp(MouseEvent e) {}
		});
		
		
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				isHover = true;
				// Repaint so the paint listener adds the underline; mouseExit repaints again to
				// remove it.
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
			public void paintControl(PaintEvent e) {
				// Vertical centring: for a 20-pixel-high control and 14-pixel-high text, y = (20 -
				// 14) / 2 = 3. The final true draws the text with a transparent background.
				e.gc.drawText(text, 0, (getBounds().height - e.gc.stringExtent(text).y) / 2, true);
				if(isHover){
					Dimension dimension = TextUtilities.INSTANCE.getTextExtents(text, getFont());
					// The underline sits on the bottom pixel row and spans the text width,
					// measured with the control's font.
					e.gc.drawLine(0, getBounds().height - 1, dimension.width, getBounds().height - 1);
				}
			}
		});
	}

	/* 추가적인 subclass 제한을 제거*/
	@Override
	protected void checkSubclass() {
	}

	public void setText(String _text){
		text = _text;
	}
	
	public void setHandler(AbstractHandler _handler){
		handler = _handler;
	}
}
