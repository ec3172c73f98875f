package com.samsung.gwd.ui.customcontrols;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite counterpart of WCanvas: it implements the paint, mouse and property change listeners
 * with empty bodies, so a subclass overrides only what it handles and registers itself, e.g. with
 * addPaintListener(this) or EventManager.INSTANCE.addPropertyChangeListener(name, this).
 */
public class WComposite extends Composite implements PaintListener, MouseListener, MouseMoveListener, MouseTrackListener, PropertyChangeListener {

	public WComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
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
