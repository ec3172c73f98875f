/*
 * Shows a complication model as a layer entry whose icon switches between a normal and a pressed
 * image as selection changes.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class ComplicationLayer extends LayerItem {

    /**
     * Both icons are loaded once for the class and shared by every instance.
     */
    private static final Image imgComplicationIconNor = RM.getPluginImage("ic_layer_complication_nor.png");
    private static final Image imgComplicationIconSelected = RM.getPluginImage("ic_layer_complication_pre.png");

    public ComplicationLayer(Composite parent, int style, ModelComplication model) {
        super(parent, style, model);
        setIconLocation(4, 4);
        setIcon(imgComplicationIconNor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The redraw after the swap makes the new icon appear at once.
        setIcon(selected ? imgComplicationIconSelected : imgComplicationIconNor);
        redraw();
    }
}
