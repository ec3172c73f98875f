/*
 * Edit part for an image component. It creates a FigureImage and, after the base refresh, copies
 * the model's image into the figure.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureImage;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;

import org.eclipse.draw2d.IFigure;

public class ImageEditPart extends ComponentEditPart {

    @Override
    protected IFigure createFigure() {
        return new FigureImage();
    }

    @Override
    protected void refreshVisuals() {
        if (Project.getCurrent() == null)
            return;

        super.refreshVisuals();

        ModelImage model = (ModelImage) getModel();
        FigureImage fig = (FigureImage) getFigure();

        // The base refresh settles visibility, and a hidden figure skips the image update.
        if (!fig.isVisible())
            return;

        fig.setImage(model.getImage());
    }

    @Override
    protected boolean getVisibilityOf(ModelComponent model) {
        // On top of the base rules, an image is hidden when its parent is a ModelAnimation or
        // while it is being resized.
        if (super.getVisibilityOf(model) && !(model.getParent() instanceof ModelAnimation) && !model.isResizing())
            return true;
        return false;
    }
}
