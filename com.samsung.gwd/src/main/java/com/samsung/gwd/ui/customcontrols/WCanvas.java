package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the hand-drawn controls. It implements the paint and mouse listeners with empty bodies,
 * so a subclass overrides only what it draws or handles and registers itself with
 * addPaintListener(this), addMouseListener(this) and so on.
 */
public class WCanvas extends Canvas implements PaintListener, MouseListener, MouseMoveListener, MouseTrackListener {

	public WCanvas(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void paintControl(PaintEvent e) {
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseMove(MouseEvent e) {
	}

	@Override
	public void mouseEnter(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}
}
