/*
 * Implements a vertical splitter that the user drags sideways to set the preview panel's width
 * between 550 and 650 pixels. A press records the pointer x and the preview bounds and shows a
 * resize rectangle. Each move while pressed hands the new pointer x to refreshUIX, which clamps
 * it, derives the width, and relayouts the UI and preview only when the width changed. Release
 * turns resize mode off, and setReverse chooses which drag direction widens the preview.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class SplitResizePreview extends AbstractPart implements MouseListener, MouseTrackListener, MouseMoveListener {

    boolean isReverse = false;
    boolean mouseDown = false;
    int downX, fixX;
    AbstractPart part;
    UI ui = UI.getInstance();
    Rectangle previewBound;

    Cursor normalCursor = new org.eclipse.swt.graphics.Cursor(null, SWT.CURSOR_ARROW);
    org.eclipse.swt.graphics.Cursor resizeCursorHeight = new org.eclipse.swt.graphics.Cursor(getDisplay(),
                    RM.getPluginImage("icn_trans_over_height.png").getImageData(), 10, 10);
    org.eclipse.swt.graphics.Cursor resizeCursorWidth = new org.eclipse.swt.graphics.Cursor(getDisplay(),
                    RM.getPluginImage("icn_trans_over_width.png").getImageData(), 10, 10);

    public SplitResizePreview(Composite parent, AbstractPart part, int style) {
        super(parent, style);
        addMouseListener(this);
        addMouseTrackListener(this);
        addMouseMoveListener(this);
        this.part = part;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        mouseDown = false;
        ui.setResize(false);
    }

    @Override
    public void mouseDown(MouseEvent e) {
        mouseDown = true;
        // Because toControl only subtracts the shell origin, fixX cancels it, leaving downX as the
        // part's x plus the pointer's local x.
        fixX = 2 * x - getShell().toControl(x, y).x;
        downX = getShell().toControl(e.x, e.y).x + fixX;
        previewBound = ui.preview.getBounds();
        ui.showResizeRectangle(part.getBounds());
    }

    @Override
    protected void refreshChildren() {

    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseHover(MouseEvent e) {

    }

    @Override
    public void mouseEnter(MouseEvent e) {
        setCursor(resizeCursorWidth);
    }

    @Override
    public void mouseExit(MouseEvent e) {
        setCursor(normalCursor);
    }

    @Override
    public void mouseMove(MouseEvent e) {

        if (!mouseDown) {
            return;
        }
        // Recomputed on every move because the part's x may have changed since the press.
        fixX = 2 * x - getShell().toControl(x, y).x;
        refreshUIX((getShell().toControl(e.x, e.y).x + fixX));
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    protected void refreshUIX(int newX) {
        int minX = 0, maxX = 0;
        // Relies on previewBound captured by mouseDown, which is null before the first press.
        int oldWidth = ui.preview.width;

        // The limits come from the width at the press, W: normally minX = downX - (650 - W) and
        // maxX = downX + (W - 550), so with W at 600 the pointer may travel 50 either way; reverse
        // swaps the two distances.
        if (isReverse) {
            minX = downX - (100 - (650 - previewBound.width));
            maxX = downX + (100 - (previewBound.width - 550));
        } else {
            minX = downX - (100 - (previewBound.width - 550));
            maxX = downX + (100 - (650 - previewBound.width));
        }

        if (newX < minX) {
            newX = minX;
        } else if (newX > maxX) {
            newX = maxX;
        }

        if (isReverse) {
            ui.preview.width = newX - minX + 550;
        } else {
            // Without reverse, dragging right shrinks the preview: newX at maxX gives 550 and at
            // minX gives 650; with reverse, dragging right grows it instead.
            ui.preview.width = maxX - newX + 550;
        }

        if (oldWidth == ui.preview.width) {
            return;
        }

        Application.LOGGER.debug("preview.width updated to: " + ui.preview.width);
        ui.refreshChildren();
        ui.preview.refreshChildren();
        ui.showResizeRectangle(part.getBounds());
    }

}
