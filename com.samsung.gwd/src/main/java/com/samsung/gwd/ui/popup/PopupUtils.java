/*
 * Stateless helpers shared by popups: row layouts with explicit margins, a centred starting
 * position for a shell, button labels chosen by style, and a thin separator strip.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PopupUtils {
    
    public static RowLayout getRowLayout(int orientation) {
        // All margins and the spacing are zero.
        return getRowLayout(orientation, 0, 0, 0, 0, 0);
    }

    /**
     * Parameter order is left, right, top, bottom, spacing.
     */
    public static RowLayout getRowLayout(int orientation, int marginLeft, int marginRight, int marginTop, int marginBottom, int spacing) {
        RowLayout layout = new RowLayout(orientation);
        layout.marginLeft = marginLeft;
        layout.marginRight = marginRight;
        layout.marginTop = marginTop;
        layout.marginBottom = marginBottom;
        layout.spacing = spacing;
        return layout;
    }
    
    public static Point getInitialLocation(Shell shell) {
        return getInitialLocation(shell.getParent(), shell);
    }
    
    /**
     * Centres the shell over parent using integer division. Parent bounds (0, 0, 800, 600) and a
     * 300 x 200 shell give (250, 200). A negative y is clamped to 0, but x is not.
     */
    public static Point getInitialLocation(Composite parent, Shell shell) {
        Rectangle parentShellRect = parent.getBounds();
        Point shellSize = shell.getSize();
        
        int y = parentShellRect.y + (parentShellRect.height - shellSize.y) / 2;
        Point pt = new Point(
            parentShellRect.x + (parentShellRect.width - shellSize.x) / 2,
            ((y < 0) ? 0 : y)
        );
        
        // If either the top-left or the bottom-right corner falls outside the display bounds, the
        // point is recomputed to centre the shell on the parent's monitor instead.
        if (!parent.getDisplay().getBounds().contains(pt.x, pt.y) 
            || !parent.getDisplay().getBounds().contains((pt.x + shellSize.x), (pt.y + shellSize.y))) {
            
            // window shell cannot be larger than display region, 
            // so screen or monitor region is bounded.
            Rectangle monitorBounds = parent.getMonitor().getBounds();
            pt = new Point(
                monitorBounds.x + (monitorBounds.width - shellSize.x)/2,
                monitorBounds.y + (monitorBounds.height - shellSize.y)/2
            );
        }
        
        return pt;
    }
    
    public static String getButtonString(int buttonStyle) {
        // Matches SWT button style constants plus three plain integers. Java rejects duplicate
        // case labels, so those integers differ from the named SWT values. Any other style yields
        // an empty label.
        switch(buttonStyle) {
        case 16:
            return C.str.GENERATE;
        case SWT.OK:
            return C.str.OK;
        case SWT.CANCEL:
            return C.str.CANCEL;
        case SWT.YES:
            return C.str.YES;
        case 512:
            return C.str.LATER;
        case 1024:
            return C.str.CONTINUE;
        case SWT.NO:
            return C.str.NO;
        default:
            return "";
        }
    }
    
    public static void createLine(Shell shell, int width) {
        // A 1-pixel-high dark strip of the given width, given RowData layout data, so the shell is
        // expected to use a RowLayout.
        Composite stroke = new Composite(shell, SWT.NONE);
        stroke.setBackground(RM.getColor(0x2E, 0x2E, 0x2E));
        stroke.setLayoutData(new RowData(width, 1));
    }
}
