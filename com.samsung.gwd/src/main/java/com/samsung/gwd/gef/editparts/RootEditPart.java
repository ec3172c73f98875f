/*
 * Edit part for the root model. On refresh it reads the zoom and the viewer size to center a
 * screen-sized figure, and for the two ambient root types on GEAR_S3 it sets a preview background
 * image. Its children come from getFlatChildren, so all descendants become direct children of this
 * part.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureRoot;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Rectangle;

public class RootEditPart extends ComponentEditPart {

    @Override
    protected IFigure createFigure() {
        return new FigureRoot();
    }

    @Override
    protected void refreshVisuals() {
        if (Project.getCurrent() == null)
            return;

        FigureRoot fig = (FigureRoot) getFigure();
        double zoom = UI.getInstance().editor.graphicalViewer.getZoomScale();
        Rectangle bounds = UI.getInstance().editor.graphicalViewer.getControl().getBounds();
        DeviceSpec deviceSpec = Project.getCurrent().getDeviceSpec();
        // center the device screen inside the viewer, in unzoomed coordinates
        double cx = (bounds.width / 2d - (deviceSpec.screenWidth / 2 * zoom)) / zoom;
        double cy = (bounds.height / 2d - (deviceSpec.screenHeight / 2 * zoom)) / zoom;
        // When the zoomed screen is larger than the viewer the offset is clamped to 0, so the
        // screen stays anchored at the top left.
        if (cx < 0)
            cx = 0;
        if (cy < 0)
            cy = 0;

        fig.setLayout(new org.eclipse.draw2d.geometry.Rectangle((int) cx, (int) cy, deviceSpec.screenWidth, deviceSpec.screenHeight));
        if (("ambient".equals(Project.getCurrent().getModelRoot().type) || "ambient-fullcolor".equals(Project.getCurrent().getModelRoot().type)) && Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3)
            fig.setImage(RM.getPluginImage("bg_ambient_preview.png"));
    }

    @Override
    protected List<ModelComponent> getModelChildren() {
        return ((ModelComponent) getModel()).getFlatChildren();
    }
}
