/*
 * Builds a popup that shows a colour-coded burn-in map of the current device screen along with the
 * minimum and maximum on-pixel ratios. setMin and setMax must store the ratios, and the time of
 * the maximum, before setContentsView runs, because that method reads them to colour and format
 * the value labels. setContentsView lays the widgets out top to bottom, using a running y offset
 * to place each row. It also turns the preview's burn-in counts into a palette image that the map
 * canvas paints, and widgetDisposed releases that image.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.popup.AbsCustomPopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.RM;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class BurninReportPopup extends AbsCustomPopup implements DisposeListener {
    /**
     * The total popup height is computed in setContentsView; this height is only the starting size
     * before the map and the ratio rows are added.
     */
    public static final int WIDTH = 368;
    public static final int HEIGHT_WITHOUT_MAP = 120;
    public static final Color bgColor = RM.getColor(67, 74, 76);

    Image imgGood = RM.getPluginImage("icn_aod_info_good.png"); //$NON-NLS-1$
    Image imgNormal = RM.getPluginImage("icn_aod_info_normal.png"); //$NON-NLS-1$
    Image imgBad = RM.getPluginImage("icn_aod_info_bad.png"); //$NON-NLS-1$
    Image maskImage = RM.getPluginImage("bg_build_unshow_mask.png");

    /**
     * These values are percentages. Each of them is shown rounded to one decimal place and
     * coloured by the 7 and 15 thresholds.
     */
    double minOpr;
    double maxOpr;
    /**
     * This must not be null when the contents are built, because its hour, minute and second are
     * read without a check.
     */
    Calendar maxOprTime;

    ShadowedLabel lblMinValue;
    ShadowedLabel lblMaxValue;

    Canvas canvasMap;
    /**
     * This image is created in setContentsView and disposed in widgetDisposed.
     */
    Image imageCapture;

    public BurninReportPopup(Shell parentShell) {
        super(parentShell, 32, "AOD analyzer", WIDTH);
    }

    @Override
    protected void setContentsView(Composite parentView) {
        final Composite contentsView = new Composite(parentView, SWT.NONE);
        contentsView.setLocation(0, 0);
        contentsView.setSize(WIDTH, HEIGHT_WITHOUT_MAP);

        // The legend rows start at y = 16 and step down 18 pixels each, so they sit at 16, 34 and
        // 52. The map then starts 34 pixels below the last row, at 86.
        int nextY = 16;

        // HEADER -START
        final ShadowedLabel lblBurnInMap = new ShadowedLabel(contentsView, SWT.NONE);
        lblBurnInMap.setBounds(25, nextY, 100, 24);
        lblBurnInMap.setText("Burn in Map :");
        lblBurnInMap.setFont(C.font.DEFAULT_10_REGULAR);
        lblBurnInMap.setForeground(RM.getColor(255, 255, 255));
        lblBurnInMap.setBackground(bgColor);
        lblBurnInMap.setShadowLocation(0, 1);

        final CLabel iconGood = new CLabel(contentsView, SWT.NONE);
        iconGood.setBounds(285, nextY, imgGood.getBounds().width, imgGood.getBounds().height);
        iconGood.setBackground(bgColor);
        iconGood.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                e.gc.drawImage(imgGood, 0, 0);
            }
        });

        final ShadowedLabel lblGood = new ShadowedLabel(contentsView, SWT.NONE);
        // Each text label is raised 4 pixels above its icon so the text lines up visually with the
        // icon.
        lblGood.setBounds(306, nextY - 4, 35, 24);
        lblGood.setText("Good"); //$NON-NLS-1$
        lblGood.setFont(C.font.DEFAULT_10_REGULAR);
        lblGood.setForeground(RM.getColor(172, 185, 187));
        lblGood.setBackground(bgColor);
        lblGood.setShadowLocation(0, 1);

        nextY += 18;
        final CLabel iconNormal = new CLabel(contentsView, SWT.NONE);
        iconNormal.setBounds(285, nextY, imgNormal.getBounds().width, imgNormal.getBounds().height);
        iconNormal.setBackground(bgColor);
        iconNormal.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                e.gc.drawImage(imgNormal, 0, 0);
            }
        });
        final ShadowedLabel lblNormal = new ShadowedLabel(contentsView, SWT.NONE);
        lblNormal.setBounds(306, nextY - 4, 40, 24);
        lblNormal.setText("Normal"); //$NON-NLS-1$
        lblNormal.setFont(C.font.DEFAULT_10_REGULAR);
        lblNormal.setForeground(RM.getColor(172, 185, 187));
        lblNormal.setBackground(bgColor);
        lblNormal.setShadowLocation(0, 1);

        nextY += 18;
        final CLabel iconBad = new CLabel(contentsView, SWT.NONE);
        iconBad.setBounds(285, nextY, imgBad.getBounds().width, imgBad.getBounds().height);
        iconBad.setBackground(bgColor);
        iconBad.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                e.gc.drawImage(imgBad, 0, 0);
            }
        });
        final ShadowedLabel lblBad = new ShadowedLabel(contentsView, SWT.NONE);
        lblBad.setBounds(306, nextY - 4, 35, 24);
        lblBad.setText("Bad"); //$NON-NLS-1$
        lblBad.setFont(C.font.DEFAULT_10_REGULAR);
        lblBad.setForeground(RM.getColor(172, 185, 187));
        lblBad.setBackground(bgColor);
        lblBad.setShadowLocation(0, 1);

        // HEADER - END
        nextY += 34;

        canvasMap = new Canvas(contentsView, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        // The map is centred horizontally in the popup. For example, a 360-pixel-wide screen gives
        // x = (368 - 360) / 2 = 4.
        canvasMap.setBounds((WIDTH - Project.getCurrent().getDeviceSpec().screenWidth) / 2, nextY,
                Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
        canvasMap.setBackground(RM.getColor(53, 53, 53));

        double[][] burnInMap = UI.getInstance().preview.getBurnInMap();
        // The palette indices are red 0, yellow 1 and green 2, so each pixel stores the index of
        // its colour.
        PaletteData paletteData = new PaletteData(new RGB[]{new RGB(255, 0, 0), new RGB(255, 255, 0), new RGB(0, 255, 0)});
        ImageData imgData = new ImageData(Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight, 8, paletteData);
        double checkCount = UI.getInstance().preview.getBurnInCheckCount();

        // The mask's alpha is read as a flat row-major array indexed with the screen width, so the
        // mask image is expected to be exactly screen-sized.
        byte[] alpha = maskImage.getImageData().alphaData;
        // a band device has no round mask
        boolean isBand = (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.BAND);
        for (int y = 0; y < Project.getCurrent().getDeviceSpec().screenHeight; y++) {
            for (int x = 0; x < Project.getCurrent().getDeviceSpec().screenWidth; x++) {
                // Java bytes are signed, so -1 here is alpha 255, a fully opaque mask pixel. Only
                // those pixels, or every pixel on a band device, are coloured; all other pixels
                // are skipped.
                if (isBand || alpha[y * Project.getCurrent().getDeviceSpec().screenWidth + x] == -1) {
                    imgData.setAlpha(x, y, 255);
                    // Each pixel's count is divided by the number of checks taken. For example, 6
                    // of 10 gives 0.6, which is red; 4 of 10 gives 0.4, which is yellow; anything
                    // at or below 0.3 is green.
                    if ((burnInMap[y][x] / checkCount) > 0.5) {
                        imgData.setPixel(x, y, imgData.palette.getPixel(new RGB(255, 0, 0)));
                    } else if ((burnInMap[y][x] / checkCount) > 0.3) {
                        imgData.setPixel(x, y, imgData.palette.getPixel(new RGB(255, 255, 0)));
                    } else {
                        imgData.setPixel(x, y, imgData.palette.getPixel(new RGB(0, 255, 0)));
                    }
                }
            }
        }

        // The colour data is turned into one Image here so the paint listener only copies it on
        // each repaint.
        imageCapture = new Image(Application.getDisplay(), imgData);
        canvasMap.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                e.gc.drawImage(imageCapture, 0, 0);
            }
        });

        // The ratio rows start 16 pixels below the map. On a 360-pixel-high screen that is 86 +
        // 360 + 16 = 462.
        nextY += Project.getCurrent().getDeviceSpec().screenHeight + 16;

        ShadowedLabel lblOnPixelRatio = new ShadowedLabel(contentsView, SWT.NONE);
        lblOnPixelRatio.setBounds(26, nextY, 100, 18);
        lblOnPixelRatio.setText("On Pixel Ratio :");
        lblOnPixelRatio.setFont(C.font.DEFAULT_10_REGULAR);
        lblOnPixelRatio.setForeground(RM.getColor(255, 255, 255));
        lblOnPixelRatio.setBackground(bgColor);
        lblOnPixelRatio.setShadowLocation(0, 1);

        int nextX = 153;
        ShadowedLabel lblMin = new ShadowedLabel(contentsView, SWT.NONE);
        lblMin.setBounds(nextX, nextY, 35, 18);
        lblMin.setText("MIN : ");
        lblMin.setFont(C.font.DEFAULT_10_REGULAR);
        lblMin.setForeground(RM.getColor(172, 185, 187));
        lblMin.setBackground(bgColor);
        lblMin.setShadowLocation(0, 1);

        lblMinValue = new ShadowedLabel(contentsView, SWT.NONE);
        lblMinValue.setBounds(nextX + 40, nextY, 40, 18);
        lblMinValue.setFont(C.font.DEFAULT_10_REGULAR);
        lblMinValue.setBackground(bgColor);
        lblMinValue.setShadowLocation(0, 1);

        // A value under 7 is green, a value from 7 up to under 15 is yellow, and 15 or above is
        // red; the MAX label uses the same thresholds.
        if (minOpr < 7.0) {
            lblMinValue.setForeground(RM.getColor(39, 225, 57));
        } else if (minOpr < 15.0) {
            lblMinValue.setForeground(RM.getColor(224, 224, 0));
        } else {
            lblMinValue.setForeground(RM.getColor(255, 37, 8));
        }

        // The value is rounded to one decimal place by scaling. For example, 12.345 becomes
        // 123.45, rounds to 123, and is shown as "12.3%".
        lblMinValue.setText(new StringBuilder(String.valueOf(Math.round(minOpr * 10d) / 10d)).append("%").toString());

        nextY += 18;
        ShadowedLabel lblMax = new ShadowedLabel(contentsView, SWT.NONE);
        lblMax.setBounds(nextX, nextY, 35, 18);
        lblMax.setText("MAX : ");
        lblMax.setFont(C.font.DEFAULT_10_REGULAR);
        lblMax.setForeground(RM.getColor(172, 185, 187));
        lblMax.setBackground(bgColor);
        lblMax.setShadowLocation(0, 1);

        lblMaxValue = new ShadowedLabel(contentsView, SWT.NONE);
        lblMaxValue.setBounds(nextX + 40, nextY, 130, 18);
        lblMaxValue.setFont(C.font.DEFAULT_10_REGULAR);
        lblMaxValue.setBackground(bgColor);
        lblMaxValue.setShadowLocation(0, 1);
        if (maxOpr < 7.0) {
            lblMaxValue.setForeground(RM.getColor(39, 225, 57));
        } else if (maxOpr < 15.0) {
            lblMaxValue.setForeground(RM.getColor(224, 224, 0));
        } else {
            lblMaxValue.setForeground(RM.getColor(255, 37, 8));
        }

        // The time of the maximum is shown as a zero-padded 24-hour HH:MM:SS, for example
        // "09:05:03".
        String timeFormat = String.format("%02d:%02d:%02d", maxOprTime.get(Calendar.HOUR_OF_DAY), maxOprTime.get(Calendar.MINUTE),
                maxOprTime.get(Calendar.SECOND));
        lblMaxValue.setText(new StringBuilder(String.valueOf(Math.round(maxOpr * 10d) / 10d)).append("%").append(" (At ").append(timeFormat).append(")").toString());
        nextY += 38;

        // The final height grows with the screen height. With a 360-pixel-high screen, 462 + 18 +
        // 38 gives 518.
        contentsView.setSize(WIDTH, nextY);
    }

    public void setMin(double minOpr) {
        this.minOpr = minOpr;
    }

    public void setMax(double maxOpr, Calendar maxOprTime) {
        this.maxOpr = maxOpr;
        this.maxOprTime = maxOprTime;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        if (imageCapture != null) {
            imageCapture.dispose();
        }
    }

    @Override
    public PopupButton getButton(int style) {
        // This popup supplies no PopupButton for any style.
        return null;
    }
}
