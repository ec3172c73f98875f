/*
 * Draws a flat, one-line text button on a canvas, with a shaded edge, and runs an optional
 * AbstractHandler when it is clicked. The constructor picks one of two palettes through setStyle,
 * and the paint, mouse and enable handlers then copy that palette's per-state colours into the
 * widget's own foreground and background. paintControl reads only those widget colours plus the
 * text. A click needs a mouseDown on this control followed by a mouseUp inside its bounds;
 * enableEnterKeyEvent lets Enter or Return fake that pair.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.WCanvas;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class PopupButton extends WCanvas {

    /**
     * These are the values for the style argument; setStyle treats any value other than LIGHT as
     * DARK.
     */
    public static final int DARK = 0;
    public static final int LIGHT = 1;

    /**
     * Each palette has a foreground and a background for the normal, focus (hover), press and dim
     * (disabled) states; the press background reuses the focus colour and the dim background
     * reuses the normal one.
     */
    static final Color COLOR_DARK_FOREGROUND_NORMAL = RM.getColor(0xa2, 0xa3, 0xa4);
    static final Color COLOR_DARK_FOREGROUND_FOCUS = RM.getColor(0xff, 0xff, 0xff);
    static final Color COLOR_DARK_FOREGROUND_PRESS = RM.getColor(0x00, 0x00, 0x00);
    static final Color COLOR_DARK_FOREGROUND_DIM = RM.getColor(0x70, 0x72, 0x73);
    static final Color COLOR_DARK_BACKGROUND_NORMAL = RM.getColor(0x45, 0x49, 0x4b);
    static final Color COLOR_DARK_BACKGROUND_FOCUS = RM.getColor(0x6d, 0xba, 0xdd);
    static final Color COLOR_DARK_BACKGROUND_PRESS = COLOR_DARK_BACKGROUND_FOCUS;
    static final Color COLOR_DARK_BACKGROUND_DIM = COLOR_DARK_BACKGROUND_NORMAL;

    static final Color COLOR_LIGHT_FOREGROUND_NORMAL = RM.getColor(0x43, 0x43, 0x43);
    static final Color COLOR_LIGHT_FOREGROUND_FOCUS = RM.getColor(0xff, 0xff, 0xff);
    static final Color COLOR_LIGHT_FOREGROUND_PRESS = COLOR_LIGHT_FOREGROUND_NORMAL;
    static final Color COLOR_LIGHT_FOREGROUND_DIM = RM.getColor(0x70, 0x72, 0x73);
    static final Color COLOR_LIGHT_BACKGROUND_NORMAL = RM.getColor(0xe6, 0xe6, 0xe6);
    static final Color COLOR_LIGHT_BACKGROUND_FOCUS = RM.getColor(0x6d, 0xba, 0xdd);
    static final Color COLOR_LIGHT_BACKGROUND_PRESS = COLOR_LIGHT_BACKGROUND_FOCUS;
    static final Color COLOR_LIGHT_BACKGROUND_DIM = COLOR_LIGHT_BACKGROUND_NORMAL;

    /**
     * The shadow is painted at alpha 102 of 255 (about 40%) behind the face, so only a one-pixel
     * strip on the right and bottom edges stays visible.
     */
    static final Color COLOR_SHADOW = RM.getColor(0x22, 0x25, 0x27);

    /**
     * Starts empty rather than null, because paintControl measures it with stringExtent before any
     * setText call.
     */
    String text = "";

    /**
     * May be null; clicks then only repaint.
     */
    AbstractHandler handler;
    /**
     * Set by mouseDown and cleared by mouseUp, so a release that did not start with a press on
     * this button is ignored.
     */
    boolean isDownPressed = false;
    int style = DARK;

    /**
     * These hold the working palette, which setStyle fills; the state handlers copy them into
     * setForeground and setBackground.
     */
    Color foregroundNormal = COLOR_DARK_FOREGROUND_NORMAL;
    Color foregroundFocus = COLOR_DARK_FOREGROUND_FOCUS;
    Color foregroundPress = COLOR_DARK_FOREGROUND_PRESS;
    Color foregroundDim = COLOR_DARK_FOREGROUND_DIM;
    Color backgroundNormal = COLOR_DARK_BACKGROUND_NORMAL;
    Color backgroundFocus = COLOR_DARK_BACKGROUND_FOCUS;
    Color backgroundPress = COLOR_DARK_BACKGROUND_PRESS;
    Color backgroundDim = COLOR_DARK_BACKGROUND_DIM;

    public PopupButton(Composite parent) {
        this(parent, DARK, 128, 20);
    }

    /**
     * style is the palette, DARK (SWT.NONE) or LIGHT.
     */
    public PopupButton(Composite parent, int style) {
        this(parent, style, 128, 20);
    }

    public PopupButton(Composite parent, int style, int width, int height) {
        super(parent, SWT.NONE);
        setSize(width, height);
        // LIGHT selects the light palette; any other value selects the dark set. Nothing is
        // repainted here.
        setStyle(style);
        addPaintListener(this);
        addMouseListener(this);
        addMouseTrackListener(this);
        // setStyle has already run, so these are the chosen palette's normal colours.
        setForeground(foregroundNormal);
        setBackground(backgroundNormal);
        setFont(C.font.DEFAULT_11_REGULAR);
    }

    /**
     * Only the palette fields change; the widget keeps its current colours until the next
     * mouseEnter, mouseExit or setEnabled call.
     */
    public void setStyle(int style) {
        this.style = style;
        if (this.style == LIGHT) {
            foregroundNormal = COLOR_LIGHT_FOREGROUND_NORMAL;
            foregroundFocus = COLOR_LIGHT_FOREGROUND_FOCUS;
            foregroundPress = COLOR_LIGHT_FOREGROUND_PRESS;
            foregroundDim = COLOR_LIGHT_FOREGROUND_DIM;

            backgroundNormal = COLOR_LIGHT_BACKGROUND_NORMAL;
            backgroundFocus = COLOR_LIGHT_BACKGROUND_FOCUS;
            backgroundPress = COLOR_LIGHT_BACKGROUND_PRESS;
            backgroundDim = COLOR_LIGHT_BACKGROUND_DIM;
        } else {
            foregroundNormal = COLOR_DARK_FOREGROUND_NORMAL;
            foregroundFocus = COLOR_DARK_FOREGROUND_FOCUS;
            foregroundPress = COLOR_DARK_FOREGROUND_PRESS;
            foregroundDim = COLOR_DARK_FOREGROUND_DIM;

            backgroundNormal = COLOR_DARK_BACKGROUND_NORMAL;
            backgroundFocus = COLOR_DARK_BACKGROUND_FOCUS;
            backgroundPress = COLOR_DARK_BACKGROUND_PRESS;
            backgroundDim = COLOR_DARK_BACKGROUND_DIM;
        }
    }



    @Override
    public void paintControl(PaintEvent e) {

        // The first pass covers the whole control in the translucent shadow colour.
        e.gc.setForeground(COLOR_SHADOW);
        e.gc.setBackground(COLOR_SHADOW);
        e.gc.setAlpha(102);
        e.gc.fillRectangle(0, 0, getBounds().width - 1, getBounds().height - 1);
        e.gc.drawRectangle(0, 0, getBounds().width - 1, getBounds().height - 1);

        // The second pass draws the opaque face one pixel smaller; on 128x20 the face outline
        // reaches x=126 and y=18, leaving column 127 and row 19 as shadow.
        e.gc.setAlpha(255);
        e.gc.setForeground(getBackground());
        e.gc.setBackground(getBackground());
        e.gc.setFont(getFont());
        e.gc.fillRectangle(0, 0, getBounds().width - 2, getBounds().height - 2);
        e.gc.drawRectangle(0, 0, getBounds().width - 2, getBounds().height - 2);

        // The text is centred within the face: a 40-pixel-wide string on a 128-pixel button starts
        // at (128-40-1)/2 = 43.
        Point extent = e.gc.stringExtent(text);
        e.gc.setForeground(getForeground());
        e.gc.drawText(text, (getBounds().width - extent.x - 1) / 2, (getBounds().height - extent.y - 1) / 2, true);
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (!isDownPressed) {
            isDownPressed = true;
        }
        // The button shows the press colours until the pointer leaves, the pointer enters again,
        // or setEnabled is called.
        setBackground(backgroundPress);
        setForeground(foregroundPress);
        redraw();
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (!isDownPressed) {
            return;
        }

        // The release point must lie strictly inside the bounds; on 128x20 that means x from 1 to
        // 127 and y from 1 to 19, so dragging off the button before releasing cancels the click.
        if (handler != null && e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height) {
            EasyExecute.execute(handler);
        }
        // The handler has run by this point and the control may now be disposed, so it is only
        // redrawn if it still exists.
        if (!isDisposed()) {
            redraw();
        }
        isDownPressed = false;
    }

    @Override
    public void mouseExit(MouseEvent e) {
        setBackground(backgroundNormal);
        setForeground(foregroundNormal);
        redraw();
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        setBackground(backgroundFocus);
        setForeground(foregroundFocus);
        redraw();
    }

    /**
     * The enabled state picks between the normal and the dim colours; the hover and press colours
     * are set only by the mouse handlers.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackground(backgroundNormal);
            setForeground(foregroundNormal);
        } else {
            setBackground(backgroundDim);
            setForeground(foregroundDim);
        }
        redraw();
    }

    /**
     * The height is fixed at 21 and the width is padded by one, so setWidth(127) gives a 128x21
     * control.
     */
    public void setWidth(int width) {
        setSize(width + 1, 21);
        redraw();
    }

    public void setText(String text) {
        this.text = text;
        redraw();
    }

    public String getText() {
        return text;
    }

    public void setHandler(AbstractHandler handler) {
        this.handler = handler;
    }

    /**
     * Each call adds another listener, so calling it twice fires the handler twice per Enter key.
     */
    public void enableEnterKeyEvent() {
        addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    Event event = new Event();
                    // The point (1,1) lies inside any button at least 2x2 pixels, so the synthetic
                    // MouseUp passes the bounds check in mouseUp.
                    event.x = 1;
                    event.y = 1;
                    PopupButton.this.notifyListeners(SWT.MouseDown, event);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.character == '\r' || e.character == '\n') {
                    Event event = new Event();
                    event.x = 1;
                    event.y = 1;
                    PopupButton.this.notifyListeners(SWT.MouseUp, event);
                }
            }
        });
    }
}
