package com.samsung.gwd.test;

import com.samsung.gwd.ui.popup.PopupButton;

/**
 * Gives access to the buttons of a popup by index.
 */
public interface PopupInterface {
    /**
     * Valid index range and out-of-range behaviour are left to each implementing popup.
     */
    public PopupButton getButton(int index);
}
