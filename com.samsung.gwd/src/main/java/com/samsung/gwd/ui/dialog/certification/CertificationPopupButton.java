/*
 * Custom-painted push button for certification popups that shows hover, press and enabled state by
 * swapping its foreground and background colors and repainting. The constructor registers the
 * control as its own paint, mouse and mouse-track listener, and paintControl draws from the
 * current colors and the text field. A click runs the assigned handler through EasyExecute only
 * when the press happened on this button and the release lands inside its bounds.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class CertificationPopupButton extends PopupButton {
    static final Color COLOR_FOREGROUND_NORMAL = RM.getColor(67, 67, 67);
    static final Color COLOR_FOREGROUND_FOCUS = RM.getColor(255, 255, 255);
    /**
     * Pressing keeps the normal text color on the focus background, while disabling keeps the
     * normal background with a greyer text color.
     */
    static final Color COLOR_FOREGROUND_PRESS = COLOR_FOREGROUND_NORMAL;
    static final Color COLOR_FOREGROUND_DIM = RM.getColor(112, 114, 115);
    static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(230, 230, 230);
    static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(109, 186, 221);
    static final Color COLOR_BACKGROUND_PRESS = COLOR_BACKGROUND_FOCUS;
    static final Color COLOR_BACKGROUND_DIM = COLOR_BACKGROUND_NORMAL;
    static final Color COLOR_SHADOW = RM.getColor(33, 37, 39);

    /**
     * Starts empty, so painting before setText measures and draws an empty string.
     */
    String text = "";

    AbstractHandler handler;
    /**
     * Set by mouseDown and cleared by mouseUp, so a release with no earlier press on this control
     * does nothing.
     */
    boolean isDownPressed = false;

    public CertificationPopupButton(Composite parent) {
        super(parent);
        setSize(129, 21);
        addPaintListener(this);
        addMouseListener(this);
        addMouseTrackListener(this);
        setForeground(COLOR_FOREGROUND_NORMAL);
        setBackground(COLOR_BACKGROUND_NORMAL);
        setFont(C.font.DEFAULT_11_REGULAR);
    }

    @Override
    public void paintControl(PaintEvent e) {
        // Alpha 0x19 (25 of 255) tints the whole area faintly with the shadow color; the opaque
        // fill below is inset one pixel, leaving that tint as a one-pixel border.
        e.gc.setBackground(COLOR_SHADOW);
        e.gc.setAlpha(0x19);
        e.gc.fillRectangle(0, 0, getBounds().width, getBounds().height);

        e.gc.setAlpha(0xFF);
        e.gc.setBackground(getBackground());
        e.gc.setFont(getFont());
        e.gc.fillRectangle(1, 1, getBounds().width - 2, getBounds().height - 2);

        // Centers the text; with width 129 and a string 49 pixels wide, x = (129 - 49) / 2 = 40.
        Point extent = e.gc.stringExtent(text);
        e.gc.setForeground(getForeground());
        e.gc.drawText(text, (getBounds().width - extent.x) / 2, (getBounds().height - extent.y) / 2, true);
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (!isDownPressed) {
            isDownPressed = true;
        }
        setBackground(COLOR_BACKGROUND_PRESS);
        setForeground(COLOR_FOREGROUND_PRESS);
        redraw();
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (!isDownPressed) {
            return;
        }

        if (handler != null) {
            // Coordinates are relative to the control and the bounds are exclusive, so releasing
            // after dragging off the button, or on its edge pixel at 0, does not run the handler.
            if (e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height) {
                EasyExecute.execute(handler);
            }
        }

        // If the widget has been disposed by now, SWT calls on it would fail, so the recoloring is
        // skipped; mouseEnter ignores its event, so passing null just restores the hover colors.
        if (isDisposed() == false) {
            mouseEnter(null);
            redraw();
        }
        isDownPressed = false;
    }

    @Override
    public void mouseExit(MouseEvent e) {
        setBackground(COLOR_BACKGROUND_NORMAL);
        setForeground(COLOR_FOREGROUND_NORMAL);
        redraw();
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        setBackground(COLOR_BACKGROUND_FOCUS);
        setForeground(COLOR_FOREGROUND_FOCUS);
        redraw();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Resets the colors for the new state, which also drops any hover or press coloring.
        super.setEnabled(enabled);
        if (enabled) {
            setBackground(COLOR_BACKGROUND_NORMAL);
            setForeground(COLOR_FOREGROUND_NORMAL);
        } else {
            setBackground(COLOR_BACKGROUND_DIM);
            setForeground(COLOR_FOREGROUND_DIM);
        }
        redraw();
    }

    @Override
    public void setWidth(int width) {
        // The height stays fixed at 21 as set in the constructor, and the width is one pixel more
        // than requested.
        setSize(width + 1, 21);
        redraw();
    }

    @Override
    public void setText(String text) {
        this.text = text;
        redraw();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setHandler(AbstractHandler handler) {
        this.handler = handler;
    }
}
