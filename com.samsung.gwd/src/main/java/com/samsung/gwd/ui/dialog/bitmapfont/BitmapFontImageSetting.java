/*
 * Lays out the 18 character rows of the bitmap font editor and moves images between those rows and
 * a BitmapFontImageData. Rows 0 to 9 hold the digits and rows 10 to 17 the symbol characters.
 * setImage and getBitmapImage both rely on this fixed mapping, with the ETC group offset by 10 in
 * the row list. setType hides or shows the AM and PM rows when the clock kind changes.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class BitmapFontImageSetting extends Composite {

    /**
     * Holds the rows in display order; a row's position in this list is the index used by getItem,
     * setImage and getBitmapImage.
     */
    ArrayList<BitmapFontImageSettingButtons> lblFontImageControlList;
    BitmapFontImageData bitmapImageData = null;

    /**
     * Starts true because every row is built visible, so a first call to setType(true) changes
     * nothing.
     */
    boolean isDigitalclock = true;

    public BitmapFontImageSetting(Composite parent, int style) {
        super(parent, style);
        this.setBackground(RM.getColor(67, 74, 76));

        // image setting buttons
        lblFontImageControlList = new ArrayList<BitmapFontImageSettingButtons>();

        for (int i = 0; i < 10; i++) {
            BitmapFontImageSettingButtons cmpFontImageControl = new BitmapFontImageSettingButtons(this, SWT.NONE);
            // Each row is 48 pixels tall on a 49 pixel pitch, which leaves a 1 pixel gap; row 3,
            // for example, starts at y 147.
            cmpFontImageControl.setBounds(0, i * 49, 447, 48);
            cmpFontImageControl.setNum(i);
            lblFontImageControlList.add(cmpFontImageControl);
        }
        for (int i = 0; i < 8; i++) {
            BitmapFontImageSettingButtons cmpFontImageControl = new BitmapFontImageSettingButtons(this, SWT.NONE);
            // Symbol rows continue the same pitch after the ten digits, so symbol 0 sits at y 490
            // and symbol 7 at y 833.
            cmpFontImageControl.setBounds(0, (i + 10) * 49, 447, 48);
            cmpFontImageControl.setEtc(i);
            lblFontImageControlList.add(cmpFontImageControl);
        }
    }

    public void setImage(BitmapFontImageData data) {

        bitmapImageData = data;

        // group 0: digits, group 3: other characters
        for (int i = 0; i < 10; i++) {
            // A row whose slot is not set keeps whatever image and path it already shows.
            if (data.isSet(BitmapFontImageData.FIGURE, i)) {
                lblFontImageControlList.get(i).setImage(data.getImage(BitmapFontImageData.FIGURE, i));
                lblFontImageControlList.get(i).setPath(data.getPath(BitmapFontImageData.FIGURE, i));
            }
        }
        for (int i = 0; i < 8; i++) {
            if (data.isSet(BitmapFontImageData.ETC, i)) {
                lblFontImageControlList.get(i + 10).setImage(data.getImage(BitmapFontImageData.ETC, i));
                lblFontImageControlList.get(i + 10).setPath(data.getPath(BitmapFontImageData.ETC, i));
            }
        }

    }

    public BitmapFontImageData getBitmapImage() {

        // Builds a fresh data object on each call, so it includes only rows currently marked as
        // holding an image; rows cleared by Reset drop out.
        bitmapImageData = new BitmapFontImageData();

        for (int i = 0; i < 10; i++) {
            if (lblFontImageControlList.get(i).is_image) {
                Image tempImage = lblFontImageControlList.get(i).getImage();
                String tempPath = lblFontImageControlList.get(i).getImagePath();
                bitmapImageData.insertBitmap(BitmapFontImageData.FIGURE, i, tempPath, tempImage);
            }
        }
        for (int i = 0; i < 8; i++) {
            if (lblFontImageControlList.get(i + 10).is_image) {
                Image tempImage = lblFontImageControlList.get(i + 10).getImage();
                String tempPath = lblFontImageControlList.get(i + 10).getImagePath();
                bitmapImageData.insertBitmap(BitmapFontImageData.ETC, i, tempPath, tempImage);
            }
        }

        return bitmapImageData;
    }

    public void setType(boolean isDigitalclock) {
        // Acts only when the kind changes, so repeated calls with the same kind leave visibility
        // alone.
        if (this.isDigitalclock != isDigitalclock) {

            for (int i = 0; i < lblFontImageControlList.size(); i++) {
                BitmapFontImageSettingButtons button = lblFontImageControlList.get(i);
                // Rows are matched by their label text, and only symbol rows 6 and 7 carry AM and
                // PM.
                if (button.getText().equals("AM") || button.getText().equals("PM")) {
                    button.setVisible(isDigitalclock);
                }
            }

            this.isDigitalclock = isDigitalclock;

        }
    }

    public BitmapFontImageSettingButtons getItem(int index) {
        return lblFontImageControlList.get(index);
    }
}
