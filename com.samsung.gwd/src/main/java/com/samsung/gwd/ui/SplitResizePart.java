/*
 * Implements a horizontal splitter bar that the user drags up and down to share the window's
 * height between the editor row above it and the conditional line area below it. A press records
 * the pointer and bar positions, and each move while pressed turns the pointer's travel into a new
 * bar y. refreshUI clamps that y, moves the bar, and resizes the editor, properties and preview
 * panels to the space above it.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;

public class SplitResizePart extends AbstractPart implements MouseListener, MouseTrackListener, MouseMoveListener {

    boolean mouseDown = false;
    int downX, downY;
    int partY;
    Cursor normalCursor = new org.eclipse.swt.graphics.Cursor(null, SWT.CURSOR_ARROW);
    org.eclipse.swt.graphics.Cursor resizeCursor = new org.eclipse.swt.graphics.Cursor(getDisplay(),
                    RM.getPluginImage("icn_trans_over_height.png").getImageData(), 10, 10);

    public SplitResizePart(Composite parent, int style) {
        super(parent, style);
        addMouseListener(this);
        addMouseTrackListener(this);
        addMouseMoveListener(this);
    }

    @Override
    public void mouseUp(MouseEvent e) {
        mouseDown = false;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        mouseDown = true;
        downX = e.x;
        // The press is kept in display coordinates because the bar moves under the pointer while
        // dragging, which would shift any local y.
        downY = toDisplay(0, e.y).y;
        partY = y;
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
        setCursor(resizeCursor);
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
        // The new y is the bar's y at the press plus the pointer's vertical travel since then.
        refreshUI((partY + toDisplay(0, e.y).y - downY));
    }

    protected void refreshUI(int newY) {
        UI ui = UI.getInstance();

        // With ui.height 1000 and a title bar of 30, minY is 940*100/303 = 310 plus 60, giving
        // 370, and maxY is 730.
        int minY = ((ui.height - C.dim.getTitleBarHeight() - 30) * 100) / 303 + C.dim.getTitleBarHeight() + 30;
        int maxY = ui.height - 270;

        if (newY < minY) {
            newY = minY;
        } else if (newY > maxY) {
            newY = maxY;
        }

        setLocation(0, newY);

        // The conditional line fills everything from the bar's bottom edge to the bottom of the
        // window.
        ui.condtionalLine.setBounds(0, y + height, width, ui.height - y - height);

        // The editor height is the space between the title strip and the bar; the side panels copy
        // it so the row stays level.
        ui.editor.setSize(ui.editor.width, y - C.dim.getTitleBarHeight() - 30 - 9);
        ui.properties.setSize(ui.properties.width, ui.editor.height);
        ui.preview.setSize(ui.preview.width, ui.editor.height);

        if (UI.isResizeEnabled()) {
            ui.resizePreview.setSize(4, ui.editor.height);
        }
    }
}
