/*
 * Base draw2d figure for placed components. It holds a logical rectangle, rotation angle, alpha
 * and a centre point, places itself inside its parent, and prepares the graphics transform for
 * subclasses. setLayout turns a rectangle into bounds and a layout constraint in one of three
 * ways: offset by a FigureRoot's rect, fitted as the bounding box of rotated corners inside a
 * rotated FigureComponent parent, or used as is. paintFigure sets alpha, moves the origin to the
 * centre plus the ancestors' offsets and rotates by the summed angle, so subclasses then draw
 * relative to that origin.
 */
package com.samsung.gwd.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class FigureComponent extends ImageFigure {
  
  /**
   * Logical position and size; the rotated branch of setLayout reads this field, while the other
   * branches use the argument instead.
   */
  protected Rectangle rect;
  protected double angle;
  protected int alpha;
  /**
   * The paint translation adds these to the x and y offsets accumulated from ancestors.
   */
  int centerX;
  int centerY;
  
  public FigureComponent() {
    // XYLayout places children by the rectangle constraints that setLayout assigns.
    XYLayout layout = new XYLayout();
    setLayoutManager(layout);
    setOpaque(false);
  }
  
  @Override
  protected void paintFigure(Graphics graphics) {
    // A hidden figure only gets the inherited paint, with no alpha or transform applied.
    if (!isVisible()) {
      super.paintFigure(graphics);
      return;
    }
    graphics.setAlpha(getAlpha());
    graphics.translate(centerX + getParentX(), centerY + getParentY());
    if (getAngle() != 0) {
      graphics.rotate((float) getAngle());
    }
    // The wide clip lets drawing after the transform reach beyond the figure's own bounds.
    graphics.setClip(new org.eclipse.draw2d.geometry.Rectangle(-9999, -9999, 19998, 19998));
  }
  
  public void setLayout(Rectangle rect) {
    // A null rectangle leaves bounds and constraint unchanged.
    if (rect == null)
      return;
    
    IFigure parent = getParent();
    
    // Under a root, the rect is shifted by the root rect's origin. Example: root at (50,30) and
    // rect (10,20,100,40) give bounds (60,50,100,40).
    if (parent instanceof FigureRoot) {
      Rectangle parentRect = ((FigureRoot) parent).getRect();
      setBounds(new Rectangle(rect.x + parentRect.x, rect.y + parentRect.y, rect.width, rect.height));
      parent.setConstraint(this, new Rectangle(rect.x + parentRect.x, rect.y + parentRect.y, rect.width, rect.height));
    } else if (parent instanceof FigureComponent && ((FigureComponent) parent).getAngle() != 0) {
      // rotate the corners inside the rotated parent and use their bounding box
      Rectangle parentRect = ((FigureComponent) parent).getRect();
      Rectangle parentRectGef = ((FigureComponent) parent).getBounds();
      // Offset is half the extra size of the parent's bounds over its logical rect. Example:
      // bounds width 140 and rect width 100 give offset.x 20.
      org.eclipse.draw2d.geometry.Point offset = new org.eclipse.draw2d.geometry.Point((parentRectGef.width - parentRect.width) / 2, (parentRectGef.height - parentRect.height) / 2);
      org.eclipse.draw2d.geometry.Transform tx = new org.eclipse.draw2d.geometry.Transform();
      org.eclipse.draw2d.geometry.Point center = new org.eclipse.draw2d.geometry.Point(parentRectGef.width / 2, parentRectGef.height / 2);
      tx.setTranslation(0, 0);
      // The parent's getAngle already includes all its ancestors' angles, and the zero translation
      // makes the rotation turn about the origin.
      tx.setRotation(Math.toRadians(((FigureComponent) parent).getAngle()));
      
      // Corners are expressed relative to the parent's centre, so rotating about the origin turns
      // them around that centre.
      org.eclipse.draw2d.geometry.Point topLeft = new org.eclipse.draw2d.geometry.Point(this.rect.x - parentRect.width / 2, this.rect.y - parentRect.height / 2);
      org.eclipse.draw2d.geometry.Point topRight = new org.eclipse.draw2d.geometry.Point(offset.x + this.rect.x + this.rect.width - center.x, offset.y + this.rect.y - center.y);
      org.eclipse.draw2d.geometry.Point bottomRight = new org.eclipse.draw2d.geometry.Point(offset.x + this.rect.x + this.rect.width - center.x, offset.y + this.rect.y + this.rect.height - center.y);
      org.eclipse.draw2d.geometry.Point bottomLeft = new org.eclipse.draw2d.geometry.Point(offset.x + this.rect.x - center.x, offset.y + this.rect.y + this.rect.height - center.y);
      
      topLeft = tx.getTransformed(topLeft);
      topRight = tx.getTransformed(topRight);
      bottomRight = tx.getTransformed(bottomRight);
      bottomLeft = tx.getTransformed(bottomLeft);
      
      // Adding half of the parent's bounds moves the rotated corners back into the parent's bounds
      // coordinates.
      topLeft.x += parentRectGef.width / 2;
      topRight.x += parentRectGef.width / 2;
      bottomRight.x += parentRectGef.width / 2;
      bottomLeft.x += parentRectGef.width / 2;
      
      topLeft.y += parentRectGef.height / 2;
      topRight.y += parentRectGef.height / 2;
      bottomRight.y += parentRectGef.height / 2;
      bottomLeft.y += parentRectGef.height / 2;
      
      // The centre of the rotated rectangle is taken as the midpoint of its diagonal.
      center = new org.eclipse.draw2d.geometry.Point((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);
      
      // Each corner is then turned by this figure's own angle field, not the summed angle, about
      // that centre; the translation puts it back in place.
      tx.setTranslation(center.x, center.y);
      tx.setRotation(Math.toRadians(this.angle));
      
      topLeft = tx.getTransformed(new org.eclipse.draw2d.geometry.Point(topLeft.x - center.x, topLeft.y - center.y));
      topRight = tx.getTransformed(new org.eclipse.draw2d.geometry.Point(topRight.x - center.x, topRight.y - center.y));
      bottomRight = tx.getTransformed(new org.eclipse.draw2d.geometry.Point(bottomRight.x - center.x, bottomRight.y - center.y));
      bottomLeft = tx.getTransformed(new org.eclipse.draw2d.geometry.Point(bottomLeft.x - center.x, bottomLeft.y - center.y));
      
      PointList points = new PointList();
      points.addPoint(new org.eclipse.draw2d.geometry.Point(topLeft.x, topLeft.y));
      points.addPoint(new org.eclipse.draw2d.geometry.Point(topRight.x, topRight.y));
      points.addPoint(new org.eclipse.draw2d.geometry.Point(bottomRight.x, bottomRight.y));
      points.addPoint(new org.eclipse.draw2d.geometry.Point(bottomLeft.x, bottomLeft.y));
      
      // The bounding box of the four corners becomes both the bounds and the constraint.
      int minX = 9999;
      int minY = 9999;
      int maxX = -9999;
      int maxY = -9999;
      for (int i = 0; i < points.size(); i++) {
        org.eclipse.draw2d.geometry.Point point = points.getPoint(i);
        if (point.x < minX) {
          minX = points.getPoint(i).x;
        }
        if (point.x > maxX) {
          maxX = points.getPoint(i).x;
        }
        
        if (point.y < minY) {
          minY = points.getPoint(i).y;
        }
        if (point.y > maxY) {
          maxY = points.getPoint(i).y;
        }
      }
      setBounds(new org.eclipse.draw2d.geometry.Rectangle(minX, minY, maxX - minX, maxY - minY));
      parent.setConstraint(this, new org.eclipse.draw2d.geometry.Rectangle(minX, minY, maxX - minX, maxY - minY));
      
    } else {
      // With no special parent the rect is used unchanged, and a constraint is set only when a
      // parent exists.
      setBounds(rect);
      if (parent != null)
        parent.setConstraint(this, rect);
    }
  }
  
  public Rectangle getRect() {
    return rect;
  }
  
  /**
   * Only stores the value; the rotated branch of setLayout reads it, so setRect must come before
   * setLayout for that branch.
   */
  public void setRect(Rectangle rect) {
    this.rect = rect;
  }
  
  /**
   * Sums this angle with every FigureComponent ancestor. Example: a child at 10 under a parent at
   * 30 returns 40.
   */
  public double getAngle() {
    if (getParent() instanceof FigureComponent) {
      return angle + ((FigureComponent) getParent()).getAngle();
    } else {
      return angle;
    }
  }
  
  public void setAngle(double angle) {
    this.angle = angle;
  }
  
  public int getAlpha() {
    return alpha;
  }
  
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
  
  public void setCenter(int centerX, int centerY) {
    this.centerX = centerX;
    this.centerY = centerY;
  }
  
  public org.eclipse.draw2d.geometry.Point getCenter() {
    return new org.eclipse.draw2d.geometry.Point(centerX, centerY);
  }
  
  /**
   * Sums rect.x of each FigureComponent ancestor up to and including a FigureRoot; no parent or a
   * non-component parent yields 0. Example: root x 50 and parent x 10 give 60.
   */
  private int getParentX() {
    if (getParent() == null)
      return 0;
    if (!(getParent() instanceof FigureComponent))
      return 0;
    if (getParent() instanceof FigureRoot)
      return ((FigureRoot) getParent()).getRect().x;
    else
      return ((FigureComponent) getParent()).getParentX() + ((FigureComponent) getParent()).getRect().x;
  }
  
  /**
   * Same walk as getParentX, using rect.y.
   */
  private int getParentY() {
    if (getParent() == null)
      return 0;
    if (!(getParent() instanceof FigureComponent))
      return 0;
    if (getParent() instanceof FigureRoot)
      return ((FigureRoot) getParent()).getRect().y;
    else
      return ((FigureComponent) getParent()).getParentY() + ((FigureComponent) getParent()).getRect().y;
  }
}
