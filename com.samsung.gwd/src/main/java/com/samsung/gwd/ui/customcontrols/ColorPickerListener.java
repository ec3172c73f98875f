/*
 * Callback contract receiving a colour while it is changing and, once finished, the resulting and
 * original colours.
 */
package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.graphics.Color;

public interface ColorPickerListener {

    void onChanging(Color color);
    void onFinished(Color result, Color origin);
}
