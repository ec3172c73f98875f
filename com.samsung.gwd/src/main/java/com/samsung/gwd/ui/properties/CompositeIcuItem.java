/*
 * Draws one row of a dropdown list as four word-wrapped text columns (symbol, type and two
 * examples) and picks the row's symbol when clicked. setItem stores the texts and measures them
 * with a temporary GC, recording each column's line count and sizing the row to the tallest.
 * paintControl then wraps them the same way and centers shorter columns vertically. Mouse enter,
 * press and exit switch between colour sets, and a release writes the symbol into the control
 * three levels up from the CompositeIcuMore parent, notifies its listeners and hides the shell;
 * setParent must come before a release, and setItem before the first paint.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

class CompositeIcuItem extends Composite implements PaintListener, MouseListener, MouseTrackListener {
    public static final int VERTICAL_MARGIN = 8;

    public static final int WIDTH_SYMBOL = 55;
    public static final int WIDTH_TYPE = 293;
    public static final int WIDTH_EXAMPLE1 = 90;

    public static final int WIDTH_EXAMPLE2 = CompositeIcuMore.WIDTH - WIDTH_SYMBOL - WIDTH_TYPE
            - WIDTH_EXAMPLE1;

    public static final Font FONT_DEFAULT = C.font.DEFAULT_10_REGULAR;

    static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(210, 210, 213);
    static final Color COLOR_BACKGROUND_FOCUS = RM.getColor(101, 173, 204);
    static final Color COLOR_BACKGROUND_PRESS = RM.getColor(101, 173, 204);

    static final Color COLOR_FOREGROUND_NORMAL = RM.getColor(44, 46, 46);
    static final Color COLOR_FOREGROUND_FOCUS = RM.getColor(255, 255, 255);
    static final Color COLOR_FOREGROUND_PRESS = RM.getColor(44, 46, 46);

    CompositeIcuMore parent;
    String[] texts = new String[4];
    /**
     * Line count per column from the last setItem, used with maxLineNum to center the columns.
     */
    int[] lineNums = new int[4];
    public static final int[] widths = new int[] {
            40, 250, 100, 110
    };

    /**
     * Column x positions built from widths plus gaps of 30, 20 and 10, giving 20, 90, 360 and 470.
     */
    public static final int[] startXs = new int[] {
        20, 
        20 + widths[0] + 30, 
        20 + widths[0] + 30 + widths[1] + 20, 
        20 + widths[0] + 30 + widths[1] + 20 + widths[2] + 10
    };

    /**
     * 470 + 110 + 10 = 590 pixels.
     */
    public static final int WIDTH = startXs[3] + widths[3] + 10;

    int maxLineNum;

    public CompositeIcuItem(Composite parent, int style) {
        super(parent, style);
        setSize(WIDTH, 28);
        setFont(FONT_DEFAULT);
        setForeground(COLOR_FOREGROUND_NORMAL);
        setBackground(COLOR_BACKGROUND_NORMAL);
        addPaintListener(this);
        addMouseListener(this);
        addMouseTrackListener(this);
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.setForeground(getForeground());
        e.gc.setFont(getFont());
        drawText(e);
    }

    private void drawText(PaintEvent e) {
        // Line height is taken from a sample string's extent in the current font, the same measure
        // setHeight uses for the row height.
        int lineHeight = e.gc.stringExtent("dummy").y;
        for (int i = 0; i < texts.length; i++) {
            // Padding newlines with spaces makes each one a separate token after splitting on
            // spaces, which then forces a line break.
            String temp = texts[i].replace("\n", " \n ");
            temp = temp.replace("  ", " ");
            String[] tokens = temp.split(" ");

            temp = "";
            int lineNum = 0;
            // Tokens are appended to the current line until adding the next one would exceed the
            // column width; a line holding a single over-wide token is still drawn whole.
            for (String token : tokens) {
                if (token.equals("\n")) {
                    // Shorter columns are pushed down by half the missing lines: with 3 lines in
                    // the tallest column, 1 here and a line height of 16, the first line starts at
                    // 8 + 2 * 16 / 2 = 24.
                    e.gc.drawText(temp, startXs[i], VERTICAL_MARGIN
                            + (maxLineNum - lineNums[i]) * lineHeight / 2 + lineHeight * lineNum,
                            true);
                    lineNum++;
                    temp = "";
                } else if (temp.equals("")) {
                    temp += token;

                } else if (e.gc.stringExtent(temp + " " + token).x > widths[i]) {
                    e.gc.drawText(temp, startXs[i], VERTICAL_MARGIN
                            + (maxLineNum - lineNums[i]) * lineHeight / 2 + lineHeight * lineNum,
                            true);
                    lineNum++;
                    temp = token;
                } else {
                    temp += " " + token;
                }
            }
            // Draws the last partial line, which no newline or overflow has flushed.
            if (!temp.equals("")) {
                e.gc.drawText(temp, startXs[i], VERTICAL_MARGIN
                        + (maxLineNum - lineNums[i]) * lineHeight / 2 + lineHeight * lineNum, true);
            }
        }
    }

    /**
     * Repeats drawText's wrapping without drawing, counting lines from 1, so the counts match what
     * painting produces as long as the font is the same.
     */
    private void setHeight(GC gc) {
        gc.setFont(getFont());
        maxLineNum = 0;
        for (int i = 0; i < texts.length; i++) {
            String temp = texts[i].replace("\n", " \n ");
            temp = temp.replace("  ", " ");
            String[] tokens = temp.split(" ");

            temp = "";
            int lineNum = 1;
            for (String token : tokens) {
                if (token.equals("\n")) {
                    lineNum++;
                    temp = "";
                } else if (temp.equals("")) {
                    temp += token;

                } else if (gc.stringExtent(temp + " " + token).x > widths[i]) {
                    lineNum++;
                    temp = token;
                } else {
                    temp += " " + token;
                }
            }
            lineNums[i] = lineNum;
            if (lineNum > maxLineNum) {
                maxLineNum = lineNum;
            }
        }

        // Row height is the tallest column's line count times the line height plus both margins,
        // for example 3 * 16 + 16 = 64.
        setSize(WIDTH, maxLineNum * gc.stringExtent("dummy").y + 2 * VERTICAL_MARGIN);
    }

    /**
     * Each text is processed with String methods when measured and painted, so none of the four
     * arguments may be null.
     */
    void setItem(String symbol, String type, String examples1, String examples2) {
        texts[0] = symbol;
        texts[1] = type;
        texts[2] = examples1;
        texts[3] = examples2;
        // A GC on the display measures text before any paint event, and it is disposed right after
        // because it holds a native resource.
        GC gc = new GC(getDisplay());
        setHeight(gc);
        gc.dispose();
        redraw();
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Clears the search bar, replaces the selection with this row's symbol, closes the
        // dropdown, then notifies listeners with the same symbol.
        parent.resetSearchBar();
        getParent().getParent().getParent().deselectAll(); // deselect
        getParent().getParent().getParent().setText(texts[0]);
        getParent().getParent().getParent().setDropdownVisible(false);
        for (SelectionChangedListener s : getParent().getParent().getParent().getSelectionChangedListener()) {
            s.selectionChanged(texts[0]);
        }
        getShell().setVisible(false);
        // Colours go back to normal so the row is not drawn highlighted the next time the shell is
        // shown.
        setForeground(COLOR_FOREGROUND_NORMAL);
        setBackground(COLOR_BACKGROUND_NORMAL);
        redraw();
    }

    @Override
    public void mouseDown(MouseEvent e) {
        setForeground(COLOR_FOREGROUND_PRESS);
        setBackground(COLOR_BACKGROUND_PRESS);
        redraw();
    }

    @Override
    public void mouseHover(MouseEvent e) {

    }

    @Override
    public void mouseExit(MouseEvent e) {
        setForeground(COLOR_FOREGROUND_NORMAL);
        setBackground(COLOR_BACKGROUND_NORMAL);
        redraw();
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        setForeground(COLOR_FOREGROUND_FOCUS);
        setBackground(COLOR_BACKGROUND_FOCUS);
        redraw();
    }

    @Override
    public CompositeIcuMore getParent() {
        return parent;
    }

    public void setParent(CompositeIcuMore parent) {
        this.parent = parent;
    }

    public String getSymbol() {
        return texts[0];
    }

    public String getType() {
        return texts[1];
    }

    public String getExample() {
        return texts[2];
    }

    public String getExample2() {
        return texts[3];
    }
}
