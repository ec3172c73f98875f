/*
 * Mask edit part whose refresh only hides its figure and skips the inherited visual update.
 */
package com.samsung.gwd.gef.editparts;

public class RunMaskEditPart extends MaskEditPart {
  
  @Override
  public void refresh() {
    getFigure().setVisible(false);
  }
}
