/*
 * Draws a fixed-size palette tile for a text component and reports clicks on it. Painting picks
 * the icon and colours from the pressed, hovered and enabled flags. When no icon is set, it
 * previews the model's text instead, wraps a long name onto two lines, and draws an optional info
 * badge. The mouse handlers update those flags and call redraw, so the next paint shows the new
 * state. A press and release inside the tile notifies each registered listener with the model and
 * returns focus to the editor; the badge and its balloon tooltip appear only after setInfo.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolTip;

class TextPaletteItem extends Composite implements PaintListener, MouseListener, MouseTrackListener, MouseMoveListener {
    /**
     * Tile size in pixels; it is also the width used to centre text and the area in which a
     * release counts as a click.
     */
    public final static int WIDTH = 88, HEIGHT = 76;
    /**
     * Top of the 30-pixel band below the icon in which the name is centred vertically.
     */
    private final static int NAME_Y = 46;
    private Image iconNor, iconOver;
    private ModelText model;
    private String name;
    private boolean mouseDown = false;
    private boolean mouseOver = false;
    /**
     * Package-visible flag used instead of the Composite's own enabled state; when false, every
     * mouse handler returns at once and painting is dimmed.
     */
    boolean enabled = true;

    /**
     * Set only by setInfo; turns on the badge drawing and the tooltip handling in mouseMove.
     */
    boolean infoEnabled;
    /**
     * True while the pointer is inside the badge rectangle; recomputed on each mouse move and used
     * to swap the badge colours.
     */
    boolean infoIconOver;
    ToolTip infoTooltip;
    String infoName;

    /**
     * Called in the order they were added, each with the model, when a click completes.
     */
    private ArrayList<TextPaletteItemListener> listeners = new ArrayList<>();

    public TextPaletteItem(Composite parent, int style) {
        super(parent, style);
        addPaintListener(this);
        addMouseListener(this);
        addMouseTrackListener(this);
        addMouseMoveListener(this);
        setBounds(0, 0, WIDTH, HEIGHT);
        setBackground(RM.getColor(194, 196, 196));
    }

    public void setModel(ModelText model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Image iconNor, Image iconOver) {
        this.iconNor = iconNor;
        this.iconOver = iconOver;
    }

    public void addTextPaletteItemListener(TextPaletteItemListener l) {
        listeners.add(l);
    }

    public void removeTextPaletteItemListener(TextPaletteItemListener l) {
        listeners.remove(l);
    }

    @Override
    public void paintControl(PaintEvent e) {
        // One-pixel offset added to the icon, text and badge positions while pressed or hovered,
        // so the contents shift down and right.
        int tmp = 0;
        Image icon = null;

        // Image
        if (mouseDown) {
            e.gc.setForeground(RM.getColor(0, 0, 0));
            icon = iconNor;
            tmp = 1;
        } else if (mouseOver) {
            e.gc.setForeground(RM.getColor(255, 255, 255));
            icon = iconOver;
            tmp = 1;
        } else {
            e.gc.setForeground(RM.getColor(0, 0, 0));
            icon = iconNor;
        }

        // The disabled look overrides the colour chosen above and draws at alpha 100 of 255.
        if (!enabled) {
            e.gc.setAlpha(100);
            e.gc.setForeground(RM.getColor(148, 150, 150));
        }

        if (icon != null) {
            e.gc.drawImage(icon, 30 + tmp, 12 + tmp);
        } else {
            // No icon: preview the model's text in its own font
            if (model.getText() != null) {
                // The model's own font is resolved only while a project is open; otherwise the
                // text is drawn in the font the GC already holds.
                if (Project.getCurrent() != null) {
                    CFontData fontData = BuildConfig.INSTANCE.getFontData(model.getFontName());
                    Font font = RM.getModelFont(model.getFontName(), model.getFontSize(), model.getFontStyle(),
                            fontData.getData());
                    e.gc.setFont(font);
                }
                // Centred horizontally: text 40 pixels wide starts at (88 - 40) / 2 = 24, plus the
                // offset.
                e.gc.drawText(model.getText(), (WIDTH - e.gc.stringExtent(model.getText()).x) / 2 + tmp, 12 + tmp);
            }
        }

        if (name != null) {
            e.gc.setFont(C.font.DEFAULT_9_REGULAR);

            // Names wider than WIDTH less a 3-pixel margin on each side are split over two lines.
            if (e.gc.stringExtent(name).x > (WIDTH - 6)) {
                String[] tokens = name.split(" ");
                String temp = tokens[0];
                int cnt = 1;

                // Adds whole space-separated words to the first line while it stays under the
                // limit; the first word is kept even if it is too wide by itself.
                while (cnt < tokens.length && e.gc.stringExtent(temp + " " + tokens[cnt]).x < (WIDTH - 6)) {
                    temp += " " + tokens[cnt++];
                }
                // Centres both lines in the 30-pixel band: with a line height of 12, (30 - 24 - 2)
                // / 2 = 2, so the first line starts at NAME_Y + 2 and the second starts one line
                // height plus one pixel lower.
                e.gc.drawText(temp, (WIDTH - e.gc.stringExtent(temp).x) / 2 + tmp, NAME_Y + tmp + ((30 - e.gc.stringExtent(name).y * 2 - 2) / 2));

                // The second line is whatever follows the characters already placed on the first
                // line.
                temp = name.substring(temp.length());
                e.gc.drawText(temp, (WIDTH - e.gc.stringExtent(temp).x) / 2 + tmp, NAME_Y + tmp + ((30 - e.gc.stringExtent(name).y * 2 - 2) / 2) + e.gc.stringExtent(name).y + 1);
            } else {
                e.gc.drawText(name, (WIDTH - e.gc.stringExtent(name).x) / 2 + tmp, NAME_Y + tmp + ((30 - e.gc.stringExtent(name).y) / 2));
            }
        }

        if (infoEnabled) {
            e.gc.setFont(C.font.DEFAULT_11_REGULAR);
            Point extent = e.gc.stringExtent(infoName);
            if (infoIconOver) {
                e.gc.setForeground(RM.getColor(38, 176, 207));
                e.gc.setBackground(RM.getColor(255, 255, 255));
            } else {
                e.gc.setForeground(RM.getColor(237, 237, 237));
                e.gc.setBackground(RM.getColor(51, 175, 206));
            }

            // The badge is a 24 by 12 rounded rectangle in the top-right corner, the same
            // rectangle that mouseMove tests for hover.
            e.gc.fillRoundRectangle(62, 4, 24, 12, 10, 10);
            // Drawn with a transparent background so the text sits on the filled badge; centred
            // inside it and raised by one pixel.
            e.gc.drawText(infoName, 62 + ((24 - extent.x) / 2) + tmp, 4 + ((12 - extent.y) / 2) + tmp - 1, true);
        }
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        if (!enabled) {
            return;
        }

        mouseDown = true;
        redraw();
    }

    public void mouseUp(MouseEvent e) {
        if (!enabled) {
            return;
        }

        // A click counts only if the press began on this tile and the release lands strictly
        // inside its bounds, so dragging off before releasing cancels it.
        if (mouseDown && e.x > 0 && e.x < WIDTH && e.y > 0 && e.y < HEIGHT) {
            for (TextPaletteItemListener l : listeners) {
                l.selected(model);
            }
            UI.getInstance().editor.forceFocus();
        }

        mouseDown = false;
        redraw();
    }

    public void mouseEnter(MouseEvent e) {
        if (!enabled) {
            return;
        }

        // Grows the tile by one pixel on every side while hovered; mouseExit undoes exactly this,
        // so enter and exit must stay paired or the tile drifts.
        setBounds(getBounds().x - 1, getBounds().y - 1, WIDTH + 2, HEIGHT + 2);
        mouseOver = true;
        setBackground(RM.getColor(101, 173, 204));
        redraw();
    }

    public void mouseExit(MouseEvent e) {
        if (!enabled) {
            return;
        }

        setBounds(getBounds().x + 1, getBounds().y + 1, WIDTH, HEIGHT);
        mouseOver = false;
        setBackground(RM.getColor(194, 196, 196));
        redraw();
    }

    public void mouseHover(MouseEvent e) {
    }

    /**
     * Each call creates a new balloon tooltip on the main shell; it stays hidden until the pointer
     * moves over the badge.
     */
    public void setInfo(String displayName, String strTooltip) {
        infoEnabled = true;
        infoName = displayName;

        infoTooltip = new ToolTip(Application.getMainShell(), SWT.BALLOON);
        infoTooltip.setMessage(strTooltip);
        infoTooltip.setVisible(false);
    }

    @Override
    public void mouseMove(MouseEvent e) {
        if (!enabled) {
            return;
        }

        // Reset on every move, so leaving the badge restores its normal colours and hides the
        // tooltip.
        infoIconOver = false;

        if (infoEnabled) {
            Rectangle iconRect = new Rectangle(62, 4, 24, 12);

            if (iconRect.contains(e.x, e.y)) {
                infoIconOver = true;

                infoTooltip.setAutoHide(true);
                infoTooltip.setVisible(true);
            }

            if (!infoIconOver && infoTooltip != null) {
                infoTooltip.setVisible(false);
            }
        }

        // Skips the repaint once the widget has been disposed.
        if (!isDisposed()) {
            redraw();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag only and does not call super.setEnabled, so the control still receives
        // events and the handlers filter them.
        this.enabled = enabled;
    }
}
