/*
 * Moves and resizes the selected frame ranges on a frame grid in response to arrow keys. Plain
 * arrows shift every selected item by one horizontal step (Frames.SCALE_ADJUSTMENT) or by one
 * layer row, but only when no selected item already touches that boundary. Shift arrows act only
 * when exactly one item is selected, and they compare its edges with an anchor stored by
 * setBaseIndex. frameSelected must therefore be called after a mouse selection so the anchor is
 * current. Vertical changes scroll the enclosing ScrollableComposite.ContentComposite by one row
 * when the top or bottom selected row leaves view, and horizontal moves of the left edge keep
 * FramesFooter's current value in step.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import org.eclipse.swt.SWT;

public class FramesKeyManager {
	private Frames mFrames;

	/**
	 * Anchor column (startX divided by the step) and anchor row of the single selected item; the
	 * Shift branches use these to decide whether to move the near or the far edge.
	 */
	private int mBaseXIndex;
	private int mBaseYIndex;

	public FramesKeyManager(Frames frames) {
		mFrames = frames;
	}

	public void handleKeyEvent(int keyEvent) {
		if (keyEvent == SWT.ARROW_RIGHT) {

			// The check is all-or-nothing: if any selected item touches the edge, no item moves,
			// so the group keeps its relative layout.
			if (!isReachedRightBoundary()) {

				for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
					item.startX = item.startX + Frames.SCALE_ADJUSTMENT;
					item.endX = item.endX + Frames.SCALE_ADJUSTMENT;
				}

				// When one item is moved whole, its anchor moves with it; with several selected
				// items, setBaseIndex leaves the anchor unchanged.
				setBaseIndex();
				mFrames.selectCanvas.redraw();

				FramesFooter.setCurrentValue(FramesFooter.getCurrentValue() + Frames.SCALE_ADJUSTMENT);
			}

		} else if (keyEvent == SWT.ARROW_LEFT) {

			if (!isReachedLeftBoundary()) {

				for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
					item.startX = item.startX - Frames.SCALE_ADJUSTMENT;
					item.endX = item.endX - Frames.SCALE_ADJUSTMENT;
				}

				setBaseIndex();
				mFrames.selectCanvas.redraw();

				FramesFooter.setCurrentValue(FramesFooter.getCurrentValue() - Frames.SCALE_ADJUSTMENT);
			}

		} else if (keyEvent == SWT.ARROW_UP) {

			if (!isReachedTopBoundary()) {
				for ( Frames.SelectItem item : mFrames.getSelectedFrames()) {
					item.startFrameY = item.startFrameY - 1;
					item.endFrameY = item.endFrameY - 1;
				}

				setBaseIndex();
				// This runs after the rows change, so the new top row is the one checked for
				// visibility.
				movePositionIfTopItemInvisible();

				mFrames.selectCanvas.redraw();
			}

		} else if (keyEvent == SWT.ARROW_DOWN) {

			if (!isReachedBottomBoundary()) {
				for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
					item.startFrameY = item.startFrameY + 1;
					item.endFrameY = item.endFrameY + 1;
				}

				setBaseIndex();
				movePositionIfBottomItemInvisible();

				mFrames.selectCanvas.redraw();
			}

		} else if (keyEvent == (SWT.ARROW_RIGHT | SWT.SHIFT)) {

			if (mFrames.getSelectedFrames().size() == 1) {
				Frames.SelectItem item = mFrames.getSelectedFrames().get(0);

				// Example with step 10 and anchor column 5: startX 30 gives column 3, which is
				// left of the anchor, so the left edge moves right and the range shrinks.
				// Otherwise the right edge grows.
				int leftIndex = item.startX / Frames.SCALE_ADJUSTMENT;
				if (leftIndex < mBaseXIndex) {
					item.startX = item.startX + Frames.SCALE_ADJUSTMENT;
					FramesFooter.setCurrentValue(FramesFooter.getCurrentValue() + Frames.SCALE_ADJUSTMENT);
				} else {

					if (!isReachedRightBoundary()) {
						item.endX = item.endX + Frames.SCALE_ADJUSTMENT;
					}
				}
				mFrames.selectCanvas.redraw();
			}
		} else if (keyEvent == (SWT.ARROW_LEFT | SWT.SHIFT)) {
			if (mFrames.getSelectedFrames().size() == 1) {
				Frames.SelectItem item = mFrames.getSelectedFrames().get(0);

				int leftIndex = item.startX / Frames.SCALE_ADJUSTMENT;
				int rightIndex = item.endX / Frames.SCALE_ADJUSTMENT;
				// Outside TIMELINE modes endX marks the last column itself, so one is added to
				// make the right index exclusive. A difference of 1 then means a one-column item,
				// which grows leftward instead of shrinking to nothing.
				if (!ConditionPart.MODE.toString().startsWith("TIMELINE")) {
					rightIndex = rightIndex + 1;
				}

				if (leftIndex < mBaseXIndex || rightIndex - leftIndex == 1) {

					if (!isReachedLeftBoundary()) {
						item.startX = item.startX - Frames.SCALE_ADJUSTMENT;
						FramesFooter.setCurrentValue(FramesFooter.getCurrentValue() - Frames.SCALE_ADJUSTMENT);
					}
				} else {
					item.endX = item.endX - Frames.SCALE_ADJUSTMENT;
				}
				mFrames.selectCanvas.redraw();
			}

		} else if (keyEvent == (SWT.ARROW_UP | SWT.SHIFT)) {
			if (mFrames.getSelectedFrames().size() == 1) {
				Frames.SelectItem item = mFrames.getSelectedFrames().get(0);
				// Example: anchor row 2 and rows 2..4 give end row 3 (shrink). Rows 2..2 move the
				// start to row 1, growing the range upward.
				if (item.endFrameY > mBaseYIndex) {
					item.endFrameY = item.endFrameY - 1;
				} else {
					if (!isReachedTopBoundary()) {
						item.startFrameY = item.startFrameY - 1;
					}
				}
				movePositionIfTopItemInvisible();
				mFrames.selectCanvas.redraw();
			}

		} else if (keyEvent == (SWT.ARROW_DOWN | SWT.SHIFT)) {
			if (mFrames.getSelectedFrames().size() == 1) {
				Frames.SelectItem item = mFrames.getSelectedFrames().get(0);
				if (item.startFrameY < mBaseYIndex) {
					item.startFrameY = item.startFrameY + 1;
				} else {
					if (!isReachedBottomBoundary()) {
						item.endFrameY = item.endFrameY + 1;
					}
				}

				movePositionIfBottomItemInvisible();

				mFrames.selectCanvas.redraw();
			}
		}
	}

	/**
	 * if you select only one item by mouse event, frames keymanager doesn't know it. so call this function
	 */
	public void frameSelected() {

		setBaseIndex();

	}

	// ==========================================================================
	// private
	// ==========================================================================

	private boolean isReachedRightBoundary() {
		int maxValue;
		// TIMELINE modes let an end reach TIC_NUM, while the other modes stop one column earlier.
		// Positions are taken relative to currentWindowX, so the limit is the visible window.
		if (ConditionPart.MODE.toString().startsWith("TIMELINE")) {
			maxValue = Frames.TIC_NUM;
		} else {
			maxValue = Frames.TIC_NUM - 1;
		}
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			if ((item.endX - Frames.currentWindowX) / Frames.SCALE_ADJUSTMENT == maxValue)
				return true;
		}

		return false;
	}

	private boolean isReachedLeftBoundary() {
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			if ((item.startX - Frames.currentWindowX) / Frames.SCALE_ADJUSTMENT == 0)
				return true;
		}

		return false;
	}

	private boolean isReachedTopBoundary() {
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			if (item.startFrameY == 0)
				return true;
		}

		return false;
	}

	private boolean isReachedBottomBoundary() {
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			// The bottom limit is the last index in Layers.layers, so rows run from 0 to size
			// minus one.
			if (item.endFrameY == Layers.layers.size() - 1)
				return true;
		}

		return false;
	}

	private void setBaseIndex() {
		if (mFrames.getSelectedFrames().size() == 1) {
			Frames.SelectItem item = mFrames.getSelectedFrames().get(0);

			mBaseXIndex = item.startX / Frames.SCALE_ADJUSTMENT;
			mBaseYIndex = item.startFrameY;
		}
	}

	private void movePositionIfBottomItemInvisible() {
		if (mFrames.getParent() instanceof ScrollableComposite.ContentComposite) {
			ScrollableComposite.ContentComposite contentComposite = (ScrollableComposite.ContentComposite) mFrames.getParent();

			// Pixel bottom of the lowest selected row; for example, row 4 with a row height of 20
			// gives 100. The scroll offset is the negated y of the content.
			int lastItemPosition = (getBottomItemIndex() + 1) * Frames.FRAME_HEIGHT;
			int frameWindowHeight = contentComposite.getParent().getBounds().height;
			int frameWindowPosition = -contentComposite.getBounds().y;

			if (lastItemPosition > frameWindowHeight + frameWindowPosition) {
				int frameWindowNewPosition = frameWindowPosition + Frames.FRAME_HEIGHT;
				int maxFrameWindowPosition = contentComposite.getBounds().height - frameWindowHeight;
				// Scrolls by one row, capped so the view never passes the end of the content.
				contentComposite.scrollTo(Math.min(frameWindowNewPosition, maxFrameWindowPosition));
			}
		}
	}

	private void movePositionIfTopItemInvisible() {
		if (mFrames.getParent() instanceof ScrollableComposite.ContentComposite) {
			ScrollableComposite.ContentComposite contentComposite = (ScrollableComposite.ContentComposite) mFrames.getParent();

			int firstItemPosition = getTopItemIndex() * Frames.FRAME_HEIGHT;
			int frameWindowPosition = -contentComposite.getBounds().y;

			if (firstItemPosition < frameWindowPosition) {
				int frameWindowNewPosition = frameWindowPosition - Frames.FRAME_HEIGHT;
				// Scrolls up by one row, with a floor of 0 at the top of the content.
				contentComposite.scrollTo(Math.max(frameWindowNewPosition, 0));
			}
		}
	}

	private int getBottomItemIndex() {
		int max = 0;
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			if (item.endFrameY > max) {
				max = item.endFrameY;
			}
		}

		return max;
	}

	private int getTopItemIndex() {
		// Starting at MAX_VALUE lets the first item's row always replace it. In contrast,
		// getBottomItemIndex starts at 0, which the top-boundary check keeps as the lowest row.
		int min = Integer.MAX_VALUE;
		for (Frames.SelectItem item : mFrames.getSelectedFrames()) {
			if (item.startFrameY < min) {
				min = item.startFrameY;
			}
		}

		return min;
	}
}
