/*
 * Compares left with right and returns ifTrue or ifFalse accordingly.
 */
package com.samsung.gwd.ui.preview.tag;

@FunctionalInterface
public interface Operator  {
    double calculate(double left, double right, double ifTrue, double ifFalse);
}
