/*
 * Figure that paints the component's image, scaled into its rect and centered on the origin.
 * setImage raises the needUpdate flag when a different non-null image arrives, and setHSL raises
 * it when the values change. paintFigure clears the flag and draws the current image as it is.
 */
package com.samsung.gwd.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class FigureImage extends FigureComponent {
    boolean needUpdate;
    int h, s, l;
    Image adjusted;
    Image old;

    @Override
    protected void paintFigure(Graphics g) {
        super.paintFigure(g);
        Image img = getImage();

        if (img == null)
            return;

        if (img.isDisposed())
            return;
        g.setAntialias(SWT.ON);
        g.setInterpolation(SWT.HIGH);

        if (needUpdate) {
            needUpdate = false;
        }


        adjusted = img;

        // The whole source image is stretched into a rect-sized area whose top left is minus half
        // the size; a 100x60 rect draws from (-50, -30).
        g.drawImage(adjusted, img.getBounds().x, img.getBounds().y, img.getBounds().width, img.getBounds().height,
                    -(rect.width / 2), -(rect.height / 2), rect.width, rect.height);
        old = img;
    }

    public void setHSL(int H, int S, int L) {

        // Unchanged values return early and leave needUpdate as it was.
        if ((h == H) && (s == S) && (l == L))
            return;

        h = H;
        s = S;
        l = L;
        needUpdate = true;
    }

    @Override
    public void setImage(Image img) {
        if ((img != null) && !img.equals(old))
            needUpdate = true;
        super.setImage(img);
    }
}
