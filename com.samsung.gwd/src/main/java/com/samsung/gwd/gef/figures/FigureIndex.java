/*
 * Image figure holding a number, start and end angles and a pivot.
 */
package com.samsung.gwd.gef.figures;

public class FigureIndex extends FigureImage {
  
  int number;
  double startAngle;
  double endAngle;
  int pivotX;
  int pivotY;
}
