/*
 * The layer row for a group component. It shows a group icon that switches between normal and
 * pressed images as the row is selected. Double-clicking outside the show and lock toggles makes
 * the group the editing model.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class GroupLayer extends ComponentLayer {

    private static final Image imgGroupIconNor = RM.getPluginImage("ic_layer_group_nor.png");
    private static final Image imgGroupIconSelected = RM.getPluginImage("ic_layer_group_pre.png");

    public GroupLayer(Composite parent, int style, ModelComponent model) {
        super(parent, style, model);
        setIconLocation(4, 4);
        setIcon(imgGroupIconNor);
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        // The hit test excludes the visibility and lock rectangles, so clicking those toggles
        // twice doesn't enter the group.
        if (!showRect.contains(e.x, e.y) && !lockRect.contains(e.x, e.y)) {
            Project.getCurrent().setEditingModel(model);
        }
    }

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setIcon(selected ? imgGroupIconSelected : imgGroupIconNor);
		redraw();
	}

}
