package com.samsung.gwd.gef.figures;

/**
 * Mask image: drawn as it is when captured, and at half its alpha on the canvas so that what lies
 * under it stays visible while editing.
 */
public class FigureMask extends FigureImage {
    boolean capture;

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    @Override
    public int getAlpha() {
        return capture ? super.getAlpha() : super.getAlpha() / 2;
    }
}
