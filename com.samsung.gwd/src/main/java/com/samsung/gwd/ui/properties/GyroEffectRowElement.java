/*
 * Lays out one labelled row: a name label on top and two GyroEffectColumnElement fields, "from"
 * and "to", side by side beneath it. The enclosing panel reaches into the public from and to
 * fields directly to read and wire them.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class GyroEffectRowElement extends Composite {

    private ShadowedLabel            lblName      = new ShadowedLabel(this, SWT.NONE);
    private final static int         LABEL_SIZE   = 200;

    public GyroEffectColumnElement   from;
    public GyroEffectColumnElement   to;

    public GyroEffectRowElement(Composite parent, int style) {
        super(parent, style);
        lblName.setAlignment(SWT.LEFT);
        lblName.setBounds(25, 0, LABEL_SIZE, 19);
        lblName.setFont(C.font.DEFAULT_10_REGULAR);
        lblName.setForeground(RM.getColor(178, 180, 180));
        lblName.setShadowLocation(0, 1);

        // Columns start at y 19, right below the 19-pixel-high label, at x 25 and x 155.
        from = new GyroEffectColumnElement(this, SWT.NONE);
        from.setBounds(25, 19, 82, 19);

        to = new GyroEffectColumnElement(this, SWT.NONE);
        to.setBounds(155, 19, 82, 19);

    }


    public void setLabel(String label)
    {
        lblName.setText(label);
    }

    /**
     * Both columns get the same trailing image.
     */
    public void setPostImg(Image img){
        from.setPostImg(img);
        to.setPostImg(img);
    }

}
