/*
 * The layer row for an animation model. It shows a multimedia icon at (4, 4) that switches between
 * a normal and a pressed image with the selection state. Double-clicking the row makes the
 * animation the project's editing model.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class AnimationLayer extends LayerItem {

    private static final Image imgAnimationIconNor = RM.getPluginImage("ic_layer_multimedia_nor.png");
    private static final Image imgAnimationIconSelected = RM.getPluginImage("ic_layer_multimedia_pre.png");

    public AnimationLayer(Composite parent, int style, ModelAnimation model) {
        super(parent, style, model);
        setIconLocation(4, 4);
        setIcon(imgAnimationIconNor);
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        // Double-clicks on the show or lock toggle areas are ignored, so toggling those controls
        // never opens the animation for editing.
        if (!showRect.contains(e.x, e.y) && !lockRect.contains(e.x, e.y)) {
            Project.getCurrent().setEditingModel(model);
        }
    }
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Redraws right away so the icon swap is visible without waiting for another paint.
		setIcon(selected ? imgAnimationIconSelected : imgAnimationIconNor);
		redraw();
	}

}
