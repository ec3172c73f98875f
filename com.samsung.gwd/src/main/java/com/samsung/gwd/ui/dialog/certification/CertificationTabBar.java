/*
 * Paints a horizontal strip of arrow-shaped tabs, one for each added Step, marking the current
 * one. addStep and setCurrentStep only update the list or the current reference and call redraw.
 * All drawing happens in paintControl, which fills each tab's rectangle, then draws arrow tips
 * that overlap the next tab, then top and bottom borders.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class CertificationTabBar extends Composite implements PaintListener {
    /**
     * Width of each arrow tip; each tab rectangle is shifted left by half of it so the tip at the
     * end of one tab covers the start of the next.
     */
    private static final int OVERLAPPING_AREA_WIDTH = 24;
    /**
     * Indexed by how many tabs have been painted since the current one, so the current tab gets
     * the lightest shade and each later tab a darker one.
     */
    private static final Color[] TAB_NORMAL_BG_COLOR = {RM.getColor(230, 230, 230), RM.getColor(170, 170, 170), RM.getColor(130, 130, 130),
            RM.getColor(90, 90, 90)};
    private static final Color TAB_DIM_FG_COLOR = RM.getColor(154, 154, 154);
    private static final Color TAB_DIM_BG_COLOR = RM.getColor(240, 240, 240);

    List<Step> steps;
    Step currStep;

    public CertificationTabBar(Composite parent) {
        super(parent, SWT.NONE);

        addPaintListener(this);
    }

    @Override
    public void paintControl(PaintEvent e) {
        // steps stays null until the first addStep, so a non-null list has at least one entry and
        // the division below is never by zero.
        if (steps == null) {
            return;
        }

        // Example: a 600-pixel bar with 3 steps gives 200-pixel tabs; tab 1 is filled from x 188
        // to 388, and its title is centred in 200 to 400 because adding back the half-overlap
        // cancels the shift.
        int width = getBounds().width / steps.size();
        int height = getBounds().height;

        e.gc.setFont(C.font.DEFAULT_13_REGULAR);
        // Draw tab bg
        int cnt = 0;
        boolean curr = false;
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);

            // curr is never reset inside the loop, so tabs before the current one are drawn dim
            // and the current tab and every later one use the graded colours; if currStep is null
            // or not in the list, every tab is dim.
            if (step.equals(currStep)) {
                curr = true;
            }

            if (curr) {
                e.gc.setForeground(RM.getColor(0, 0, 0));
                e.gc.setBackground(TAB_NORMAL_BG_COLOR[cnt++]);
            } else {
                e.gc.setForeground(TAB_DIM_FG_COLOR);
                e.gc.setBackground(TAB_DIM_BG_COLOR);
            }

            int x = width * i - OVERLAPPING_AREA_WIDTH / 2;
            e.gc.fillRectangle(x, 0, width, height);

            // Draw Tab Text.
            Point extent = e.gc.stringExtent(step.getTitle());
            e.gc.drawText(step.getTitle(), x + OVERLAPPING_AREA_WIDTH / 2 + (width - extent.x) / 2, (height - extent.y) / 2);
        }

        // The left shift leaves the last 12 pixels uncovered; they are filled with the background
        // still set for the last tab.
        e.gc.fillRectangle(getBounds().width - OVERLAPPING_AREA_WIDTH / 2, 0, OVERLAPPING_AREA_WIDTH / 2, height);

        // Draw boundary
        e.gc.setForeground(RM.getColor(220, 220, 220));

        // FIXME: Duplicated code...
        cnt = 0;
        curr = false;
        // Colours are chosen for each tab as in the first loop so each tip matches its own tab;
        // tips are drawn only after all rectangles so that no later rectangle paints over them.
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);

            if (step.equals(currStep)) {
                curr = true;
            }

            if (curr) {
                e.gc.setBackground(TAB_NORMAL_BG_COLOR[cnt++]);
            } else {
                e.gc.setBackground(TAB_DIM_BG_COLOR);
            }

            // The tip spans x to x + 24 and points right at mid-height; with 200-pixel tabs, tab
            // 0's tip covers 188 to 212.
            int x = width * (i + 1) - OVERLAPPING_AREA_WIDTH / 2;
            e.gc.fillPolygon(new int[] { x, 0, x + OVERLAPPING_AREA_WIDTH, height / 2, x, height });

            // Only dim tabs get an outlined tip, in the gray foreground set above.
            if (!curr) {
                e.gc.drawPolyline(new int[] { x, 0, x + OVERLAPPING_AREA_WIDTH, height / 2, x, height });
            }
        }

        e.gc.drawLine(0, 0, getBounds().width, 0);
        e.gc.drawLine(0, height - 1, getBounds().width, height - 1);
    }

    public void addStep(Step step) {
        if (steps == null) {
            steps = new ArrayList<>();
        }

        steps.add(step);

        redraw();
    }

    public void setCurrentStep(Step currStep) {
        this.currStep = currStep;
        redraw();
    }
}
