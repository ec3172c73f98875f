package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Title bar of the trimless popups and dialogs: the title centred in the bar, a close button at
 * the right end when the style has SWT.CLOSE, and dragging the bar moves the shell.
 */
public class CommonTitleBar extends WCanvas {

	private static final int CLOSE_MARGIN = 8;

	private String text = "";
	private ImageButton closeButton;

	private boolean mouseDown = false;
	private int mouseDownX;
	private int mouseDownY;

	public CommonTitleBar(Composite parent, int style) {
		super(parent, (style & ~SWT.CLOSE) | SWT.DOUBLE_BUFFERED);
		setFont(C.font.DEFAULT_11_REGULAR);
		// The close button shows the bar's background around its image.
		setBackgroundMode(SWT.INHERIT_FORCE);

		if ((style & SWT.CLOSE) == SWT.CLOSE) {
			closeButton = new ImageButton(this, SWT.NONE);
		}

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
		addListener(SWT.Resize, (Event e) -> layoutCloseButton());
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setFont(getFont());
		e.gc.setForeground(getForeground());
		Point extent = e.gc.textExtent(text);
		e.gc.drawText(text, (getSize().x - extent.x) / 2, (getSize().y - extent.y) / 2, true);
	}

	private void layoutCloseButton() {
		if (closeButton == null || closeButton.imgNor == null) return;
		int width = closeButton.imgNor.getBounds().width;
		int height = closeButton.imgNor.getBounds().height;
		closeButton.setBounds(getSize().x - width - CLOSE_MARGIN, (getSize().y - height) / 2, width, height);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		mouseDownX = e.x;
		mouseDownY = e.y;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (mouseDown) {
			// The bar moves with the shell, so the offset from the press point is the drag delta.
			getShell().setLocation(getShell().getLocation().x + (e.x - mouseDownX), getShell().getLocation().y + (e.y - mouseDownY));
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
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

	/**
	 * Images of the close button; without SWT.CLOSE the bar has no close button and this does
	 * nothing.
	 */
	public void setCloseButtonImage(Image normal, Image over, Image press) {
		if (closeButton == null) return;
		closeButton.setImage(normal, over, press);
		layoutCloseButton();
	}

	/**
	 * Run when the close button is clicked.
	 */
	public void setCloseHandler(AbstractHandler handler) {
		if (closeButton != null) closeButton.setHandler(handler);
	}
}
