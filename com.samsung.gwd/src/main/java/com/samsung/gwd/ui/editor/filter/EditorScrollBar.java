/*
 * Keeps two painted thumb canvases, children of the event filter, in step with the zoom manager's
 * viewport. setSize stores the filter's size and calls refresh. refresh moves this listener onto
 * the current viewport's range models and sets each thumb's bounds from its model. Dragging a
 * thumb or turning the wheel sets the viewport's view location. The range models then report the
 * change through propertyChange, which lays the thumbs out again, updates the filter's viewer
 * offset and redraws it.
 */
package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.Viewport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Painted scroll thumbs over the canvas. The viewer hides its own scroll bars, so the wheel and
 * these thumbs move its viewport, and the event filter follows every move of the viewport.
 */
class EditorScrollBar implements PropertyChangeListener {
	private static final int SCROLL_BAR_WIDTH = 8;
	private static final int WHEEL_STEP = 20;

	private static final NinePatch npVScroll = new NinePatch(RM.getPluginImage("icn_horizontal_scroll.9.png").getImageData(), new Rectangle(2, 4, 4, 8));
	private static final NinePatch npHScroll = new NinePatch(RM.getPluginImage("icn_vertical_scroll.9.png").getImageData(), new Rectangle(4, 2, 8, 4));

	private final EditorEventFilter eventFilter;
	private final Canvas vThumb;
	private final Canvas hThumb;
	private Viewport viewport;
	private int width;
	private int height;
	/**
	 * Where in the thumb the press landed, along its axis, so the grabbed point stays under the
	 * pointer while dragging; -1 means no drag is in progress.
	 */
	private int mouseDownPos = -1;

	EditorScrollBar(EditorEventFilter eventFilter) {
		this.eventFilter = eventFilter;
		vThumb = createThumb(true);
		hThumb = createThumb(false);
	}

	private Canvas createThumb(final boolean vertical) {
		final Canvas thumb = new Canvas(eventFilter, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		thumb.setVisible(false);
		thumb.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Rectangle r = thumb.getBounds();
				(vertical ? npVScroll : npHScroll).fill(e.gc, new Rectangle(0, 0, r.width, r.height));
			}
		});
		thumb.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDownPos = vertical ? e.y : e.x;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDownPos = -1;
			}
		});
		thumb.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (mouseDownPos < 0 || viewport == null) {
					return;
				}
				// e is relative to the thumb, so this is the thumb's new start on its track.
				Rectangle r = thumb.getBounds();
				int pos = (vertical ? r.y + e.y : r.x + e.x) - mouseDownPos;
				RangeModel model = vertical ? viewport.getVerticalRangeModel() : viewport.getHorizontalRangeModel();
				// Inverse of the position formula in layoutThumb: a height of 408 gives a track of
				// 400, so with a range of 0 to 2000 a thumb start of 100 maps to 0 + 100 * 2000 /
				// 400 = 500.
				int value = model.getMinimum() + (int) ((double) pos * (model.getMaximum() - model.getMinimum()) / track(vertical));
				if (vertical) {
					viewport.setViewLocation(viewport.getViewLocation().x, value);
				} else {
					viewport.setViewLocation(value, viewport.getViewLocation().y);
				}
			}
		});
		return thumb;
	}

	private int track(boolean vertical) {
		// At least 1, so the division in mouseMove has a nonzero divisor even before setSize has
		// given a real size.
		return Math.max(1, (vertical ? height : width) - SCROLL_BAR_WIDTH);
	}

	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		refresh();
	}

	/**
	 * Listens to the current viewport's range models, whose values and extents change with the zoom
	 * and with every scroll, and lays the thumbs out again.
	 */
	void refresh() {
		Viewport current = UI.getInstance().editor.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport();
		// When the zoom manager hands out another viewport, the old models are unhooked so their
		// changes no longer drive a refresh here.
		if (current != viewport) {
			if (viewport != null) {
				viewport.getHorizontalRangeModel().removePropertyChangeListener(this);
				viewport.getVerticalRangeModel().removePropertyChangeListener(this);
			}
			viewport = current;
			viewport.getHorizontalRangeModel().addPropertyChangeListener(this);
			viewport.getVerticalRangeModel().addPropertyChangeListener(this);
		}
		layoutThumb(vThumb, viewport.getVerticalRangeModel(), true);
		layoutThumb(hThumb, viewport.getHorizontalRangeModel(), false);
	}

	/** The thumb's length and place on its track are the visible part's share of the whole range. */
	private void layoutThumb(Canvas thumb, RangeModel model, boolean vertical) {
		int range = model.getMaximum() - model.getMinimum();
		// Nothing to scroll when the whole range fits in the visible extent, and this also avoids
		// dividing by a zero range below.
		if (range <= model.getExtent() || range <= 0) {
			thumb.setVisible(false);
			return;
		}
		int track = track(vertical);
		// A track of 400, an extent of 500 and a range of 2000 give 400 * 500 / 2000 = 100; the 16
		// pixel floor keeps a long page's thumb large enough to grab.
		int length = Math.max(SCROLL_BAR_WIDTH * 2, track * model.getExtent() / range);
		int pos = (int) ((double) (model.getValue() - model.getMinimum()) * track / range);
		if (vertical) {
			thumb.setBounds(width - SCROLL_BAR_WIDTH, pos, SCROLL_BAR_WIDTH, length);
		} else {
			thumb.setBounds(pos, height - SCROLL_BAR_WIDTH, length, SCROLL_BAR_WIDTH);
		}
		thumb.setVisible(true);
		// Puts the thumb on top of its sibling controls so other children of the filter do not
		// paint over it.
		thumb.moveAbove(null);
		thumb.redraw();
	}

	/** Wheel scrolling: vertical, or horizontal while shift is held. */
	void doScroll(MouseEvent e) {
		if (viewport == null) {
			return;
		}
		// SWT reports a positive count for an upward turn, so three notches up give -60 and the
		// view moves 60 pixels toward the top or left.
		int delta = -e.count * WHEEL_STEP;
		if (Key.shift) {
			viewport.setViewLocation(viewport.getViewLocation().x + delta, viewport.getViewLocation().y);
		} else {
			viewport.setViewLocation(viewport.getViewLocation().x, viewport.getViewLocation().y + delta);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The listener stays on the range models, so changes can still arrive after the filter has
		// been disposed.
		if (eventFilter.isDisposed()) {
			return;
		}
		refresh();
		eventFilter.refreshViewerOffset();
		eventFilter.redraw();
	}
}
