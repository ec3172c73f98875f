/*
 * Edit part that shows a mask model as a FigureMask. On refresh it first runs the inherited visual
 * update, then copies the model's image and capture flag onto the figure. Every mask model counts
 * as visible.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.gef.figures.FigureMask;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelMask;

import org.eclipse.draw2d.IFigure;

public class MaskEditPart extends ComponentEditPart {
  
  @Override
  protected IFigure createFigure() {
    return new FigureMask();
  }
  
  protected void refreshVisuals() {
    super.refreshVisuals();
    
    ModelMask model = (ModelMask) getModel();
    FigureMask figure = (FigureMask) getFigure();
    
    figure.setImage(model.getImage());
    figure.setCapture(model.isCapture());
  }
  
  @Override
  protected boolean getVisibilityOf(ModelComponent model) {
    return true;
  }
}
