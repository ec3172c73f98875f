/*
 * Draws a square pad with a background image and an indicator image on top, and holds a two-axis
 * value kept within configurable ranges. Values set in code go through setValue, which clamps
 * them, recomputes the indicator's pixel offset in updateInterval and redraws. A press inside the
 * inscribed circle, and any drag that follows, places the indicator directly and derives the
 * values back from its position in updatePosVal. Each change fires SWT.Selection with the X value
 * in event.start and the Y value in event.end.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class Scale2D extends Canvas implements PaintListener, MouseListener, MouseMoveListener {
    private int minXValue = 0;
    private int maxXValue = 100;
    private int minYValue = 0;
    private int maxYValue = 100;
    /**
     * Side length in pixels of the square control; both the pixel scale in updateInterval and the
     * hit circle derive from it.
     */
    private int width = 82;
    private int posX = 0;
    private int posY = 0;
    private int valueX = 0;
    private int valueY = 0;
    /**
     * Pixels per unit of the X range, also used for the Y axis, so the two axes share one scale
     * even when their ranges differ.
     */
    private double interval = 1.0;
    private boolean mouseDown = false;
    /**
     * Sign multiplier, 1 or -1, applied when mapping between pixels and values on this axis.
     */
    private int flipX = 1;
    private int flipY = 1;
    /**
     * A single Event instance reused for every Selection notification.
     */
    private Event event = new Event();
    private static final Image BG_CONTROLLER = RM.getPluginImage("bg_gyro_controller.png");
    private static final Image IMAGE_INDICATOR = RM.getPluginImage("btn_gyro_controller.png");

    public Scale2D(Composite parent, int style) {
        super(parent, style);

        addPaintListener(this);
        addMouseListener(this);
        addMouseMoveListener(this);
    }

    public int getValueX () {
        return valueX;
    }
    public int getValueY() {
        return valueY;
    }

    public void setValueX( int x ) {
        setValue(x, valueY);
    }
    public void setValueY( int y ) {
        setValue(valueX, y);
    }

    public void setMinimum( int minX, int minY ) {
        minXValue = minX;
        minYValue = minY;

        if (valueX < minX)
            valueX = minX;

        if (valueY < minY) {
            valueY = minY;
        }

        setValue(valueX, valueY);
        updateInterval();
        redraw();
    }

    public void setMaximum( int maxX, int maxY ) {
        maxXValue = maxX;
        maxYValue = maxY;

        if (valueX > maxX)
            valueX = maxX;

        if (valueY > maxY)
            valueY = maxY;

        setValue(valueX, valueY);
        updateInterval();
        redraw();
    }

    /**
     * Uses setSize because the setBounds overrides below ignore their arguments.
     */
    public void setWidth( int width ) {
        this.width = width;
        setSize(this.width, this.width);
        updateInterval();
        redraw();
    }

    /**
     * Ignores every call, including one from a parent layout, so the control's bounds do not
     * change through this method.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
    }

    @Override
    public void setBounds(Rectangle rect) {
    }

    /**
     * Only toggles the sign; posX and posY keep their old values until the next updateInterval or
     * setValue.
     */
    public void flipXAxis() {
        if( flipX == 1 )
            flipX = -1;
        else
            flipX = 1;
    }

    public void flipYAxis() {
        if( flipY == 1 )
            flipY = -1;
        else
            flipY = 1;
    }

    /**
     * With width 82 and both ranges -100..100, interval is 68 / 200 = 0.34, and the value (0, 0)
     * maps to posX = posY = |(0 + 100) * 0.34| = 34. The Y value is negated before the mapping.
     */
    public void updateInterval() {
        interval = (width - 14.0) / (maxXValue - minXValue );

        posX =(int) Math.abs((valueX * flipX - minXValue) * interval);
        posY =(int) Math.abs((-valueY * flipY - minYValue) * interval);
    }

    /**
     * Each axis is clamped to its own range before it is stored; with ranges 0..100, (150, -5) is
     * stored as (100, 0).
     */
    public void setValue( int valueX, int valueY ) {
        if (valueX < minXValue) {
            this.valueX = minXValue;
        } else if (valueX > maxXValue) {
            this.valueX = maxXValue;
        } else {
            this.valueX = valueX;
        }

        if (valueY < minYValue) {
            this.valueY = minYValue;
        } else if (valueY > maxYValue) {
            this.valueY = maxYValue;
        } else {
            this.valueY = valueY;
        }

        updateInterval();

        Application.LOGGER.debug("Value updated -> valueX:" + this.valueX + " valueY:" + this.valueY);
        Application.LOGGER.debug("Cursor position updated -> posX:" + posX + " posY:" + posY);

        // These are the fields, not the arguments, so listeners and the log get the stored
        // values after they were clamped above.
        event.start = this.valueX;
        event.end = this.valueY;

        notifyListeners(SWT.Selection, event);
        redraw();
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.drawImage(BG_CONTROLLER, 0, 0);
        e.gc.drawImage(IMAGE_INDICATOR, posX, posY);
    }

    /**
     * Tests against the circle inscribed in the square, with the boundary counted as inside. With
     * width 82 the corner (0, 0) gives 41² + 41² = 3362 > 1681 and is rejected.
     */
    public boolean isPosInCircle(int x, int y) {
        int radius = width / 2;

        if (((x - radius) * (x - radius) )+ ((y - radius) * (y - radius)) <= radius * radius)
            return true;
        return false;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        mouseDown = false;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (!isPosInCircle(e.x, e.y))
            return;

        mouseDown = true;
        updatePosVal(e);
    }

    /**
     * Resets both values to 0, which setValue clamps if 0 lies outside a range.
     */
    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (!isPosInCircle(e.x, e.y))
            return;

        setValue(0, 0);
    }

    /**
     * A drag only continues after a press that started inside the circle; pointer positions
     * outside the circle are pinned to its edge by updatePosVal.
     */
    @Override
    public void mouseMove(MouseEvent e) {
        if (mouseDown) {
            updatePosVal(e);
        }
    }

    /**
     * Maps a pointer position to an indicator offset and values, the inverse of updateInterval.
     * With width 82 and ranges -100..100, a press at (58, 41) gives valueX = (58 - 7) / 0.34 - 100
     * = 50 and valueY = -((41 - 7) / 0.34 - 100) = 0, each truncated toward zero. The values are
     * stored here directly rather than through setValue.
     */
    public void updatePosVal(MouseEvent e) {
        int centerX = width / 2;
        int centerY = width / 2;
        // (width - 14) / 2 is integer division done before the conversion to double, so a value of
        // 69 would give 34.
        double radius = (width - 14) / 2;

        double distanceCromCenter = Math.hypot(centerX-e.x, centerY-e.y);
        double x, y;

        // Outside the circle the cursor is pinned to its edge along the same angle
        if(distanceCromCenter > radius) {
            double slope = Math.atan2(e.y-centerY, e.x-centerX);

            x = Math.round(centerX + radius*Math.cos(slope));
            y = Math.round(centerY + radius*Math.sin(slope));
        } else {
            x = e.x;
            y = e.y;
        }

        // The 7-pixel offset here pairs with the 14 pixels subtracted from width in
        // updateInterval.
        posX = (int) x - 7;
        posY = (int) y - 7;

        this.valueX = (int) ((x - 7) / interval + minXValue) * flipX ;
        this.valueY = (int) ((y - 7) / interval + minYValue) * -1 * flipY ;

        event.start = valueX;
        event.end = valueY;

        notifyListeners(SWT.Selection, event);
        redraw();
    }

}
