/*
 * A scrolling view holding the bitmap font rows, with a content height that matches the rows on
 * show. Switching between clock and non-clock components trims the content from 18 rows to 16,
 * which cuts off the AM and PM rows at the bottom, and passes the change on to the rows.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class BitmapFontScrollable extends ScrollableComposite {

    public BitmapFontScrollable(Composite parent, int style) {
        super(parent, style);

        setBounds(X, Y, WIDTH, HEIGHT);

        // scrollable composite image
        cmpFontImage = new BitmapFontImageSetting(getContent(), SWT.NONE);
        // 18 rows of 48 pixels plus 17 one pixel gaps give a height of 881.
        cmpFontImage.setBounds(0, 0, 407, 48 * 18 + 17);

        setContentHeight(cmpFontImage.getBounds().height);
    }

    BitmapFontImageSetting cmpFontImage = null;
    final static int X = 0;
    final static int Y = 95;
    final static int WIDTH = 417;
    final static int HEIGHT = 244;

    public BitmapFontImageSetting getCompositeFontImage() {
        return cmpFontImage;
    }

    boolean isDigitalclock = true;

    public void setType(boolean isDigitalclock) {
        if (this.isDigitalclock != isDigitalclock) {
            int low = 0;

            if (isDigitalclock) {
                // Using 16 rows drops the last two, AM and PM, and the height becomes 48*16+15,
                // which is 783.
                low = 18;
            } else {
                low = 16;
            }

            cmpFontImage.setBounds(0, 0, 407, 48 * low + (low - 1));
            setContentHeight(cmpFontImage.getBounds().height);

            this.isDigitalclock = isDigitalclock;
            cmpFontImage.setType(isDigitalclock);
        }
    }
}
