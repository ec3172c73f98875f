/*
 * Top-level component figure. Its layout stores the rectangle and takes the parent's bounds, and
 * its paint draws the image at the rectangle's origin before the shared transform setup.
 */
package com.samsung.gwd.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class FigureRoot extends FigureComponent {
  
  @Override
  public void setLayout(Rectangle rect) {
    if (rect == null)
      return;
    
    this.rect = rect;
    setBounds(getParent().getBounds());
  }
  
  @Override
  protected void paintFigure(Graphics graphics) {
    if (getImage() != null) {
      graphics.drawImage(getImage(), rect.x, rect.y);
    }
    
    super.paintFigure(graphics);
  }
}
